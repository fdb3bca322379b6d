/*
 * Binds a caller-owned list to ListView or GridView rows. getView asks ViewHolder for a holder,
 * which inflates mItemLayoutId only when the list view offers no recycled row. It then hands the
 * holder and the item to the subclass's convert to fill the widgets. onDateChange swaps the list
 * reference and redraws.
 */
package com.belrimex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView/GridView 通用适配器，子类在convert中填充item
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected LayoutInflater mInflater;
    protected Context mContext;
    /**
     * Held by reference, not copied, and must be non-null, because getCount and getItem use it
     * directly.
     */
    protected List<T> mDatas;
    protected final int mItemLayoutId;

    public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.mDatas = mDatas;
        this.mItemLayoutId = itemLayoutId;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, not a property of the item, so an item's id changes when the
        // list shifts.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
        convert(viewHolder, getItem(position));
        return viewHolder.getConvertView();
    }

    /**
     * 数据变化时替换数据并刷新
     */
    public void onDateChange(List<T> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    public abstract void convert(ViewHolder helper, T item);
}
