/*
 * Clips every drawing of the image to a rounded rectangle inset by the padding, and rebuilds the
 * path in each onDraw so it follows changes of size and padding.
 */
package com.belrimex.view.roundedimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * ImageView that clips its picture to a rounded rectangle with 6 dp corners. Any drawable works,
 * so images loaded by Glide are clipped too.
 */
public class RoundedImageView extends AppCompatImageView {

    private float cornerRadius;
    private Path clipPath = new Path();
    private RectF rect = new RectF();

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 6 dp in pixels: at density 3 the corners get an 18 px radius.
        cornerRadius = 6 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        clipPath.reset();
        clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        // Saving first and restoring to that count afterwards limits the clip to the image, so
        // drawing that comes after onDraw is not clipped.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
