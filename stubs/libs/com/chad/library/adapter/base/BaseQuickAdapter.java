/* Stand-in for the BaseRecyclerViewAdapterHelper library (not served here): a RecyclerView adapter
 * that keeps a data list, binds each row through convert(holder, item), shows header views as
 * extra rows before the data, and asks its RequestLoadMoreListener for the next page when the
 * last data row is bound. */
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    /** Header rows use view types HEADER_VIEW, HEADER_VIEW + 1, ... */
    private static final int HEADER_VIEW = Integer.MIN_VALUE;

    private final int layoutResId;
    protected List<T> mData;
    private final List<View> headerViews = new ArrayList<>();

    private RequestLoadMoreListener loadMoreListener;
    private boolean loadMoreEnable;
    private boolean loading;
    private RecyclerView recyclerView;

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.mData = data == null ? new ArrayList<T>() : data;
    }

    /** For adapters that choose the row layout per view type (BaseMultiItemQuickAdapter). */
    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    protected abstract void convert(K helper, T item);

    // ---------------------------------------------------------------- data

    public List<T> getData() {
        return mData;
    }

    /** Replaces the list (the given list itself is kept) and ends any load-more in progress. */
    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        loading = false;
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> newData) {
        int start = mData.size();
        mData.addAll(newData);
        notifyItemRangeInserted(getHeaderLayoutCount() + start, newData.size());
    }

    // ---------------------------------------------------------------- headers

    public void addHeaderView(View header) {
        headerViews.add(header);
        notifyItemInserted(headerViews.size() - 1);
    }

    public int getHeaderLayoutCount() {
        return headerViews.size();
    }

    // ---------------------------------------------------------------- load more

    /** Setting the listener also enables load-more. */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
        this.loadMoreListener = listener;
        this.loadMoreEnable = true;
        this.loading = false;
    }

    public void setEnableLoadMore(boolean enable) {
        this.loadMoreEnable = enable;
    }

    /** The page arrived; the next bind of the last row may ask again. */
    public void loadMoreComplete() {
        loading = false;
    }

    /** No more pages: stop asking until setEnableLoadMore(true). */
    public void loadMoreEnd(boolean gone) {
        loading = false;
        loadMoreEnable = false;
    }

    /** The page failed; the next bind of the last row asks for it again. */
    public void loadMoreFail() {
        loading = false;
    }

    private void autoLoadMore(int position) {
        if (loadMoreListener == null || !loadMoreEnable || loading || mData.isEmpty()
                || position != getItemCount() - 1) {
            return;
        }
        loading = true;
        // Posted, so the caller never changes the adapter while the RecyclerView lays out.
        Runnable request = new Runnable() {
            @Override
            public void run() {
                if (loading && loadMoreEnable && loadMoreListener != null) {
                    loadMoreListener.onLoadMoreRequested();
                }
            }
        };
        if (recyclerView != null) {
            recyclerView.post(request);
        } else {
            request.run();
        }
    }

    // ---------------------------------------------------------------- RecyclerView.Adapter

    @Override
    public int getItemCount() {
        return headerViews.size() + mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerViews.size()) {
            return HEADER_VIEW + position;
        }
        return getDefItemViewType(position - headerViews.size());
    }

    /** View type of a data row; position is a data position. */
    protected int getDefItemViewType(int position) {
        return 0;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        int headerIndex = viewType - HEADER_VIEW;
        if (headerIndex >= 0 && headerIndex < headerViews.size()) {
            View header = headerViews.get(headerIndex);
            if (header.getParent() instanceof ViewGroup) {
                ((ViewGroup) header.getParent()).removeView(header);
            }
            if (header.getLayoutParams() == null) {
                header.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return createBaseViewHolder(header);
        }
        return onCreateDefViewHolder(parent, viewType);
    }

    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, layoutResId);
    }

    protected K createBaseViewHolder(ViewGroup parent, int layoutResId) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        return createBaseViewHolder(view);
    }

    /** Every caller uses BaseViewHolder itself as K. */
    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (position < headerViews.size()) {
            return;
        }
        convert(holder, mData.get(position - headerViews.size()));
        autoLoadMore(position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }
}
