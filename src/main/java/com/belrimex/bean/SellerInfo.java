/*
 * Wraps a seller's User record together with three text fields, Photo, ZX and Iscare, of which
 * only Photo has a setter. The inner User class has getters only, so its fields stay null unless
 * set by reflection. As a non-static inner class, a User can only be created with new against an
 * enclosing SellerInfo. SellerInfo.Photo and User.Photo are separate fields, and changing one does
 * not touch the other.
 */
package com.belrimex.bean;

public class SellerInfo {
    /**
     * The field reuses the name of its inner type User. In a type position, such as getUser's
     * return type, the name still means the class.
     */
    private User User;
    private String ZX;
    private String Photo;

    public String getPhoto() {
        return Photo;
    }

    public void setPhoto(String photo) {
        Photo = photo;
    }

    public User getUser() {
        return User;
    }

    /**
     * ZX has no setter, so only code in this class or reflection can set it.
     */
    public String getZX() {
        return ZX;
    }

    /**
     * Iscare has a getter but no setter, unlike Photo above.
     */
    private String Iscare;

    public String getIscare() {
        return Iscare;
    }

    /**
     * Coordinates and distance are held as text here too, so Lng, Lat and Distance need parsing
     * before any calculation.
     */
    public class User {
        private String ID;
        private String ResID;
        private String Photo;
        private String Company;
        private String NikeName;
        private String Password;
        private String Age;
        private String Sex;
        private String Phone;
        private String Email;
        private String Invoice;
        private String CreateTime;
        private String LastTime;
        private String LastIp;
        private String Token;
        private String Addr;
        private String Vip;
        private String State;
        private String IsLoaded;
        private String Collected;
        private String Lng;//经度
        private String Lat;//纬度
        private String Distance;
        private String CompanyURL;

        public String getSeeCount() {
            return SeeCount;
        }

        private String SeeCount;

        public String getID() {
            return ID;
        }

        public String getResID() {
            return ResID;
        }

        public String getCompany() {
            return Company;
        }

        public String getNikeName() {
            return NikeName;
        }

        public String getPassword() {
            return Password;
        }

        public String getAge() {
            return Age;
        }

        public String getSex() {
            return Sex;
        }

        public String getPhone() {
            return Phone;
        }

        public String getEmail() {
            return Email;
        }

        public String getCompanyURL() {
            return CompanyURL;
        }

        public String getInvoice() {
            return Invoice;
        }

        public String getPhoto() {
            return Photo;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public String getLastTime() {
            return LastTime;
        }

        public String getLastIp() {
            return LastIp;
        }

        public String getToken() {
            return Token;
        }

        public String getLng() {
            return Lng;
        }

        public String getLat() {
            return Lat;
        }

        public String getDistance() {
            return Distance;
        }

        public String getAddr() {
            return Addr;
        }

        public String getVip() {
            return Vip;
        }

        public String getState() {
            return State;
        }

        public String getIsLoaded() {
            return IsLoaded;
        }

        public String getCollected() {
            return Collected;
        }

    }
}
