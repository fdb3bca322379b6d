/*
 * Holder for an image reference, a corner label and a title, set only through the constructor and
 * never changed.
 */
package com.belrimex.bean;

public class BottomInfo {
    /**
     * Typed Object, so readers must cast it back to whatever type the creator stored.
     */
    private Object imgId;
    private String corner;
    private String title;

    public BottomInfo(Object imgId, String corner, String title) {
        this.imgId = imgId;
        this.corner = corner;
        this.title = title;
    }

    public Object getImgId() {
        return imgId;
    }

    public String getCorner() {
        return corner;
    }

    public String getTitle() {
        return title;
    }
}
