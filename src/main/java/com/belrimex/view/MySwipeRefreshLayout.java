/*
 * Extends SwipeRefreshLayout so that once a gesture turns mainly horizontal, it stops intercepting
 * touches for the rest of that gesture, leaving horizontal drags to children such as a pager.
 * Start coordinates are recorded on down, the horizontal decision is latched in mIsVpDragger, and
 * up or cancel clears it. Both constructors set the same three refresh indicator colours.
 */
package com.belrimex.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.belrimex.tianzheng.R;

/**
 * 横向滑动时不拦截事件 交给子控件处理
 */
public class MySwipeRefreshLayout extends SwipeRefreshLayout {
    private float startX;
    private float startY;
    private int mTouchSlop;
    private boolean mIsVpDragger;

    /**
     * mTouchSlop is not set here, so it stays 0 and any move with more horizontal than vertical
     * travel counts as horizontal.
     */
    public MySwipeRefreshLayout(Context context) {
        super(context);
        setColorSchemeResources(R.color.colorAccent, android.R.color.holo_orange_light,
                android.R.color.holo_purple);
    }

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColorSchemeResources(R.color.colorAccent, android.R.color.holo_orange_light,
                android.R.color.holo_purple);
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        // The system touch slop in pixels; horizontal travel must exceed it before the gesture is
        // handed over.
        mTouchSlop = viewConfiguration.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                startX = ev.getX();
                mIsVpDragger = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsVpDragger) {
                    float endY = ev.getY();
                    float endX = ev.getX();
                    float distanceX = Math.abs(endX - startX);
                    float distanceY = Math.abs(endY - startY);
                    // Example with a slop of 24: a move of dx 30, dy 10 latches horizontal and
                    // returns false; dx 20, dy 5 stays under the slop and goes to super, which may
                    // still start a refresh.
                    if (distanceX > mTouchSlop && distanceX > distanceY) {
                        mIsVpDragger = true;
                        return false;
                    }
                } else {
                    // Once latched, every later move in the gesture is left to the child.
                    return false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mIsVpDragger = false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
