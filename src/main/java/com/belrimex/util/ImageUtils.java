/*
 * Bitmap helpers for upload. bitmapToBase64 JPEG-encodes at full quality into a single-line Base64
 * string. getImageAbsolutePath hands the Uri to FileUtils.getPath. compressImg brings an image
 * file under a byte limit by lowering JPEG quality in steps and then halving the dimensions, and
 * writes the result into the app cache directory.
 */
package com.belrimex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理
 */
public class ImageUtils {

    /**
     * JPEG(质量100)后Base64编码，不换行，供上传接口的photostr使用
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // NO_WRAP leaves out line breaks, so the string can go straight into a request field.
        return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * 图库返回的Uri转为图片路径
     */
    public static String getImageAbsolutePath(Context context, Uri uri) {
        return FileUtils.getPath(context, uri);
    }

    /**
     * 压缩到maxSize字节以内：不超过的原样返回；否则降低JPEG质量(必要时再缩小尺寸)，
     * 结果写到应用缓存目录的新文件里
     */
    public static File compressImg(File file, long maxSize, Context context) throws IOException {
        // When the file already fits, the same File object is returned and nothing is written, so
        // callers must not delete the result as if it were a temporary file.
        if (file.length() <= maxSize)
            return file;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        // decodeFile gives null for data it cannot decode, which is reported as an IOException.
        if (bitmap == null)
            throw new IOException("不是图片：" + file);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // 缩到1x1仍超限时停止，返回最小的结果
        while (baos.size() > maxSize && (quality > 10 || bitmap.getWidth() > 1 || bitmap.getHeight() > 1)) {
            if (quality > 10) {
                quality -= 10;
            } else {
                // 质量已最低，缩小一半再试
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 2),
                        Math.max(1, bitmap.getHeight() / 2), true);
            }
            // The buffer has to be reset, or the new JPEG would be appended to the old bytes and
            // the size check would be wrong.
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        // The timestamp in the name keeps each call from overwriting an earlier result; these
        // files accumulate in the cache directory, which cleanInternalCache empties.
        File out = new File(context.getCacheDir(), "compress_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream fos = new FileOutputStream(out);
        try {
            baos.writeTo(fos);
        } finally {
            fos.close();
        }
        return out;
    }
}
