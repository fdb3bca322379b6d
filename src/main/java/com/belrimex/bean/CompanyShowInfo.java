/*
 * Read-only view pairing a nested Company record with the outer fields Collected, Punishment,
 * ZhuanLi, ShangBiao, ZhuYao and GuDong. Callers reach the company details through getCompany,
 * then read the nested getters. Only the nested Company type implements Serializable; the outer
 * wrapper does not. No method in either class assigns a field, so a bare instance returns null
 * from every getter.
 */
package com.belrimex.bean;

import java.io.Serializable;

public class CompanyShowInfo {
    public String getCollected() {
        return Collected;
    }

    private String Collected;

    public Company getCompany() {
        return Company;
    }

    /**
     * The field shares its name with the nested type; in getCompany the return type resolves to
     * the class and the return expression to this field, because Java keeps type and variable
     * names apart in those positions.
     */
    private Company Company;
    /**
     * Punishment through GuDong are plain strings with getters only; none of them is set inside
     * this class.
     */
    private String Punishment;
    private String ZhuanLi;
    private String ShangBiao;
    private String ZhuYao;
    private String GuDong;

    public String getPunishment() {
        return Punishment;
    }

    public String getZhuanLi() {
        return ZhuanLi;
    }

    public String getShangBiao() {
        return ShangBiao;
    }

    public String getZhuYao() {
        return ZhuYao;
    }

    public String getGuDong() {
        return GuDong;
    }


    /**
     * Static, so an instance holds no reference to a CompanyShowInfo and serializes on its own.
     */
    public static class Company implements Serializable {

        public String getSeeCount() {
            return SeeCount;
        }

        /**
         * SeeCount is text, so any arithmetic on it needs parsing by the caller first.
         */
        private String SeeCount;
        private String ID;
        /**
         * Named like its enclosing class, but it is a String; getCompany on a Company returns this
         * text, not an object.
         */
        private String Company;
        private String Phone;
        private String Email;
        private String Url;
        private String Lng;
        private String Lat;
        private String Addr;
        /**
         * CreditCode and OrgCode are separate identifiers, each returned as stored.
         */
        private String CreditCode;
        private String OrgCode;

        public String getID() {
            return ID;
        }

        public String getCompany() {
            return Company;
        }

        public String getPhone() {
            return Phone;
        }

        public String getEmail() {
            return Email;
        }

        public String getUrl() {
            return Url;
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

        public String getCreditCode() {
            return CreditCode;
        }

        public String getOrgCode() {
            return OrgCode;
        }



        public String getManageState() {
            return ManageState;
        }

        public String getType() {
            return Type;
        }

        public String getReCapital() {
            return ReCapital;
        }

        public String getStartTime() {
            return StartTime;
        }

        public String getEndTime() {
            return EndTime;
        }

        public String getReAuthority() {
            return ReAuthority;
        }

        public String getStartDate() {
            return StartDate;
        }

        public String getEndDate() {
            return EndDate;
        }

        public String getOldName() {
            return OldName;
        }



        public String getScop() {
            return Scop;
        }

        public String getLegalPerson() {
            return LegalPerson;
        }

        public String getFoundingTime() {
            return FoundingTime;
        }

        public String getPhoto() {
            return Photo;
        }

        public String getIntroduction() {
            return Introduction;
        }

        public String getComID() {
            return ComID;
        }

        /**
         * StartTime, EndTime, StartDate, EndDate and FoundingTime are all strings, with no format
         * checking or ordering rule between them.
         */
        private String ManageState;
        private String Type;
        private String ReCapital;
        private String StartTime;
        private String EndTime;
        private String ReAuthority;
        private String StartDate;
        private String EndDate;
        private String OldName;


        private String Scop;
        private String LegalPerson;
        private String FoundingTime;
        private String Photo;
        private String Introduction;
        /**
         * ComID sits alongside ID, and each has its own getter.
         */
        private String ComID;



    }
}
