/*
 * Shows a paged ranking list of devices for one ranking type, with the user's own ranking in a
 * header above it, and opens CreditDetailActivity for a tapped row. onCreateView binds the views,
 * builds the adapter and header, attaches the listeners and then calls onRefresh. onRefresh resets
 * to page 1 and starts the list request and the own-ranking request together. Later pages come
 * from onLoadMoreRequested, which reuses getList with the page counter that the last successful
 * response advanced. isRefresh tells the list callback whether to replace or append data.
 */
package com.belrimex.tianzheng.ui.second;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrimex.base.ApiConfig;
import com.belrimex.base.BaseApplication;
import com.belrimex.base.DataResult;
import com.belrimex.bean.CreditInfo;
import com.belrimex.bean.UserInfo;
import com.belrimex.net.retrofit.RetrofitUtil;
import com.belrimex.tianzheng.R;
import com.belrimex.util.CommonUtils;
import com.belrimex.util.LocalData;
import com.belrimex.util.ScreenUtils;
import com.belrimex.util.toast.ToastCompat;

import java.util.ArrayList;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class CreditFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

  @BindView(R.id.rcv_credit)
  RecyclerView rcvCredit;
  @BindView(R.id.srl_credit)
  SwipeRefreshLayout srlCredit;
  Unbinder unbinder;

  private BaseQuickAdapter<CreditInfo, BaseViewHolder> adapter;
  private boolean isRefresh = true;              //是否为刷新
  private boolean hasMy = false;                 //是否加载过自己的排名
  /**
   * Read from the arguments in onCreate; sent with both requests and passed on to the detail
   * activity.
   */
  private int type;
  /**
   * 1-based page number; reset on refresh and advanced only after a page arrives and more rows
   * remain.
   */
  private int page = 1;
  private int pageSize = 15;
  private View headerView;
  /** The list and own-ranking requests, cancelled when the view goes (onRefresh starts them again). */
  private CompositeSubscription subscriptions = new CompositeSubscription();

  /**
   * imageId and colors are indexed by position minus 1, so they cover exactly adapter positions 1
   * to 3.
   */
  private int[] imageId = new int[]{R.mipmap.rank_1, R.mipmap.rank_2, R.mipmap.rank_3};
  private String[] colors = new String[]{"#f7aa0a", "#9091b0", "#b07b82"};

  public CreditFragment() {
  }

  public static CreditFragment newInstance(int type) {
    CreditFragment fragment = new CreditFragment();
    Bundle args = new Bundle();
    // Kept in the arguments so onCreate can read it back when the fragment is recreated.
    args.putInt("type", type);
    fragment.setArguments(args);
    DisplayMetrics dm = new DisplayMetrics();
    dm = BaseApplication.getInstance().getApplicationContext().getResources().getDisplayMetrics();
    float density = dm.density; // 屏幕密度（像素比例：0.75/1.0/1.5/2.0）
    System.out.println(density + "*******");
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without arguments, type stays 0.
    if (getArguments() != null) {
      type = getArguments().getInt("type");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View view = inflater.inflate(R.layout.fragment_credit, container, false);
    // Must come before setView, which uses rcvCredit and srlCredit.
    unbinder = ButterKnife.bind(this, view);
    setView();
    setListener();
    onRefresh();
    return view;
  }

  private void setView() {
    srlCredit.setColorSchemeResources(R.color.base_blue, android.R.color.black);
    // The header occupies adapter position 0, so data item 0 is at position 1. For example, item 0
    // gets imageId[0] and colors[0], and item 3 (position 4) shows the text "4".
    adapter = new BaseQuickAdapter<CreditInfo, BaseViewHolder>(R.layout.item_credit, new ArrayList<CreditInfo>()) {
      @Override
      protected void convert(BaseViewHolder helper, CreditInfo item) {
        helper.setText(R.id.tv_rank_no, item.getDeviceID());
        // Work time is parsed and rounded up: "12.3" shows 13. An empty or non-numeric string
        // throws NumberFormatException.
        helper.setText(R.id.tv_rank_h, "" + (int) Math.ceil(Double.parseDouble(item.getWorkTime())));
        if (helper.getPosition() > 3) {
          helper.setText(R.id.tv_rank, "" + helper.getPosition());
          helper.getView(R.id.tv_rank).setVisibility(View.VISIBLE);
          helper.getView(R.id.iv_rank_icon).setVisibility(View.INVISIBLE);
          // Rows are recycled, so each branch sets visibility, height and colours again. A row
          // that was once a top-three row is fully reset at 44dp, and a top-three row gets 54dp.
          helper.getConvertView().setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(getActivity(), 44)));
          ((TextView) helper.getView(R.id.tv_rank_h)).setTextColor(getResources().getColor(R.color.hint_grey));
          ((TextView) helper.getView(R.id.tv_rank_hour)).setTextColor(getResources().getColor(R.color.hint_grey));
        } else {
          helper.getConvertView().setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(getActivity(), 54)));
          helper.getView(R.id.tv_rank).setVisibility(View.INVISIBLE);
          helper.getView(R.id.iv_rank_icon).setVisibility(View.VISIBLE);
          ((ImageView) helper.getView(R.id.iv_rank_icon)).setImageResource(imageId[helper.getPosition() - 1]);
          ((TextView) helper.getView(R.id.tv_rank_h)).setTextColor(Color.parseColor(colors[helper.getPosition() - 1]));
          ((TextView) helper.getView(R.id.tv_rank_hour)).setTextColor(Color.parseColor(colors[helper.getPosition() - 1]));
        }
      }
    };
    // Inflated with no parent; setSelf fills it with the user's own ranking.
    headerView = getActivity().getLayoutInflater().inflate(R.layout.headview_rank, null);
    adapter.addHeaderView(headerView);
    // The stored user info must be present; the photo URL is baseUrl followed by the photo path.
    UserInfo userInfo = LocalData.getInstance().getUserInfo();
    Glide.with(getActivity()).load(ApiConfig.baseUrl + userInfo.getPhoto()).placeholder(R.mipmap.default_head).dontAnimate().into((ImageView) headerView.findViewById(R.id.rank_head));
    rcvCredit.setLayoutManager(new LinearLayoutManager(getActivity()));
    rcvCredit.setAdapter(adapter);
  }

  private void setListener() {
    adapter.setOnLoadMoreListener(this);
    srlCredit.setOnRefreshListener(this);
    rcvCredit.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
      @Override
      public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Passes the tapped device's ID and the same ranking type to the detail screen.
        Intent intent = new Intent(getActivity(), CreditDetailActivity.class);
        intent.putExtra("id", CreditFragment.this.adapter.getData().get(position).getDeviceID());
        intent.putExtra("type", type);
        startActivity(intent);
      }
    });
  }

  /**
   * Requests page `page` of `pageSize` rows for this type, using the stored token. The call runs
   * on the io scheduler, and its callbacks run on the main thread.
   */
  private void getList() {
    Observable<DataResult<ArrayList<CreditInfo>>> observable =
            RetrofitUtil.createApiService().deviceRankingList1(LocalData.getInstance().getUserInfo().getToken(), type + "", page + "", pageSize + "");
    subscriptions.add(observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<DataResult<ArrayList<CreditInfo>>>() {
              @Override
              public void onCompleted() {
                // Guarded because the bound field is null once unbind has run.
                if (srlCredit != null) {
                  srlCredit.setRefreshing(false);
                }
              }

              @Override
              public void onError(Throwable e) {
                CommonUtils.disposeSoapDataException(e.getMessage());
                srlCredit.setRefreshing(false);
                // Marks the load-more footer as failed; page is unchanged, so a retry asks for the
                // same page.
                adapter.loadMoreFail();
              }

              @Override
              public void onNext(DataResult<ArrayList<CreditInfo>> creditInfoArrayListResponse) {
                // Only rescode "00" counts as success; any other code shows the server message.
                if (creditInfoArrayListResponse.getRescode().equals("00")) {
                  // After a refresh the first page replaces the old list, and the flag is cleared
                  // so later pages are appended.
                  if (isRefresh) {
                    adapter.setNewData(creditInfoArrayListResponse.getData());
                    isRefresh = false;
                  } else {
                    adapter.addData(creditInfoArrayListResponse.getData());
                  }
                  // Paging stops when the loaded count equals the total. For example, with a total
                  // of 32: page 1 gives 15 rows, page 2 brings 30 and advances page to 3, and page
                  // 3 brings 32 and ends loading. A non-numeric total throws.
                  if (adapter.getData().size() == Integer.parseInt(creditInfoArrayListResponse.getTotlecount())) {
                    adapter.loadMoreEnd(true);
                  } else {
                    // Advanced only here, so a failed or final response never skips a page.
                    page = page + 1;
                    adapter.loadMoreComplete();
                  }
                } else {
                  ToastCompat.show(creditInfoArrayListResponse.getMsg());
                  adapter.loadMoreFail();
                }
              }
            }));
  }

  /**
   * Fetches the user's own ranking for this type; only the first element of the returned list is
   * used.
   */
  private void getMyRanking() {
    Observable<DataResult<ArrayList<CreditInfo>>> observable = RetrofitUtil.createApiService().selfRanking1(LocalData.getInstance().getUserInfo().getToken(), type + "");
    subscriptions.add(observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<DataResult<ArrayList<CreditInfo>>>() {
              @Override
              public void onCompleted() {
                if (srlCredit != null) {
                  srlCredit.setRefreshing(false);
                }
              }

              @Override
              public void onError(Throwable e) {
                CommonUtils.disposeSoapDataException(e.getMessage());
                srlCredit.setRefreshing(false);
                adapter.loadMoreFail();
              }

              @Override
              public void onNext(DataResult<ArrayList<CreditInfo>> creditInfoArrayListResponse) {
                if (creditInfoArrayListResponse.getRescode().equals("00")) {
                  hasMy = true;
                  // An empty list leaves the header as it was.
                  if (creditInfoArrayListResponse.getData().size() > 0) {
                    setSelf(creditInfoArrayListResponse.getData().get(0));
                  }
                } else if (creditInfoArrayListResponse.getRescode().equals("09")) {
                  if (!getActivity().isFinishing()) {
                    ToastCompat.show(creditInfoArrayListResponse.getMsg());
                    BaseApplication.getInstance().reLogin(getActivity());
                  }
                } else {
                  ToastCompat.show(creditInfoArrayListResponse.getMsg());
                }
              }
            }));
  }

  /**
   * A ranking of "0" leaves the header untouched. Otherwise the header is shown, and the rank and
   * rounded-up hours are set, each only when its string is non-empty ("7.01" shows 8).
   */
  private void setSelf(CreditInfo creditInfo) {
    if (!creditInfo.getRanking().equals("0")) {
      headerView.setVisibility(View.VISIBLE);
      if (creditInfo.getRanking().length() > 0) {
        ((TextView) headerView.findViewById(R.id.tv_rank_my)).setText(creditInfo.getRanking());
      }
      if (creditInfo.getWorkTime().length() > 0) {
        ((TextView) headerView.findViewById(R.id.tv_rank_h)).setText("" + (int) Math.ceil(Double.parseDouble(creditInfo.getWorkTime())));
      }
    }
  }

  @Override
  public void onLoadMoreRequested() {
    // Uses the page left by the last successful list response.
    getList();
  }

  @Override
  public void onRefresh() {
    // Posting defers the reset to the view's message queue, so it runs after onCreateView has
    // returned the layout.
    srlCredit.post(new Runnable() {
      @Override
      public void run() {
        isRefresh = true;
        // Re-enables paging after an earlier loadMoreEnd.
        adapter.setEnableLoadMore(true);
        srlCredit.setRefreshing(true);
        // Reset before getList so the first page is the one requested.
        page = 1;
        getList();
        // Both requests run in parallel, and whichever completes first stops the refresh spinner.
        getMyRanking();
      }
    });
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Cancels the pending requests, whose callbacks use the views, then nulls the bound fields.
    subscriptions.clear();
    unbinder.unbind();
  }
}
