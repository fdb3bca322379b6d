package com.belrimex.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * GridLayoutManager whose vertical scrolling can be switched off, for grids inside a scrolling
 * parent. Scrolling starts switched off.
 */
public class NoScrollGridLayoutManager extends GridLayoutManager {

    private boolean isScrollEnabled = false;

    public NoScrollGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public void setScrollEnabled(boolean flag) {
        this.isScrollEnabled = flag;
    }

    @Override
    public boolean canScrollVertically() {
        return isScrollEnabled && super.canScrollVertically();
    }
}
