/*
 * Glide.with(context) is called and its result is dropped; every call returns the single shared
 * ImageDisplay instance.
 */
package com.belrimex.tianzheng.task;

import android.content.Context;

import com.bumptech.glide.Glide;

public class ImageDisplay {
    private static ImageDisplay imageDisplay = new ImageDisplay();
    public ImageDisplay() {
    }

    public static ImageDisplay getInstance() {
        return imageDisplay;
    }

    void placeholder(){
    }

    public static ImageDisplay with(Context context) {
        Glide.with(context);
        return getInstance();
    }


}
