/*
 * Holds one text item read through getters only. NewsId is an int, so it reads 0 when unset, while
 * every String field reads null.
 */
package com.belrimex.bean;

public class TextInfo {
    private String Id;
    private int NewsId;
    private String title;
    private String maincontent;
    private String imgurl;
    private String CreateTime;
    private String ReaderCount;

    public String getReaderCount() {
        return ReaderCount;
    }

    public String getId() {
        return Id;
    }

    public String getMaincontent() {
        return maincontent;
    }

    public String getTitle() {
        return title;
    }

    public String getCreatetime() {
        return CreateTime;
    }

    public String getImgurl() {
        return imgurl;
    }

    public int getNewsId() {
        return NewsId;
    }
}
