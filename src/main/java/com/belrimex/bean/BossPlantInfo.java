/*
 * Mutable holder pairing a device identifier with its state and two work-time figures,
 * YesterdayWorkTime and TotalWorkTime, all kept as strings with plain accessors.
 */
package com.belrimex.bean;

public class BossPlantInfo {
    private String DeviceID;
    private String State;
    private String YesterdayWorkTime;

    public String getDeviceID() {
        return DeviceID;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public String getYesterdayWorkTime() {
        return YesterdayWorkTime;
    }

    public void setYesterdayWorkTime(String yesterdayWorkTime) {
        YesterdayWorkTime = yesterdayWorkTime;
    }

    public String getTotalWorkTime() {
        return TotalWorkTime;
    }

    public void setTotalWorkTime(String totalWorkTime) {
        TotalWorkTime = totalWorkTime;
    }

    /**
     * Declared last but handled like the other three fields; every field starts as null until its
     * setter runs.
     */
    private String TotalWorkTime;
}
