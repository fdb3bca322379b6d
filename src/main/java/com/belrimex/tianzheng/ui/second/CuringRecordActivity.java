/*
 * Lists the user's past maintenance requests page by page, with pull-to-refresh and load-more. A
 * tapped row opens read-only in CuringOnlineActivity. onRefresh and onLoadMoreRequested both go
 * through getList, which reads the inherited page, pageSize and isRefresh state. A refresh resets
 * page to 1 and replaces the rows, and later pages are appended. page advances only after a
 * successful page that still leaves items unloaded.
 */
package com.belrimex.tianzheng.ui.second;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.belrimex.base.BaseActivitySwipe;
import com.belrimex.base.DataResult;
import com.belrimex.bean.CuringDetailInfo;
import com.belrimex.net.retrofit.RetrofitUtil;
import com.belrimex.tianzheng.R;
import com.belrimex.util.CommonUtils;
import com.belrimex.util.LocalData;
import com.belrimex.util.toast.ToastCompat;

import java.util.ArrayList;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CuringRecordActivity extends BaseActivitySwipe implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    @BindView(R.id.rcv_curingrecord)
    RecyclerView rcvCuringrecord;
    @BindView(R.id.srf_curingrecord)
    SwipeRefreshLayout srfCuringrecord;

    BaseQuickAdapter<CuringDetailInfo, BaseViewHolder> adapter;
    /** The page request in flight; a refresh cancels it so a stale page cannot land after. */
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curing_record);
        ButterKnife.bind(this);
        setView();
        setListener();
        // The first load goes through onRefresh so the spinner and paging state start as for a
        // pull.
        onRefresh();
    }

    private void setView() {
        setBack(null);
        setTitle("历史纪录");
        // Each row shows the photo with a placeholder while loading, then the device ID,
        // description and creation time.
        adapter = new BaseQuickAdapter<CuringDetailInfo, BaseViewHolder>(R.layout.item_curing_online, new ArrayList<CuringDetailInfo>()) {
            @Override
            protected void convert(BaseViewHolder helper, CuringDetailInfo item) {
                Glide.with(CuringRecordActivity.this).load(item.getPhoto()).placeholder(R.mipmap.default_pic).dontAnimate().into((ImageView) helper.getView(R.id.riv_curingrecord));
                helper.setText(R.id.tv_curingol_title, item.getDevID());
                helper.setText(R.id.tv_curingol_content, item.getMaintenanceDescription());
                helper.setText(R.id.tv_curingol_time, item.getCreateTime());
            }
        };
        rcvCuringrecord.setLayoutManager(new LinearLayoutManager(this));
        rcvCuringrecord.setAdapter(adapter);
        srfCuringrecord.setColorSchemeResources(R.color.base_blue, android.R.color.black);
    }

    private void setListener() {
        adapter.setOnLoadMoreListener(this);
        srfCuringrecord.setOnRefreshListener(this);
        rcvCuringrecord.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter ad, View view, int position) {
                Intent intent = new Intent(CuringRecordActivity.this, CuringOnlineActivity.class);
                // The row's ID becomes the "id" extra, which puts CuringOnlineActivity into view
                // mode.
                intent.putExtra("id", adapter.getData().get(position).getID());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onRefresh() {
        // The reset runs later from the layout's queue on the UI thread, not inside this call.
        srfCuringrecord.post(new Runnable() {
            @Override
            public void run() {
                if (subscription != null)
                    subscription.unsubscribe();
                isRefresh = true;
                // Re-enables load-more, which an earlier loadMoreEnd may have turned off.
                adapter.setEnableLoadMore(true);
                srfCuringrecord.setRefreshing(true);
                page = 1;
                getList();
            }
        });
    }

    /**
     * Requests the current page with the stored token; page and pageSize go as strings.
     */
    private void getList() {
        Observable<DataResult<ArrayList<CuringDetailInfo>>> observable = RetrofitUtil
                .createApiService().maintenanceList(LocalData.getInstance().getUserInfo().getToken(), page + "", pageSize + "");
        // Kept so a later refresh can unsubscribe it.
        subscription = observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DataResult<ArrayList<CuringDetailInfo>>>() {
                    @Override
                    public void onCompleted() {
                        srfCuringrecord.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        CommonUtils.disposeSoapDataException(e.getMessage());
                        srfCuringrecord.setRefreshing(false);
                        adapter.loadMoreFail();
                    }

                    @Override
                    public void onNext(DataResult<ArrayList<CuringDetailInfo>> res) {
                        if (res.getRescode().equals("00")) {
                            if (isRefresh) {
                                // A refresh replaces all rows and clears the flag so the next page
                                // is appended.
                                adapter.setNewData(res.getData());
                                isRefresh = false;
                            } else {
                                adapter.addData(res.getData());
                            }
                            // Compares loaded rows with the server total. For example, 10 loaded
                            // of "25" moves page to 2, while 25 of "25" ends loading.
                            if (adapter.getData().size() == Integer.parseInt(res.getTotlecount())) {
                                adapter.loadMoreEnd(true);
                            } else {
                                page++;
                                adapter.loadMoreComplete();
                            }
                        } else {
                            // Any code other than "00", "09" included, only shows the message and
                            // fails the load-more.
                            ToastCompat.show(res.getMsg());
                            adapter.loadMoreFail();
                        }
                    }
                });
    }

    @Override
    public void onLoadMoreRequested() {
        getList();
    }
}
