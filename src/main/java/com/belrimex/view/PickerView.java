/*
 * Draws a window of strings around the selected index, each sized and faded by its distance from
 * the vertical middle, and lets a drag shift that window. mMoveLen is the shared drag offset:
 * onTouchEvent grows it and trades each half row of drag for a change of mCurrentSelected, onDraw
 * adds it to every row's position, and snapBack animates it to zero before reporting. All sizes
 * come from onMeasure, so nothing is drawn before the view is measured.
 */
package com.belrimex.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.belrimex.tianzheng.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical text picker. The selected item sits in the middle, largest and in the theme color;
 * the items above and below shrink and fade with their distance. Dragging moves through the
 * list (it does not wrap), and on release the nearest item snaps to the middle and is reported
 * to the OnSelectListener.
 */
public class PickerView extends View {

    private List<String> mDataList = new ArrayList<String>();
    private int mCurrentSelected;
    private Paint mPaint;
    private int mColorSelected;
    private int mColorNormal;
    private float mMaxTextSize;
    private float mMinTextSize;
    /** 相邻两项中心的距离 */
    private float mItemHeight;
    private int mViewHeight;
    private int mViewWidth;
    /**
     * Holds the Y of the previous touch event, not of the down: ACTION_MOVE updates it, so each
     * move adds only its own delta.
     */
    private float mLastDownY;
    /** 手指拖动的偏移，向下为正 */
    private float mMoveLen = 0;
    private ValueAnimator mSnapAnimator;
    private OnSelectListener mSelectListener;

    public interface OnSelectListener {
        void onSelect(String text, int pos);
    }

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mColorSelected = ContextCompat.getColor(context, R.color.base_blue);
        mColorNormal = ContextCompat.getColor(context, R.color.text_grey);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mSelectListener = listener;
    }

    /**
     * The list is copied; the selection moves to its first item.
     */
    public void setData(List<String> datas) {
        mDataList = new ArrayList<String>(datas);
        mCurrentSelected = 0;
        mMoveLen = 0;
        invalidate();
    }

    /**
     * Selects the item equal to text; text not in the list leaves the selection as it is.
     */
    public void setSelected(String text) {
        int index = mDataList.indexOf(text);
        if (index >= 0) {
            mCurrentSelected = index;
            mMoveLen = 0;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mViewHeight = getMeasuredHeight();
        mViewWidth = getMeasuredWidth();
        // Every size follows the measured height: for 700 px, text is 100 px at the centre and 50
        // px at the edges, and rows are 160 px apart.
        mMaxTextSize = mViewHeight / 7f;
        mMinTextSize = mMaxTextSize / 2f;
        mItemHeight = mMaxTextSize * 1.6f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // mItemHeight stays zero until onMeasure has run, and the row count below divides by it.
        if (mDataList.isEmpty() || mItemHeight <= 0) {
            return;
        }
        float half = mViewHeight / 2f;
        // Rows drawn on each side: with half = 350 and rows 160 apart, (int) 2.19 + 1 = 3, one
        // more than fits, so a row sliding in during a drag is already there.
        int visible = (int) (half / mItemHeight) + 1;
        for (int i = -visible; i <= visible; i++) {
            int index = mCurrentSelected + i;
            if (index < 0 || index >= mDataList.size()) {
                continue;
            }
            float y = half + i * mItemHeight + mMoveLen;
            // 离中心越远字越小、越淡
            float scale = Math.max(0f, 1f - Math.abs(y - half) / half);
            // A row 160 px from a centre of 350 gets scale 1 - 160/350 ≈ 0.54, so text ≈ 77 px and
            // alpha ≈ 156; rows at half the height or farther stay at 50 px and alpha 40.
            mPaint.setTextSize(mMinTextSize + (mMaxTextSize - mMinTextSize) * scale);
            mPaint.setColor(i == 0 ? mColorSelected : mColorNormal);
            // Alpha is set after setColor because setColor replaces the paint's alpha with the
            // color's own.
            mPaint.setAlpha((int) (40 + 215 * scale));
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // Ascent is negative, so subtracting half of ascent + descent moves the baseline down
            // until the glyphs are centred on y.
            float baseline = y - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(mDataList.get(index), mViewWidth / 2f, baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDataList.isEmpty()) {
            // With no items there is nothing to drag, so touches get the default View handling.
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mSnapAnimator != null) {
                    // Cancelling a running snap stops its report, and the new drag continues from
                    // the offset where the snap stopped.
                    mSnapAnimator.cancel();
                }
                mLastDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                mMoveLen += event.getY() - mLastDownY;
                mLastDownY = event.getY();
                // 拖过半项就换到相邻项
                while (mMoveLen > mItemHeight / 2 && mCurrentSelected > 0) {
                    // With rows 160 apart, an offset of 90 passes 80, so the previous item is
                    // selected and the offset becomes -70, leaving the same row under the finger.
                    mCurrentSelected--;
                    mMoveLen -= mItemHeight;
                }
                while (mMoveLen < -mItemHeight / 2 && mCurrentSelected < mDataList.size() - 1) {
                    mCurrentSelected++;
                    mMoveLen += mItemHeight;
                }
                // 到头后不再继续拖
                mMoveLen = Math.max(-mItemHeight / 2, Math.min(mItemHeight / 2, mMoveLen));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                snapBack();
                break;
        }
        // Every event is consumed while there are items, ACTION_DOWN included, which is what makes
        // the later move and up events arrive here.
        return true;
    }

    /**
     * Slides the selected item back to the middle, then reports it.
     */
    private void snapBack() {
        mSnapAnimator = ValueAnimator.ofFloat(mMoveLen, 0);
        mSnapAnimator.setDuration(150);
        mSnapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mMoveLen = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mSnapAnimator.addListener(new AnimatorListenerAdapter() {
            // Each snap has its own flag: a cancelled ValueAnimator still calls onAnimationEnd
            // after onAnimationCancel, and the flag keeps a snap stopped by a new touch from
            // reporting a selection.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    mMoveLen = 0;
                    performSelect();
                }
            }
        });
        mSnapAnimator.start();
    }

    private void performSelect() {
        if (mSelectListener != null) {
            mSelectListener.onSelect(mDataList.get(mCurrentSelected), mCurrentSelected);
        }
    }
}
