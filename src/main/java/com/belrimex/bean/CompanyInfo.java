/*
 * Read-only record parsed from server JSON; the field names match the JSON keys exactly, capitals
 * included.
 */
package com.belrimex.bean;

public class CompanyInfo {
    private String ID;
    private String CompanyID;
    private String Company;
    private String CreateTime;
    /**
     * The coordinates arrive as strings and must be parsed before any numeric use.
     */
    private String Lat;
    private String Lng;

    public String getID() {
        return ID;
    }

    public String getCompanyID() {
        return CompanyID;
    }

    public String getCompany() {
        return Company;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public String getLat() {
        return Lat;
    }

    public String getLng() {
        return Lng;
    }
}
