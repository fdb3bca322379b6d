/*
 * Mutable holder for three comparison results, kept as text: CompareToAvg, CompareToAreaAvg and
 * OverAvgDays, each with a plain getter and setter.
 */
package com.belrimex.bean;

public class AnalysisInfo {

    public String getCompareToAvg() {
        return CompareToAvg;
    }

    public void setCompareToAvg(String compareToAvg) {
        CompareToAvg = compareToAvg;
    }

    private String CompareToAvg;

    public String getCompareToAreaAvg() {
        return CompareToAreaAvg;
    }

    public void setCompareToAreaAvg(String compareToAreaAvg) {
        CompareToAreaAvg = compareToAreaAvg;
    }

    public String getOverAvgDays() {
        return OverAvgDays;
    }

    public void setOverAvgDays(String overAvgDays) {
        OverAvgDays = overAvgDays;
    }

    /**
     * These values are strings, so callers must parse them before doing any numeric work.
     */
    private String CompareToAreaAvg;
    private String OverAvgDays;
}
