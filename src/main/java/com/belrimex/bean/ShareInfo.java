/*
 * Holds one shared item's id, image address, creation time, reader count, title and main content
 * as read-only text. It has no setters, so each value stays null unless filled by reflection.
 */
package com.belrimex.bean;

public class ShareInfo {
    private String ID;//资讯id
    private String ImgUrl;
    private String CreateTime;
    private String ReaderCount;
    private String Title;
    private String rhmaincontent;
    public String getImgUrl() {
        return ImgUrl;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public String getReaderCount() {
        return ReaderCount;
    }

    public String getID() {
        return ID;
    }

    public String getTitle() {
        return Title;
    }

    public String getRhmaincontent() {
        return rhmaincontent;
    }
}
