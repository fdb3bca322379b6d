/*
 * Caches one list row and its child views. get either builds a holder that inflates the row and
 * stores itself in the row's tag, or recovers that holder from a recycled row. getView then looks
 * up each child id once and remembers the result.
 */
package com.belrimex.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * ListView/GridView 通用ViewHolder，缓存item中的控件
 */
public class ViewHolder {
    private final SparseArray<View> mViews;
    private int mPosition;
    private View mConvertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.mPosition = position;
        this.mViews = new SparseArray<View>();
        // attachToRoot is false because the list view adds the returned row itself; parent only
        // supplies layout params.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    /**
     * 拿到一个ViewHolder对象，convertView为空时新建
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId, position);
        }
        // Assumes every recycled row was made here from the same layoutId, because layoutId is not
        // checked on reuse.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.mPosition = position;
        return holder;
    }

    public View getConvertView() {
        return mConvertView;
    }

    /**
     * 通过控件的Id获取控件，没有则加入views
     */
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            // A missing id caches null, and since the get above then returns null again, the
            // lookup repeats on every call.
            mViews.put(viewId, view);
        }
        // Unchecked cast: the type is not verified here, so a wrong expected type fails with
        // ClassCastException at the caller.
        return (T) view;
    }

    /**
     * 为TextView设置字符串
     */
    public ViewHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public int getPosition() {
        return mPosition;
    }
}
