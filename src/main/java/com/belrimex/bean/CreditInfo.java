/*
 * Mutable holder of a device's score, ranking, device ID and work time, all kept as strings.
 */
package com.belrimex.bean;

public class CreditInfo {
    private String Score;
    private String Ranking;
    private String DeviceID;
    private String WorkTime;

    public String getScore() {
        return Score;
    }

    public void setScore(String score) {
        Score = score;
    }

    public String getRanking() {
        return Ranking;
    }

    public void setRanking(String ranking) {
        Ranking = ranking;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    // Falls back to the score when no work time was delivered
    public String getWorkTime() {
        // Example: with Score set to "85" and WorkTime never set, this returns "85"; calling
        // setWorkTime(null) restores the fallback.
        return WorkTime ==null?getScore() :WorkTime;
    }

    public void setWorkTime(String workTime) {
        WorkTime = workTime;
    }
}
