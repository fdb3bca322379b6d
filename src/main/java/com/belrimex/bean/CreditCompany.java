/*
 * Mutable, Serializable record tying a company name, legal person and phone to a user ID and
 * device ID, with a numeric score, a Front value and a creation time. Every field has a plain
 * getter and setter.
 */
package com.belrimex.bean;

import java.io.Serializable;

/**
 * With no explicit serialVersionUID, Java derives one from the class structure, so adding,
 * removing or renaming members changes the identifier that deserialisation compares.
 */
public class CreditCompany implements Serializable{


    public String getID() {
        return ID;
    }

    /**
     * this.ID is required because the parameter has the same name as the field; a plain ID = ID
     * would assign the parameter to itself.
     */
    public void setID(String ID) {
        this.ID = ID;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    public String getLegalPerson() {
        return LegalPerson;
    }

    public void setLegalPerson(String legalPerson) {
        LegalPerson = legalPerson;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    /**
     * Socre is the only non-string field; as a primitive double it reads 0.0 before being set and
     * can never be null.
     */
    public double getSocre() {
        return Socre;
    }

    public void setSocre(double socre) {
        Socre = socre;
    }

    public String getFront() {
        return Front;
    }

    public void setFront(String front) {
        Front = front;
    }

    public String getCreatetime() {
        return Createtime;
    }

    public void setCreatetime(String createtime) {
        Createtime = createtime;
    }

    private String ID;
    private String UserID;
    private String DeviceID;
    private String CompanyName;
    private String LegalPerson;
    private String Phone;
    private double Socre;
    private String Front;
    private String Createtime;
}
