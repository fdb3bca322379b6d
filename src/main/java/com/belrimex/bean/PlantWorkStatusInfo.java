/*
 * Carries a state, several times and a list of ChartInfo chart entries, all as text except the
 * list. State and WorkTime can only be read, while ToWorkTime, ToStandbyTime and the chart list
 * also have setters.
 */
package com.belrimex.bean;

import java.util.ArrayList;

public class PlantWorkStatusInfo {
    private String State;
    private String WorkTime;
    private String ToWorkTime;
    private String ToStandbyTime;
    public String getState() {
        return State;
    }

    public String getWorkTime() {
        return WorkTime;
    }

    public ArrayList<com.belrimex.bean.ChartInfo> getChartInfo() {
        return ChartInfo;
    }

    public void setChartInfo(ArrayList<com.belrimex.bean.ChartInfo> chartInfo) {
        ChartInfo = chartInfo;
    }

    /**
     * The type is named in full because the field reuses the simple name ChartInfo. The list stays
     * null until setChartInfo or reflection fills it.
     */
    private ArrayList<com.belrimex.bean.ChartInfo> ChartInfo;

    public String getToWorkTime() {
        return ToWorkTime;
    }

    public void setToWorkTime(String toWorkTime) {
        ToWorkTime = toWorkTime;
    }

    public String getToStandbyTime() {
        return ToStandbyTime;
    }

    public void setToStandbyTime(String toStandbyTime) {
        ToStandbyTime = toStandbyTime;
    }
}
