/*
 * Draws a full background ring and a round-capped progress arc on the same centered oval. The
 * arc's angle is currentStep out of maxStepNumber times 360°; update animates currentStep from 0
 * and redraws on every frame.
 */
package com.belrimex.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.belrimex.tianzheng.R;

/**
 * Ring progress: a grey circle with a colored arc growing clockwise from the top. update()
 * animates the arc from empty to the given step out of maxStepNumber.
 */
public class CircleProgressBar extends View {

    private Paint bgPaint;
    private Paint progressPaint;
    private RectF oval = new RectF();
    private float ringWidth;
    /**
     * Stays 100 unless setMaxstepnumber changes it.
     */
    private int maxStepNumber = 100;
    /**
     * Float, so the animated value moves the arc smoothly between whole steps.
     */
    private float currentStep;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 8dp turned into px; both paints use it as their stroke width.
        ringWidth = 8 * getResources().getDisplayMetrics().density;
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(ringWidth);
        bgPaint.setColor(ContextCompat.getColor(context, R.color.divider_light));
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(ringWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(ContextCompat.getColor(context, R.color.base_blue));
    }

    /**
     * A value of 0 or less makes onDraw draw only the background ring.
     */
    public void setMaxstepnumber(int maxStepNumber) {
        this.maxStepNumber = maxStepNumber;
        invalidate();
    }

    /**
     * Animates the arc from 0 to step in time milliseconds.
     */
    public void update(int step, int time) {
        // Each call starts again from 0, not from the value shown now.
        ValueAnimator animator = ValueAnimator.ofFloat(0, step);
        animator.setDuration(time);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentStep = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ring fits the smaller side of the padded content area and is centered in it.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // The stroke is centered on the path, so half of it is taken off, e.g. a 200px view at
        // density 2 has an 8dp ring of 16px and r = 100 - 8 = 92.
        float r = size / 2f - ringWidth / 2f;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        canvas.drawArc(oval, 0, 360, false, bgPaint);
        // For example, step 25 of 100 gives 90°; steps above the maximum give more than 360°,
        // which draws a full ring.
        float sweep = maxStepNumber > 0 ? 360f * currentStep / maxStepNumber : 0;
        // Canvas angles start at 3 o'clock and run clockwise, so -90 starts the arc at 12 o'clock.
        canvas.drawArc(oval, -90, sweep, false, progressPaint);
    }
}
