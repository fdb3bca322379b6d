package com.belrimex.view.fastscrollrecycleview;

/**
 * Fast scroller interface to tracks when the fast scroller is engaged for touch mode.
 */
public interface OnFastScrollStateChangeListener {

    /**
     * Fires when touch-driven fast scrolling begins; onFastScrollStop marks its end.
     */
    void onFastScrollStart();

    void onFastScrollStop();
}
