/*
 * One record, as returned by both maintenanceList and maintenanceDetails in ApiService. Both calls
 * wrap it in a list, so the detail call yields a list even for a single id.
 */
package com.belrimex.bean;

public class CuringDetailInfo {
    private String ID;
    private String DevID;
    private String Photo;
    private String MaintenanceDescription;
    private String Contact;
    private String Tel;
    private String Addr;
    /**
     * Raw text; no date parsing happens here.
     */
    private String CreateTime;

    public String getID() {
        return ID;
    }

    public String getDevID() {
        return DevID;
    }

    public String getPhoto() {
        return Photo;
    }

    public String getMaintenanceDescription() {
        return MaintenanceDescription;
    }

    public String getContact() {
        return Contact;
    }

    public String getTel() {
        return Tel;
    }

    public String getAddr() {
        return Addr;
    }

    public String getCreateTime() {
        return CreateTime;
    }
}
