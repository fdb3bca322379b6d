/*
 * Gauge view drawing a 270° track, a color-gradient arc for curValues out of maxValues, and the
 * rounded number with the unit text below. onSizeChanged computes the oval, gradient and text
 * sizes, onDraw uses them, and setCurrentValues animates curValues from where it is now.
 */
package com.belrimex.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.belrimex.tianzheng.R;

/**
 * 270° arc gauge: a grey track, a red-to-green arc for the current value out of 100, the value
 * in the middle and the unit text under it. setCurrentValues animates from the shown value.
 */
public class ColorArcProgressBar extends View {

    /**
     * With angles measured clockwise from 3 o'clock, 135° is bottom-left; a 270° sweep ends at
     * 45°, bottom-right, leaving a gap at the bottom.
     */
    private static final float START_ANGLE = 135;
    private static final float SWEEP_ANGLE = 270;
    /**
     * The gradient runs through these four colors, and the last two are equal, so the end of the
     * arc holds one color.
     */
    private final int[] colors = new int[]{Color.parseColor("#FF4444"), Color.parseColor("#FFBB33"),
            Color.parseColor("#99CC00"), Color.parseColor("#99CC00")};

    private Paint bgPaint;
    private Paint arcPaint;
    private Paint valuePaint;
    private Paint unitPaint;
    private RectF oval = new RectF();
    private float arcWidth;
    /**
     * Values above this are clamped in onDraw, so the arc never passes the track's end.
     */
    private float maxValues = 100;
    private float curValues;
    private String unit = "";

    public ColorArcProgressBar(Context context) {
        this(context, null);
    }

    public ColorArcProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorArcProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        arcWidth = 10 * getResources().getDisplayMetrics().density;
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(arcWidth);
        bgPaint.setStrokeCap(Paint.Cap.ROUND);
        bgPaint.setColor(ContextCompat.getColor(context, R.color.divider_light));
        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(arcWidth);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setColor(ContextCompat.getColor(context, R.color.black));
        unitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        unitPaint.setTextAlign(Paint.Align.CENTER);
        unitPaint.setColor(ContextCompat.getColor(context, R.color.text_grey));
    }

    /**
     * Animates the arc and the number from the value shown now to values, in one second.
     */
    public void setCurrentValues(int values) {
        // Starting from curValues continues from the value on screen, so a change moves the arc
        // rather than resetting it.
        ValueAnimator animator = ValueAnimator.ofFloat(curValues, values);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                curValues = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void setUnit(String unit) {
        this.unit = unit;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float size = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        float cx = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom()) / 2f;
        // The full arc width is taken off, more than the half stroke needs, leaving room for the
        // round caps; e.g. a 300px view at density 2 gives r = 150 - 20 = 130.
        float r = size / 2f - arcWidth;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        // 渐变从弧的起点开始
        SweepGradient gradient = new SweepGradient(cx, cy, colors, null);
        Matrix matrix = new Matrix();
        matrix.setRotate(START_ANGLE - 5, cx, cy);
        gradient.setLocalMatrix(matrix);
        arcPaint.setShader(gradient);
        // Text sizes follow the view size, so the number is a quarter and the unit a tenth of the
        // ring's diameter.
        valuePaint.setTextSize(size / 4f);
        unitPaint.setTextSize(size / 10f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE, false, bgPaint);
        // For example, curValues 50 of 100 sweeps 135°; above 100 the sweep stays 270°.
        float sweep = SWEEP_ANGLE * Math.min(curValues, maxValues) / maxValues;
        canvas.drawArc(oval, START_ANGLE, sweep, false, arcPaint);
        float cx = oval.centerX();
        float cy = oval.centerY();
        // drawText places the baseline at y, so moving it down by a third of the text size puts
        // the digits roughly at the center.
        canvas.drawText(String.valueOf(Math.round(curValues)), cx, cy + valuePaint.getTextSize() / 3f, valuePaint);
        if (unit != null) {
            // The unit's baseline sits 1.8 unit-text heights below the number's baseline; a null
            // unit skips this line.
            canvas.drawText(unit, cx, cy + valuePaint.getTextSize() / 3f + unitPaint.getTextSize() * 1.8f, unitPaint);
        }
    }
}
