/*
 * Builds a Snackbar whose message text is white and returns it without showing it, so the caller
 * must still call show.
 */
package com.belrimex.util;

import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.TextView;

import com.belrimex.tianzheng.R;

/**
 * Snackbar工具类
 */
public class SnackbarUtil
{
    /**
     * 创建白色字体的Snackbar
     */
    public static Snackbar make(View view, String message, int showTime)
    {
        Snackbar snackbar=Snackbar.make(view,message,showTime);
        //修改Snackbar字色
        final Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
        // snackbar_text is the design library's message TextView, reached through the app's merged
        // R ids.
        final TextView textView = snackbarLayout.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.parseColor("#FFFFFF"));
        return snackbar;
    }
}
