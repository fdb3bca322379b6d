/*
 * Collects theme settings as text, each with a getter and setter: WelcomePage, top, bottombg,
 * Theme and seven icon values. No method here interprets or validates them, so every value passes
 * through unchanged and starts as null.
 */
package com.belrimex.bean;

public class ThemeInfo {
    private String WelcomePage;

    public String getWelcomePage() {
        return WelcomePage;
    }

    public void setWelcomePage(String welcomePage) {
        WelcomePage = welcomePage;
    }


    public String getTop() {
        return top;
    }

    public void setTop(String top) {
        this.top = top;
    }

    public String getBottombg() {
        return bottombg;
    }

    public void setBottombg(String bottombg) {
        this.bottombg = bottombg;
    }

    /**
     * top and bottombg are lower-case while WelcomePage and Theme are capitalised, and the
     * accessors hide the difference from callers.
     */
    private String top;
    private String bottombg;
    private String dataicon;


    public String getDataicon() {
        return dataicon;
    }

    public void setDataicon(String dataicon) {
        this.dataicon = dataicon;
    }

    public String getZxicon() {
        return zxicon;
    }

    public void setZxicon(String zxicon) {
        this.zxicon = zxicon;
    }

    public String getDdicon() {
        return ddicon;
    }

    public void setDdicon(String ddicon) {
        this.ddicon = ddicon;
    }

    public String getWbicon() {
        return wbicon;
    }

    public void setWbicon(String wbicon) {
        this.wbicon = wbicon;
    }

    public String getRencaiicon() {
        return rencaiicon;
    }

    public void setRencaiicon(String rencaiicon) {
        this.rencaiicon = rencaiicon;
    }

    public String getZskicon() {
        return zskicon;
    }

    public void setZskicon(String zskicon) {
        this.zskicon = zskicon;
    }

    public String getJricon() {
        return jricon;
    }

    public void setJricon(String jricon) {
        this.jricon = jricon;
    }

    public String getShareicon() {
        return shareicon;
    }

    public void setShareicon(String shareicon) {
        this.shareicon = shareicon;
    }

    /**
     * The seven icon fields follow one pattern. Adding another means adding a field plus its
     * getter and setter, with nothing else in the class to update.
     */
    private String zxicon;
    private String ddicon;
    private String wbicon;
    private String rencaiicon;
    private String zskicon;
    private String jricon;
    private String shareicon;

    public String getTheme() {
        return Theme;
    }

    public void setTheme(String theme) {
        Theme = theme;
    }

    private String Theme;
}
