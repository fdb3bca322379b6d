/*
 * Mutable user profile whose field names mirror JSON keys, so Gson can fill it and other code can
 * update it through setters. Every value, including the coordinates and Vip, is a string.
 * CompanyURL, Email and Invoice have setters only and cannot be read back through this class.
 */
package com.belrimex.bean;

public class UserInfo {
    private String ID;
    private String ResID;
    /**
     * Separate from LoginInfo's Token; setting one does not change the other.
     */
    private String Token;
    private String NikeName;
    private String Phone;
    private String Photo;
    private String Company;
    private String CompanyURL;
    private String Email;
    private String Addr;
    private String Invoice;
    /**
     * Stored as text, so a caller holding double coordinates must convert them, e.g. with
     * Double.toString.
     */
    private String Lat;
    private String Lng;
    private String Vip;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getResID() {
        return ResID;
    }

    public void setResID(String resID) {
        ResID = resID;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public String getNikeName() {
        return NikeName;
    }

    public void setNikeName(String nikeName) {
        NikeName = nikeName;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getPhoto() {
        return Photo;
    }

    public void setPhoto(String photo) {
        Photo = photo;
    }

    public String getCompany() {
        return Company;
    }

    public void setCompany(String company) {
        Company = company;
    }

    public void setCompanyURL(String companyURL) {
        CompanyURL = companyURL;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getAddr() {
        return Addr;
    }

    public void setAddr(String addr) {
        Addr = addr;
    }

    public void setInvoice(String invoice) {
        Invoice = invoice;
    }

    public String getLat() {
        return Lat;
    }

    public void setLat(String lat) {
        Lat = lat;
    }

    public String getLng() {
        return Lng;
    }

    public void setLng(String lng) {
        Lng = lng;
    }

    public String getVip() {
        return Vip;
    }

    public void setVip(String vip) {
        Vip = vip;
    }
}
