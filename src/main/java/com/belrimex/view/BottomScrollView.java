package com.belrimex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that tells its listener when the content has been scrolled to the bottom. The
 * listener fires once each time the bottom is reached, not again while it stays there.
 */
public class BottomScrollView extends ScrollView {

    private OnScrollToBottomListener onScrollToBottom;
    private boolean isBottom;

    public interface OnScrollToBottomListener {
        void onScrollBottomListener(boolean isbottom);
    }

    public BottomScrollView(Context context) {
        super(context);
    }

    public BottomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A null listener stops the reports.
     */
    public void setOnScrollToBottomLintener(OnScrollToBottomListener listener) {
        this.onScrollToBottom = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        View child = getChildAt(0);
        if (child == null) {
            return;
        }
        // 滚动到底部：已滚动距离 + 可见高度 >= 内容高度
        boolean bottom = t + getHeight() >= child.getMeasuredHeight();
        if (bottom && !isBottom && onScrollToBottom != null) {
            onScrollToBottom.onScrollBottomListener(true);
        }
        isBottom = bottom;
    }
}
