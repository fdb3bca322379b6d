/*
 * Plays a timed introduction over the whole screen inside a PopupWindow. show opens the window
 * and, one second later, starts a chain in which each step schedules the next through a single
 * Handler or an animation end callback. In order, the location marker bounces, the text slides in,
 * the hand rises and a ripple starts, the title fades in, and finally the next button appears.
 * Tapping next fades that group out and brings in the my and close images; tapping close dismisses
 * the window. The built-in dismiss listener nulls ppw, and either public listener setter replaces
 * it.
 */
package com.belrimex.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.belrimex.tianzheng.R;

/**
 *  主页介绍动画 界面
 */
public class IntroPopwin implements View.OnClickListener {

    private Context context;
    private PopupWindow ppw;
    private View view;

    /**
     * A Handler created with no looper argument is bound to the constructing thread's looper, so
     * every delayed step below runs on that thread.
     */
    private Handler handle = new Handler();
    private ImageView iv_intro_loc;
    private ImageView iv_intro_hand;
    private ImageView iv_intro_title;
    private ImageView iv_intro_next;
    private ImageView iv_intro_text1;
    private ImageView iv_intro_my;
    private ImageView iv_intro_close;


    public IntroPopwin(Context context) {
        this.context = context;
        // Inflated with no parent; the PopupWindow below becomes its container.
        view = LayoutInflater.from(context).inflate(R.layout.pop_introduce, null);
        setView();
        setListener();
        // Both sizes are MATCH_PARENT. A background drawable is set so outside touches and
        // the back key can dismiss the popup.
        ppw = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        ppw.setBackgroundDrawable(new BitmapDrawable());
        ppw.setOutsideTouchable(true);
        ppw.setFocusable(true);
        ppw.setAnimationStyle(android.R.style.Animation_Dialog);
        // Replaced by setOnDissmissListener or setOndismissListener; after that, dismissing by
        // outside touch or the back key leaves ppw set.
        ppw.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                ppw = null;
            }
        });

    }

    private void setView() {
        // iv_intro_hand is bound to the iv_intro_show view id.
        iv_intro_loc = view.findViewById(R.id.iv_intro_loc);
        iv_intro_hand = view.findViewById(R.id.iv_intro_show);
        iv_intro_title = view.findViewById(R.id.iv_intro_title);
        iv_intro_text1 = view.findViewById(R.id.iv_intro_text1);
        iv_intro_next = view.findViewById(R.id.iv_intro_next);
        iv_intro_my = view.findViewById(R.id.iv_intro_my);
        iv_intro_close = view.findViewById(R.id.iv_intro_close);
    }

    private void setListener() {
        // Only next and close respond to taps; the other images are only animated.
        iv_intro_next.setOnClickListener(this);
        iv_intro_close.setOnClickListener(this);
    }


    /**
     * Replaces the listener that nulls ppw rather than adding to it.
     */
    public void setOnDissmissListener(PopupWindow.OnDismissListener listener) {
        ppw.setOnDismissListener(listener);
    }

    public void show() {
        // No gravity at 0,0 with a full-size window covers the screen; the animation chain starts
        // 1000 ms later.
        ppw.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);

        // From show, the chain waits 1000 ms, then the bounce, text slide, hand and title steps
        // follow in that order.
        handle.postDelayed(new Runnable() {
            @Override
            public void run() {
                startAnimation();
            }
        }, 1000);
    }

    private void startAnimation() {
        // Moves the marker 30 px up over 200 ms. REVERSE with three repeats gives four passes (up,
        // down, up, down), 800 ms in all, ending where it started, so fillAfter false leaves no
        // offset.
        Animation locAni = new TranslateAnimation(0, 0, 0, -30);
        locAni.setDuration(200);
        locAni.setFillAfter(false);
        locAni.setRepeatMode(Animation.REVERSE);
        locAni.setRepeatCount(3);
        iv_intro_loc.startAnimation(locAni);

        // The listener is attached after startAnimation but before the first frame is drawn, so
        // the end callback still fires after all repeats and hands off to handText.
        locAni.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                handText();
            }

        });

    }

    protected void handText() {
        // Slides the text in from 300 px to the right over 1000 ms and holds it in place;
        // setAnimation lets it run once the newly visible view is drawn.
        TranslateAnimation zi = new TranslateAnimation(300, 0, 0, 0);
        zi.setDuration(1000);
        zi.setFillAfter(true);
        iv_intro_text1.setAnimation(zi);
        iv_intro_text1.setVisibility(View.VISIBLE);
        // Waits out the full 1000 ms slide before the hand step.
        handle.postDelayed(new Runnable() {
            @Override
            public void run() {
                showHand();
            }
        }, 1000);
    }

    protected void showHand() {
        // Raises the hand 60 px over 500 ms and holds it there.
        TranslateAnimation hand = new TranslateAnimation(0, 0, 0, -60);
        hand.setDuration(500);
        hand.setFillAfter(true);
        iv_intro_hand.setAnimation(hand);
        iv_intro_hand.setVisibility(View.VISIBLE);
        // The ripple starts at 500 ms, just as the hand finishes rising; the title follows at 1000
        // ms.
        handle.postDelayed(new Runnable() {
            @Override
            public void run() {
                RippleBackground rippleBackground = view.findViewById(R.id.intro_ripple);
                rippleBackground.startRippleAnimation();
            }
        }, 500);
        handle.postDelayed(new Runnable() {
            @Override
            public void run() {
                showTitle();
            }
        }, 1000);
    }

    private void showTitle() {
        // Fades the title in over 400 ms. Only when this ends does the next button become visible,
        // so next cannot be tapped before the sequence completes.
        AlphaAnimation title = new AlphaAnimation(0, 1);
        title.setDuration(400);
        title.setFillAfter(true);
        title.setRepeatCount(0);
        iv_intro_title.setAnimation(title);
        iv_intro_title.setVisibility(View.VISIBLE);
        title.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                iv_intro_next.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Clears ppw after dismissing, just as the default listener does.
     */
    public void dismiss() {
        ppw.dismiss();
        ppw = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_intro_next:
                showNext();
                break;
            case R.id.iv_intro_close:
                dismiss();
                break;
            default:
                break;
        }
    }

    private void showNext() {
        // One 300 ms fade-out instance is shared by all five views, and fillAfter keeps them
        // transparent afterwards.
        AlphaAnimation dismiss = new AlphaAnimation(1, 0);
        dismiss.setDuration(300);
        dismiss.setFillAfter(true);
        iv_intro_hand.startAnimation(dismiss);
        iv_intro_loc.startAnimation(dismiss);
        iv_intro_title.startAnimation(dismiss);
        iv_intro_text1.startAnimation(dismiss);
        iv_intro_next.startAnimation(dismiss);

        // The 400 ms delay is longer than the 300 ms fade, so the my and close images fade in only
        // after the first group has gone.
        handle.postDelayed(new Runnable() {

            @Override
            public void run() {
                AlphaAnimation center = new AlphaAnimation(0, 1);
                center.setDuration(400);
                iv_intro_my.startAnimation(center);
                iv_intro_my.setVisibility(View.VISIBLE);
                iv_intro_close.startAnimation(center);
                iv_intro_close.setVisibility(View.VISIBLE);
            }
        }, 400);
    }

    /**
     * Replaces the listener just as setOnDissmissListener does, but returns this so the call can
     * be chained after the constructor.
     */
    public IntroPopwin setOndismissListener(PopupWindow.OnDismissListener dismiss) {
        ppw.setOnDismissListener(dismiss);
        return this;
    }

}
