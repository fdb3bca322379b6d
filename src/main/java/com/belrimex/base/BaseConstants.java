/*
 * Fixed storage paths and timing values, plus the last known location. The location fields are
 * public mutable statics that any class can reassign. BasePath is computed once, when the class
 * loads, from the external storage directory at that moment.
 */
package com.belrimex.base;

import android.os.Environment;

/**
 * 常量及当前位置
 */
public class BaseConstants {
    /**
     * 当前定位，定位成功前为默认中心点（与MainActivity的初始中心相同）
     */
    public static double myLat = 31.68256;
    public static double myLng = 119.973023;
    public static String myAdrs = "";

    //根目录名称
    public static final String Save_RootFile = "tianzheng";
    //根目录
    public static final String BasePath = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/" + Save_RootFile;
    //网页缓存目录
    public static final String CACHE_WEB_PATH = BasePath + "/cache/web/";
    //免费电话等待时间（毫秒）
    public static final int CALLWAIT = 30000;
}
