/*
 * Mutable record of one device time entry: an ID, the owning DeviceID, four time fields (Ytime,
 * Mtime, Dtime, Datime), and work and standby durations. Each is stored as an unparsed string
 * behind a plain getter and setter.
 */
package com.belrimex.bean;

public class ChartInfo {
    private String ID;
    private String DeviceID;
    private String Ytime;
    private String Mtime;
    private String Dtime;
    private String Datime;
    /**
     * WorkTime and StandbyTime are independent strings; nothing here checks that they are numeric
     * or that they relate to each other.
     */
    private String WorkTime;
    private String StandbyTime;

    public String getID() {
        return ID;
    }

    /**
     * The parameter is named iD, so the plain name ID refers to the field; passing null clears it,
     * since there is no validation.
     */
    public void setID(String iD) {
        ID = iD;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    public String getYtime() {
        return Ytime;
    }

    public void setYtime(String ytime) {
        Ytime = ytime;
    }

    public String getMtime() {
        return Mtime;
    }

    public void setMtime(String mtime) {
        Mtime = mtime;
    }

    public String getDtime() {
        return Dtime;
    }

    public void setDtime(String dtime) {
        Dtime = dtime;
    }

    public String getDatime() {
        return Datime;
    }

    public void setDatime(String datime) {
        Datime = datime;
    }

    public String getWorkTime() {
        return WorkTime;
    }

    public void setWorkTime(String workTime) {
        WorkTime = workTime;
    }

    public String getStandbyTime() {
        return StandbyTime;
    }

    public void setStandbyTime(String standbyTime) {
        StandbyTime = standbyTime;
    }
}
