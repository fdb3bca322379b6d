/*
 * Wraps one system Toast behind IToast with chainable setters. The static show(String) builds a
 * short toast on the application context and, when called off the main thread, posts itself to the
 * main looper before creating anything.
 */
package com.belrimex.util.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.belrimex.base.BaseApplication;

/**
 * IToast的实现，包装系统Toast。show(String)可在任意线程调用：不在主线程时转到主线程显示。
 */
public class ToastCompat implements IToast {
    private final Toast toast;

    private ToastCompat(Context context, String text) {
        toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
    }

    /**
     * 在应用的Context上显示一条短提示
     */
    public static void show(final String text) {
        // Toasts need a thread with a Looper; Looper.myLooper is null on a plain worker thread, so
        // that case is posted too.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // This second call runs on the main thread, where the check fails and the
                    // toast is shown directly.
                    show(text);
                }
            });
            return;
        }
        // The application context lets the toast outlive whatever screen triggered it.
        new ToastCompat(BaseApplication.getInstance(), text).show();
    }

    @Override
    public void show() {
        toast.show();
    }

    @Override
    public void cancel() {
        toast.cancel();
    }

    /**
     * The system toast only knows short and long: more than 2 s counts as long.
     */
    @Override
    public IToast setDuration(long duration) {
        // For example, 3000 ms gives LENGTH_LONG, while 2000 ms or less gives LENGTH_SHORT.
        toast.setDuration(duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        return this;
    }

    @Override
    public IToast setText(String s) {
        toast.setText(s);
        return this;
    }

    @Override
    public IToast setView(View view) {
        toast.setView(view);
        return this;
    }

    @Override
    public IToast setGravity(int gravity, int offsetX, int offsetY) {
        toast.setGravity(gravity, offsetX, offsetY);
        return this;
    }

    @Override
    public IToast setMargin(float horizontalMargin, float verticalMargin) {
        toast.setMargin(horizontalMargin, verticalMargin);
        return this;
    }
}
