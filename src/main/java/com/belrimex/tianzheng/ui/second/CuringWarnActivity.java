/*
 * Shows the user's maintenance reminders as a two-column grid of cards, loaded from the server
 * with the stored login token. onCreate binds the views and lets setView build the adapter and the
 * swipe listener, then calls onRefresh itself for the first load. Every later swipe takes the same
 * onRefresh to getList path. The RxJava chain does the request on an IO thread and handles the
 * reply on the main thread, where a successful list replaces the grid contents and the spinner is
 * cleared once the call ends.
 */
package com.belrimex.tianzheng.ui.second;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrimex.base.BaseActivitySwipe;
import com.belrimex.base.BaseApplication;
import com.belrimex.base.DataResult;
import com.belrimex.bean.CuringInfo;
import com.belrimex.net.retrofit.RetrofitUtil;
import com.belrimex.tianzheng.R;
import com.belrimex.util.CommonUtils;
import com.belrimex.util.LocalData;
import com.belrimex.util.toast.ToastCompat;

import java.util.ArrayList;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CuringWarnActivity extends BaseActivitySwipe implements SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.rcv_curing)
    RecyclerView rcvCuring;
    @BindView(R.id.srl_curing)
    SwipeRefreshLayout srlCuring;
    private BaseQuickAdapter<CuringInfo, BaseViewHolder> adapter;

    /**
     * Six card images used in turn, chosen by adapter position in convert.
     */
    private int[] imageId = {
            R.mipmap.curing_1,
            R.mipmap.curing_2,
            R.mipmap.curing_3,
            R.mipmap.curing_4,
            R.mipmap.curing_5,
            R.mipmap.curing_6
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curing_warn);
        // Binding must come after setContentView and before setView, because setView uses
        // rcvCuring and srlCuring right away.
        ButterKnife.bind(this);

        setView();
        onRefresh();
    }


    private void setView() {
        setTitle("保养提醒");
        setBack(null);

        // The adapter starts with an empty list, and getList later replaces it through setNewData.
        adapter = new BaseQuickAdapter<CuringInfo, BaseViewHolder>(R.layout.item_curing,
                new ArrayList<CuringInfo>()) {
            @Override
            protected void convert(BaseViewHolder helper, CuringInfo item) {
                ImageView iv = helper.getView(R.id.iv_curing);
                // Position modulo 6 cycles through imageId, so the item at position 13 gives 13 %
                // 6 = 1 and shows curing_2.
                iv.setImageResource(imageId[helper.getPosition() % 6]);
                helper.setText(R.id.tv_curing_id, item.getDeviceID());
                helper.setText(R.id.tv_curing_hour, item.getRemainingTime());
            }
        };
        rcvCuring.setLayoutManager(new GridLayoutManager(this, 2));
        rcvCuring.setAdapter(adapter);

        srlCuring.setColorSchemeResources(R.color.base_blue, android.R.color.black);
        srlCuring.setOnRefreshListener(this);
    }

    private void getList() {
        Observable<DataResult<ArrayList<CuringInfo>>> observable = RetrofitUtil.createApiService()
                .maintenance(LocalData.getInstance().getUserInfo().getToken());

        // The network call runs on an IO scheduler, and all four callbacks below run on the main
        // thread so they can touch the views.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DataResult<ArrayList<CuringInfo>>>() {
                    @Override
                    public void onCompleted() {
                        // onCompleted and onError both stop the spinner, so it is cleared
                        // whichever way the Observable ends.
                        srlCuring.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        CommonUtils.disposeSoapDataException(throwable.getMessage());
                        srlCuring.setRefreshing(false);
                    }

                    @Override
                    public void onNext(DataResult<ArrayList<CuringInfo>> response) {
                        // "00" replaces the grid with the returned list, "09" shows the message
                        // and asks the application to log in again, and any other code only shows
                        // the message and keeps the current list.
                        if (response.getRescode().equals("00")) {
                            adapter.setNewData(response.getData());
                        } else if (response.getRescode().equals("09")) {
                            ToastCompat.show(response.getMsg());
                            BaseApplication.getInstance().reLogin(CuringWarnActivity.this);
                        } else {
                            ToastCompat.show(response.getMsg());
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        // The work is queued on the layout's message queue, so the spinner is switched on from the
        // UI thread even for the first call made inside onCreate.
        srlCuring.post(new Runnable() {
            @Override
            public void run() {
                srlCuring.setRefreshing(true);
                getList();
            }
        });
    }
}
