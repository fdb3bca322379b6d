/*
 * Paints a thumb over the list and maps thumb drags to item positions. onInterceptTouchEvent and
 * onTouchEvent both go through handleTouch, so a down on the thumb is taken from the child views
 * and the moves that follow drive scrollToFraction; isDragging carries the state between those
 * calls. The thumb is neither drawn nor touchable unless canFastScroll holds.
 */
package com.belrimex.view.fastscrollrecycleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.belrimex.tianzheng.R;

/**
 * RecyclerView with a draggable thumb along its edge (the right edge, or the left one in RTL).
 * The thumb shows while the content is taller than the view; dragging it jumps the list to the
 * same fraction of its items.
 */
public class FastScrollRecyclerView extends RecyclerView {

    private Paint thumbPaint;
    private RectF thumbRect = new RectF();
    private int thumbWidth;
    private int thumbHeight;
    /** 拖动把手的触摸宽度，比把手本身宽 */
    private int touchWidth;
    private boolean isDragging;

    public FastScrollRecyclerView(Context context) {
        this(context, null);
    }

    public FastScrollRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FastScrollRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        thumbWidth = Utils.toPixels(getResources(), 6);
        thumbHeight = Utils.toPixels(getResources(), 48);
        touchWidth = Utils.toPixels(getResources(), 24);
        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setColor(ContextCompat.getColor(context, R.color.base_blue));
        thumbPaint.setAlpha(160);
    }

    private boolean canFastScroll() {
        // A positive item count is what lets scrollToFraction use count - 1 as the last position.
        return computeVerticalScrollRange() > getHeight() && getAdapter() != null && getAdapter().getItemCount() > 0;
    }

    private void updateThumbRect() {
        // Range minus extent is the largest offset: with a range of 3000 px, an extent of 1000 and
        // an offset of 500, fraction is 0.25, and with a 1000 px view and a 100 px thumb its top
        // lands at 0.25 × 900 = 225.
        int range = computeVerticalScrollRange() - computeVerticalScrollExtent();
        float fraction = range > 0 ? (float) computeVerticalScrollOffset() / range : 0;
        float top = fraction * (getHeight() - thumbHeight);
        float left = Utils.isRtl(getResources()) ? 0 : getWidth() - thumbWidth;
        thumbRect.set(left, top, left + thumbWidth, top + thumbHeight);
    }

    @Override
    public void draw(Canvas c) {
        // Drawing after super.draw puts the thumb above the children.
        super.draw(c);
        if (canFastScroll()) {
            updateThumbRect();
            c.drawRoundRect(thumbRect, thumbWidth / 2f, thumbWidth / 2f, thumbPaint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return handleTouch(e) || super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return handleTouch(e) || super.onTouchEvent(e);
    }

    /**
     * Returns true while the touch belongs to the thumb.
     */
    private boolean handleTouch(MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The isDragging check keeps a down already taken in onInterceptTouchEvent from
                // being tested again when the same event reaches onTouchEvent; the disallow
                // request stops a scrolling parent from taking the drag.
                if (!isDragging && canFastScroll() && isInThumb(e.getX(), e.getY())) {
                    isDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return isDragging;
            case MotionEvent.ACTION_MOVE:
                if (isDragging) {
                    scrollToFraction(e.getY());
                }
                return isDragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isDragging) {
                    isDragging = false;
                    return true;
                }
                return false;
        }
        return isDragging;
    }

    private boolean isInThumb(float x, float y) {
        updateThumbRect();
        boolean inEdge = Utils.isRtl(getResources()) ? x <= touchWidth : x >= getWidth() - touchWidth;
        // The touch area is a touchWidth strip along the thumb's edge that reaches half a thumb
        // height above and below it: a 100 px thumb spanning 225 to 325 accepts Y from 175 to 375.
        return inEdge && y >= thumbRect.top - thumbHeight / 2f && y <= thumbRect.bottom + thumbHeight / 2f;
    }

    private void scrollToFraction(float y) {
        // Subtracting half a thumb keeps the finger at the thumb's centre: with a 1000 px view, a
        // 100 px thumb and Y 500, fraction is 450 / 900 = 0.5, so 40 items give position 20;
        // fraction 1 would give 40, capped at 39.
        float fraction = (y - thumbHeight / 2f) / (getHeight() - thumbHeight);
        fraction = Math.max(0f, Math.min(1f, fraction));
        int count = getAdapter().getItemCount();
        int position = Math.min(count - 1, (int) (fraction * count));
        // Offset 0 puts the target item at the top, while plain scrollToPosition only brings it
        // into view.
        if (getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, 0);
        } else {
            scrollToPosition(position);
        }
        invalidate();
    }
}
