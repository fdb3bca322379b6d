/*
 * Read-only, wide record of company-related text: registration details, location, financing,
 * mortgage, clearance, project, penalty, rating and tax fields. Every field is a String that only
 * a getter reads, and no method assigns any field. Each getter returns its field unchanged, so a
 * bare instance yields null everywhere. Two pairs of near-identical names, Money/money and
 * PunContent/PuContent, are separate fields with separate getters.
 */
package com.belrimex.bean;

public class ComInfo {
    public String getMorTime() {
        return MorTime;
    }

    private String MorTime;

    public String getMorConetent() {
        return MorConetent;
    }

    private String MorConetent;
    private String FinancingTime;
    private String PreStage;
    private String Agency;

    public String getClearTime() {
        return ClearTime;
    }

    private String ClearTime;
    private String ClearContent;
    private String Field;

    public String getWebsite() {
        return Website;
    }

    private String Website;

    public String getProContent() {
        return ProContent;
    }

    private String ProContent;

    public String getPunContent() {
        return PunContent;
    }

    /**
     * PunContent and PuContent below are two distinct fields; reading one never yields the other's
     * value.
     */
    private String PunContent;
    private String PJyear;
    private String Grade;
    private String Institution;
    /**
     * Isnormal and Istaxes are strings rather than booleans, so their getters return whatever text
     * was stored, or null.
     */
    private String Isnormal;
    private String Istaxes;
    /**
     * Java field names are case-sensitive, so Money and the lower-case money below occupy separate
     * storage and can hold different values at the same time.
     */
    private String Money;

    // Lower-case "money" field; the capitalised one is read by getMoneyR()
    public String getMoney() {
        return money;
    }

    private String money;

    public String getMoneyR() {
        return Money;
    }

    private String Organization;
    /**
     * Kept as text; getDate returns it without parsing or format checks.
     */
    private String Date;
    private String Result;
    private String Number;
    private String PuContent;
    private String Office;
    private String Status;
    private String Name;
    private String Type;
    private String State;
    private String Picture;
    private String CreateTime;
    private String InvestCom;
    private String LegalPerson;
    private String FoundingTime;
    private String ReCapital;
    /**
     * Lng and Lat are strings; callers must parse them before using them as coordinates.
     */
    private String Lng;
    private String Lat;
    private String Addr;
    private String Photo;
    private String ID;

    public String getID() {
        return ID;
    }

    public String getComID() {
        return ComID;
    }

    public String getProject() {
        return Project;
    }

    public String getProdate() {
        return Prodate;
    }

    public String getBefore() {
        return Before;
    }

    public String getAfter() {
        return After;
    }

    /**
     * ComID is stored apart from ID above; neither getter derives one from the other.
     */
    private String ComID;
    private String Project;
    private String Prodate;
    private String Before;
    private String After;

    public String getAgency() {
        return Agency;
    }

    public String getPreStage() {
        return PreStage;
    }

    public String getFinancingTime() {
        return FinancingTime;
    }

    public String getField() {
        return Field;
    }

    public String getClearContent() {
        return ClearContent;
    }

    public String getPJyear() {
        return PJyear;
    }

    public String getGrade() {
        return Grade;
    }

    public String getInstitution() {
        return Institution;
    }

    public String getIsnormal() {
        return Isnormal;
    }

    public String getIstaxes() {
        return Istaxes;
    }

    public String getOrganization() {
        return Organization;
    }

    public String getDate() {
        return Date;
    }

    public String getResult() {
        return Result;
    }

    public String getNumber() {
        return Number;
    }

    public String getPuContent() {
        return PuContent;
    }

    public String getOffice() {
        return Office;
    }

    public String getStatus() {
        return Status;
    }

    public String getName() {
        return Name;
    }

    public String getType() {
        return Type;
    }

    public String getState() {
        return State;
    }

    public String getPicture() {
        return Picture;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public String getInvestCom() {
        return InvestCom;
    }

    public String getLegalPerson() {
        return LegalPerson;
    }

    public String getFoundingTime() {
        return FoundingTime;
    }

    public String getReCapital() {
        return ReCapital;
    }

    public String getLng() {
        return Lng;
    }

    public String getLat() {
        return Lat;
    }

    public String getAddr() {
        return Addr;
    }

    public String getPhoto() {
        return Photo;
    }
}
