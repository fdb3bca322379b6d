/*
 * Single-field record holding a path string from server JSON.
 */
package com.belrimex.bean;

public class PicInfo {
    private String Path;

    public String getPath() {
        return Path;
    }
}
