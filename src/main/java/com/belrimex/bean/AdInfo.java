/*
 * Read-only record of one advertisement image: an id, title, image URL and link, creation time,
 * sort position and deletion flag, each returned unchanged by its getter.
 */
package com.belrimex.bean;

public class AdInfo {

    public int getId() {
        return Id;
    }

    public String getTitle() {
        return Title;
    }

    public String getImgurl() {
        return Imgurl;
    }

    public String getImgLink() {
        return ImgLink;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public int getImgSort() {
        return ImgSort;
    }

    public int getIsDel() {
        return IsDel;
    }

    /**
     * Nothing in this class assigns these fields, so a bare instance returns 0 for the ints and
     * null for the strings.
     */
    private int Id;
    private String Title;
    private String Imgurl;
    private String ImgLink;
    private String CreateTime;
    private int ImgSort;
    private int IsDel;
}
