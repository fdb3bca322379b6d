/*
 * Mutable holder for ranking and work-time text whose fields start from display defaults instead
 * of null, so a fresh instance already returns printable values.
 */
package com.belrimex.bean;

public class CreditDetailInfo {

    /**
     * Ranking, ElevatedRanking, WorkTime and TotalWorkTime start as "/" while RankingPercent
     * starts as "0"; a setter called with null replaces the default with null.
     */
    private String Ranking = "/";
    //(排名百分比xx) RankingPercent
    private String RankingPercent = "0";
    private String ElevatedRanking = "/";
    //工作时长 WorkTime
    private String WorkTime = "/";
    //总共时长 TotalWorkTime
    private String TotalWorkTime = "/";

    public String getRanking() {
        return Ranking;
    }

    public void setRanking(String ranking) {
        Ranking = ranking;
    }

    public String getRankingPercent() {
        return RankingPercent;
    }

    public void setRankingPercent(String rankingPercent) {
        RankingPercent = rankingPercent;
    }

    public String getElevatedRanking() {
        return ElevatedRanking;
    }

    public void setElevatedRanking(String elevatedRanking) {
        ElevatedRanking = elevatedRanking;
    }

    public String getWorkTime() {
        return WorkTime;
    }

    public void setWorkTime(String workTime) {
        WorkTime = workTime;
    }

    public String getTotalWorkTime() {
        return TotalWorkTime;
    }

    public void setTotalWorkTime(String totalWorkTime) {
        TotalWorkTime = totalWorkTime;
    }
}
