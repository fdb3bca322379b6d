/*
 * Nested JSON record: one company block plus lists of GuDong and ZhuYao entries, each a static
 * nested class whose field names are JSON keys.
 */
package com.belrimex.bean;

import java.util.List;

/**
 * 企业信息、股东、主要人员
 */
public class CompanyInfo1 {
    /**
     * Gson leaves a missing key null, so Company, GuDong and ZhuYao can each be null even when the
     * others are present.
     */
    private CompanyBean Company;
    private List<GuDongBean> GuDong;
    private List<ZhuYaoBean> ZhuYao;

    public CompanyBean getCompany() {
        return Company;
    }

    public List<GuDongBean> getGuDong() {
        return GuDong;
    }

    public List<ZhuYaoBean> getZhuYao() {
        return ZhuYao;
    }

    /**
     * Static, so Gson can create it without an enclosing CompanyInfo1 instance.
     */
    public static class CompanyBean {
        private String ID;
        private String Company;
        private String LegalPerson;
        private String Phone;
        private String Introduction;
        /**
         * A string exactly as the server sent it, not a number.
         */
        private String ReCapital;

        public String getID() {
            return ID;
        }

        public String getCompany() {
            return Company;
        }

        public String getLegalPerson() {
            return LegalPerson;
        }

        public String getPhone() {
            return Phone;
        }

        public String getIntroduction() {
            return Introduction;
        }

        public String getReCapital() {
            return ReCapital;
        }
    }

    public static class GuDongBean {
        private String Name;

        public String getName() {
            return Name;
        }
    }

    public static class ZhuYaoBean {
        private String Name;
        private String Status;

        public String getName() {
            return Name;
        }

        public String getStatus() {
            return Status;
        }
    }
}
