/*
 * Carries one release record as read-only text and is Serializable so it can be written out whole.
 * LastVerCode is a String, so any numeric comparison needs Integer.parseInt first.
 */
package com.belrimex.bean;

import java.io.Serializable;

public class UpdateInfo implements Serializable {
    private String ID;//版本id
    private String UpContent;
    private String ApkUrl;
    private String CreateTime;
    private String LastVerCode;
    private String VersionName;
    public String getVersionName() {
        return VersionName;
    }

    public String getUpContent() {
        return UpContent;
    }

    public String getID() {
        return ID;
    }

    public String getLastVerCode() {
        return LastVerCode;
    }

    public String getApkUrl() {
        return ApkUrl;
    }

    public String getCreateTime() {
        return CreateTime;
    }

}
