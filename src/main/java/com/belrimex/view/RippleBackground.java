/*
 * Builds six circle views at construction, stacked in the centre of the layout, and one
 * AnimatorSet that grows each to six times its size while fading it out, on an endless loop.
 * startRippleAnimation and stopRippleAnimation show or hide the circles together with starting or
 * ending that set, and animationRunning makes repeated calls do nothing; leaving the window stops
 * it as well.
 */
package com.belrimex.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.belrimex.tianzheng.R;

import java.util.ArrayList;

/**
 * RelativeLayout with circles spreading out from its center behind its own children. The circles
 * are hidden until startRippleAnimation and hidden again by stopRippleAnimation.
 */
public class RippleBackground extends RelativeLayout {

    private static final int RIPPLE_COUNT = 6;
    private static final int DURATION = 3000;
    private static final float SCALE = 6.0f;

    private float rippleRadius;
    private Paint paint;
    private boolean animationRunning = false;
    private AnimatorSet animatorSet;
    private ArrayList<RippleView> rippleViewList = new ArrayList<RippleView>();

    public RippleBackground(Context context) {
        super(context);
        init(context);
    }

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RippleBackground(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // The base radius is 32 dp: at density 2 that is 64 px, giving 128 px circles that grow to
        // 768 px across at SCALE 6.
        rippleRadius = 32 * getResources().getDisplayMetrics().density;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ContextCompat.getColor(context, R.color.base_blue));

        // 波纹先于布局中的子view加入，所以画在它们下面
        LayoutParams params = new LayoutParams((int) (2 * rippleRadius), (int) (2 * rippleRadius));
        params.addRule(CENTER_IN_PARENT, TRUE);
        ArrayList<Animator> animators = new ArrayList<Animator>();
        // 3000 / 6 = 500 ms, so the circles start at 0, 500 … 2500 ms; a start delay applies only
        // to the first run and each repeat restarts at once, so this spacing holds on every cycle.
        int delay = DURATION / RIPPLE_COUNT;
        for (int i = 0; i < RIPPLE_COUNT; i++) {
            RippleView rippleView = new RippleView(context);
            rippleView.setVisibility(INVISIBLE);
            addView(rippleView, params);
            rippleViewList.add(rippleView);
            animators.add(ripple(rippleView, "scaleX", 1.0f, SCALE, i * delay));
            animators.add(ripple(rippleView, "scaleY", 1.0f, SCALE, i * delay));
            animators.add(ripple(rippleView, "alpha", 1.0f, 0f, i * delay));
        }
        animatorSet = new AnimatorSet();
        // The interpolator given to the AnimatorSet is passed to every child animator, so each
        // ripple speeds up and then slows down over its 3000 ms.
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.playTogether(animators);
    }

    private ObjectAnimator ripple(View target, String property, float from, float to, int delay) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, property, from, to);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setStartDelay(delay);
        animator.setDuration(DURATION);
        return animator;
    }

    public void startRippleAnimation() {
        if (!animationRunning) {
            for (RippleView rippleView : rippleViewList) {
                rippleView.setVisibility(VISIBLE);
            }
            animatorSet.start();
            animationRunning = true;
        }
    }

    public void stopRippleAnimation() {
        if (animationRunning) {
            // end() moves every animator to its end value, scale 6 and alpha 0, before the circles
            // are hidden.
            animatorSet.end();
            for (RippleView rippleView : rippleViewList) {
                rippleView.setVisibility(INVISIBLE);
            }
            animationRunning = false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends the endless animators when the layout leaves the window and clears the flag, so a
        // later start runs again.
        stopRippleAnimation();
    }

    private class RippleView extends View {

        RippleView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Half the shorter side makes the circle fill its square view; the growth comes from
            // the view's scale, not from this radius.
            float radius = Math.min(getWidth(), getHeight()) / 2f;
            canvas.drawCircle(radius, radius, radius, paint);
        }
    }
}
