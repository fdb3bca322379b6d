/* Stand-in for the uCrop image cropping library (not served here): the crop screen without UI.
 * In onCreate it decodes the source image, cuts the largest centred region with the asked aspect
 * ratio, scales it down to fit the max size, writes it to the destination Uri (JPEG unless the
 * options ask otherwise) and finishes with RESULT_OK and the output Uri, or with
 * UCrop.RESULT_ERROR and the error. */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {
    private static final int QUALITY = 90;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri input = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri output = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            crop(input, output,
                    intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0),
                    intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0),
                    intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0),
                    intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0),
                    intent.getStringExtra(UCrop.EXTRA_COMPRESSION_FORMAT));
            // Only the output Uri goes back to the caller, whereas uCrop's own activity also adds
            // the crop's aspect ratio, image width and height and offsets to the result intent.
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } catch (Exception e) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        }
        finish();
    }

    private void crop(Uri input, Uri output, float ratioX, float ratioY, int maxWidth, int maxHeight,
                      String formatName) throws IOException {
        // Bounds first, to pick a sample size that still leaves the crop at least the max size.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decode(input, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("Cannot decode image " + input);
        }
        int[] region = centredRegion(bounds.outWidth, bounds.outHeight, ratioX, ratioY);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        if (maxWidth > 0 && maxHeight > 0) {
            while (region[2] / (options.inSampleSize * 2) >= maxWidth
                    && region[3] / (options.inSampleSize * 2) >= maxHeight) {
                options.inSampleSize *= 2;
            }
        }
        // EXIF orientation is not read here, so a rotated photo is cropped as its pixels are
        // stored, while uCrop turns the image upright before cropping.
        Bitmap source = decode(input, options);
        if (source == null) {
            throw new IOException("Cannot decode image " + input);
        }

        region = centredRegion(source.getWidth(), source.getHeight(), ratioX, ratioY);
        Bitmap result = Bitmap.createBitmap(source, region[0], region[1], region[2], region[3]);
        if (maxWidth > 0 && maxHeight > 0 && (result.getWidth() > maxWidth || result.getHeight() > maxHeight)) {
            float scale = Math.min((float) maxWidth / result.getWidth(), (float) maxHeight / result.getHeight());
            result = Bitmap.createScaledBitmap(result,
                    Math.max(1, Math.round(result.getWidth() * scale)),
                    Math.max(1, Math.round(result.getHeight() * scale)), true);
        }

        Bitmap.CompressFormat format = formatName == null
                ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.valueOf(formatName);
        OutputStream out = openOutput(output);
        try {
            if (!result.compress(format, QUALITY, out)) {
                throw new IOException("Cannot write image " + output);
            }
        } finally {
            out.close();
        }
    }

    /** {left, top, width, height} of the largest centred region with ratioX:ratioY (whole image if unset). */
    private static int[] centredRegion(int width, int height, float ratioX, float ratioY) {
        int cropWidth = width;
        int cropHeight = height;
        if (ratioX > 0 && ratioY > 0) {
            if (width * ratioY > height * ratioX) {
                cropWidth = Math.max(1, Math.round(height * ratioX / ratioY));
            } else {
                cropHeight = Math.max(1, Math.round(width * ratioY / ratioX));
            }
        }
        return new int[]{(width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight};
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream in = "file".equals(uri.getScheme())
                ? new FileInputStream(new File(uri.getPath()))
                : getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new FileNotFoundException(uri.toString());
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    private OutputStream openOutput(Uri uri) throws IOException {
        OutputStream out = "file".equals(uri.getScheme())
                ? new FileOutputStream(new File(uri.getPath()))
                : getContentResolver().openOutputStream(uri);
        if (out == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return out;
    }
}
