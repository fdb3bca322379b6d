/*
 * Read-only profile of one person: name, job and résumé name, personal details, contact and ID
 * number, residence and household fields, education, self-introduction, score, visit count and
 * creation time. Every field is a String that only a getter reads, and no method assigns any
 * field. Field names mix lower-case and capitalised forms, and each getter reads exactly the field
 * it names.
 */
package com.belrimex.bean;

public class MenberInfo {
    public String getCreateTime() {
        return CreateTime;
    }

    private String CreateTime;

    public String getVisitCount() {
        return VisitCount;
    }

    /**
     * VisitCount is text, so numeric use requires parsing by the caller.
     */
    private String VisitCount;


    public String getId() {
        return Id;
    }

    private String Id;
    /**
     * Lower-case fields such as membername and hukou sit beside capitalised ones such as Address;
     * getAddress returns Address and getHukou returns hukou.
     */
    private String membername;
    private String jobname;
    /**
     * JianLiName is separate from membername, and each has its own getter.
     */
    private String JianLiName;
    private String sex;
    private String birthday;
    private String maritalstatus;//婚姻情况

    public String getJianLiName() {
        return JianLiName;
    }

    public String getMembername() {
        return membername;
    }

    public String getJobname() {
        return jobname;
    }

    public String getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getMaritalstatus() {
        return maritalstatus;
    }

    public String getWorkyear() {
        return workyear;
    }

    public String getZzmm() {
        return zzmm;
    }

    public String getMobilephone() {
        return mobilephone;
    }

    public String getEmail() {
        return email;
    }

    public String getSfzcardId() {
        return sfzcardId;
    }

    public String getJuzhudi() {
        return juzhudi;
    }

    public String getAddress() {
        return Address;
    }

    public String getHukou() {
        return hukou;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    private String schoolname;

    public String getMemberShow() {
        return MemberShow;
    }

    public String getIsdel() {
        return Isdel;
    }

    private String companyname;
    private String workyear;//工作时长
    private String zzmm;//政治面貌
    private String mobilephone;
    private String email;
    private String sfzcardId;//证件号
    private String juzhudi;
    private String Address;//家庭地址
    private String hukou;
    private String ImgUrl;
    private String MemberShow;//自我介绍
    /**
     * Isdel is a string rather than a boolean, so callers must compare its text.
     */
    private String Isdel;

    public String getScore() {
        return score;
    }

    /**
     * score is a standalone string with no link to any other field here.
     */
    private String score;

    public String getCompanyname() {
        return companyname;
    }

    public String getSchoolname() {
        return schoolname;
    }

    public String getMajorName() {
        return majorName;
    }

    public String getXueli() {
        return xueli;
    }

    private String majorName;
    private String xueli;

    /**
     * A second accessor for the same CreateTime field as getCreateTime above, so the two always
     * return the same value.
     */
    public String getCreatetime() {
        return CreateTime;
    }

}
