/*
 * Screen and image helpers: screen size from the application's display metrics, dp to px,
 * status-bar height and icon color, capture of a whole ScrollView, JPEG size reduction and saving
 * a bitmap as a JPEG in external cache.
 */
package com.belrimex.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.ScrollView;

import com.belrimex.base.BaseApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;

/**
 * 屏幕尺寸、单位换算与截图
 */
public class ScreenUtils {

    /**
     * 屏幕宽度(px)，取应用的显示参数
     */
    public static int getWidth() {
        return BaseApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高度(px)
     */
    public static int getHeight() {
        return BaseApplication.getInstance().getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel, e.g. 3dp at density 1.5 is 4.5 +
        // 0.5, which gives 5 and not 4.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 状态栏高度(px)，取不到时为0
     */
    public static int getStatusHeight(Context context) {
        // getIdentifier gives 0 when the platform has no such dimen, which leads to the 0
        // fallback.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * 状态栏文字/图标设为深色(dark为true)或浅色。6.0以上用系统标志，旧版MIUI用它自己的extraFlags。
     */
    public static void MIUISetStatusBarLightMode(Window window, boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR gives dark icons, so dark sets it and light clears
            // it; the other visibility bits are kept.
            decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        try {
            // Any reflection failure (class, field or method missing) ends in the empty catch, so
            // on other systems only the API 23 path takes effect.
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            int darkFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(null);
            Method setExtraFlags = window.getClass().getMethod("setExtraFlags", int.class, int.class);
            // The second argument is the mask: dark sets the flag bits, and light writes 0 into
            // those same bits.
            setExtraFlags.invoke(window, dark ? darkFlag : 0, darkFlag);
        } catch (Exception e) {
            // 不是MIUI
        }
    }

    /**
     * ScrollView的完整截图(包括滚出屏幕的部分)，白底
     */
    public static Bitmap getBitmapByView(ScrollView scrollView) {
        // The children's heights add up to the full content height, including what is scrolled off
        // screen; the view must already be laid out, or a zero size makes createBitmap throw.
        int h = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            h += scrollView.getChildAt(i).getHeight();
        }
        // RGB_565 has no alpha, and the white fill gives transparent areas a defined background.
        Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), h, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        scrollView.draw(canvas);
        return bitmap;
    }

    /**
     * 降低JPEG质量直到不超过100KB
     */
    public static Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // The loop ends at quality 10 even when the JPEG is still over 100KB, so the result may be
        // larger than that.
        while (baos.size() > 100 * 1024 && quality > 10) {
            quality -= 10;
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        // The returned Bitmap is a new object decoded from the compressed bytes, so it carries the
        // JPEG loss; its pixel dimensions stay the same.
        return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
    }

    /**
     * 保存到应用的外部缓存目录，返回文件路径；失败返回null
     */
    public static String savePic(Activity activity, Bitmap bitmap) {
        File file = new File(activity.getExternalCacheDir(), "share_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream fos = new FileOutputStream(file);
            try {
                // The stream is closed even when compress fails; any IOException goes to the catch
                // and the method returns null.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            } finally {
                fos.close();
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
