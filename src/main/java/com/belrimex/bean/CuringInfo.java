/*
 * Mutable pair of a device identifier and its remaining time, both kept as strings with plain
 * getters and setters.
 */
package com.belrimex.bean;

public class CuringInfo {
    private String DeviceID;
    private String RemainingTime;

    public String getDeviceID() {
        return DeviceID;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    public String getRemainingTime() {
        return RemainingTime;
    }

    public void setRemainingTime(String remainingTime) {
        RemainingTime = remainingTime;
    }
}
