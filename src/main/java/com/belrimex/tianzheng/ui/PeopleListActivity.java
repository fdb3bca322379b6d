/*
 * Shows a paged, searchable list of members, with an ad banner header added once ads arrive.
 * onCreate sets up the adapter and listeners, then calls onRefresh. onRefresh resets paging and
 * cancels the running request, fetches ads until they have been received, and calls getList. Each
 * keystroke in the search box cancels the pending search and the running request, then schedules
 * the shared runnable 500 ms later, which calls onRefresh. getList either replaces or appends rows
 * depending on isRefresh, and advances page until the row count equals the server's total. The
 * handlers coordinate through title, isRefresh, page and subscription.
 */
package com.belrimex.tianzheng.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.belrimex.base.ApiConfig;
import com.belrimex.base.BaseActivitySwipe;
import com.belrimex.base.DataResult;
import com.belrimex.bean.AdInfo;
import com.belrimex.bean.MenberInfo;
import com.belrimex.net.retrofit.RetrofitUtil;
import com.belrimex.tianzheng.R;
import com.belrimex.util.CommonUtils;
import com.belrimex.util.ScreenUtils;
import com.belrimex.util.toast.ToastCompat;
import com.belrimex.view.RecycleViewDivider;
import com.belrimex.view.fastscrollrecycleview.FastScrollRecyclerView;
import com.yyydjk.library.BannerLayout;

import java.util.ArrayList;
import java.util.Calendar;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 类名：PeopleListActivity
 * 描述 : 人才列表
 */
public class PeopleListActivity extends BaseActivitySwipe implements
        SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.srl_people)
    SwipeRefreshLayout srlPeople;
    @BindView(R.id.rlv_people)
    FastScrollRecyclerView rlvPeople;
    @BindView(R.id.et_people_search)
    EditText etPeopleSearch;
    @BindView(R.id.iv_people_search)
    ImageView ivPeopleSearch;
    /**
     * Its data list is the source of truth for the load-more end check and for mapping a clicked
     * position to a member id.
     */
    private BaseQuickAdapter<MenberInfo, BaseViewHolder> adapter;
    private Subscription subscription;
    /**
     * Trimmed search text, updated on every keystroke, so later page loads keep the same filter as
     * the first page.
     */
    private String title = "";
    /**
     * True from onRefresh until the first successful page arrives; it decides whether rows are
     * replaced or appended.
     */
    private boolean isRefresh = true; //是否下拉刷新

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_peoplelist);
        ButterKnife.bind(this);
        setBack(null);
        initRecycleView();
        setListener();
        // Loads the first page, with no filter, when the screen opens.
        onRefresh();
    }

    private void initRecycleView() {
        srlPeople.setColorSchemeResources(R.color.base_blue, android.R.color.black);
        adapter = new BaseQuickAdapter<MenberInfo, BaseViewHolder>(R.layout.item_people, new ArrayList<MenberInfo>()) {

            @Override
            protected void convert(BaseViewHolder helper, MenberInfo item) {
                helper.setText(R.id.tv_peodt_name, item.getMembername());
                helper.setText(R.id.tv_people_job, item.getJobname());
                helper.setText(R.id.tv_people_loc, item.getJuzhudi());
                // workyear is a count of years, shown with the 年经验 suffix.
                helper.setText(R.id.tv_people_jinyan, item.getWorkyear() + "年经验");
                helper.setText(R.id.tv_people_edu, item.getXueli());
                Calendar cal = Calendar.getInstance();
                // Age is the current calendar year minus the first four characters of birthday
                // parsed as an int, so birthday must start with four digits or parseInt throws
                // while the row binds.
                helper.setText(R.id.tv_peodt_age, cal.get(Calendar.YEAR) -
                        Integer.parseInt(item.getBirthday().substring(0, 4)) + "岁");
                helper.setText(R.id.tv_peodt_time, item.getCreatetime());
            }
        };
        // Scrolling to the end calls onLoadMoreRequested, which calls getList with the current
        // page and title.
        adapter.setOnLoadMoreListener(this);
        rlvPeople.setLayoutManager(new LinearLayoutManager(this));
        rlvPeople.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, R.color.divider_grey));
        rlvPeople.setAdapter(adapter);
    }

    private void setListener() {
        srlPeople.setOnRefreshListener(this);

        etPeopleSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Runs before every edit. Cancelling the queued runnable and the in-flight request
                // means a burst of typing leaves only the last edit's search alive.
                etPeopleSearch.removeCallbacks(runnable);
                if (subscription != null) {
                    subscription.unsubscribe();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                title = s.toString().trim();
                if (title.length() > 0) {
                    // A non-empty box turns the icon into a clear button; onClick empties the box,
                    // and that edit triggers a refresh with no filter.
                    ivPeopleSearch.setImageResource(R.mipmap.close);
                } else {
                    ivPeopleSearch.setImageResource(R.mipmap.people_search);
                }
                // Debounce: if three characters are typed 200 ms apart, each one cancels the
                // previous post, and one refresh runs 500 ms after the last character.
                etPeopleSearch.postDelayed(runnable, 500);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        etPeopleSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key refreshes at once only for non-blank text, and a blank box leaves
                // the list as it is. Returning false lets the editor's default action handling
                // continue.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); //隐藏软键盘
                    imm.hideSoftInputFromWindow(etPeopleSearch.getWindowToken(), 0);
                    if (etPeopleSearch.getText().toString().trim().length() > 0) {
                        title = etPeopleSearch.getText().toString().trim();
                        onRefresh();
                    }
                }
                return false;
            }
        });

        ivPeopleSearch.setOnClickListener(this);

        rlvPeople.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                Intent intent = new Intent(PeopleListActivity.this, PeopleDetailActivity.class);
                // The position indexes adapter data, and that member's id is passed to the detail
                // screen as "id".
                intent.putExtra("id", adapter.getData().get(position).getId());
                startActivity(intent);
            }
        });

    }

    /**
     * One shared instance, so removeCallbacks in beforeTextChanged can cancel a post made earlier
     * by onTextChanged.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            onRefresh();
        }
    };


    private BannerLayout bannerLayout;
    /**
     * Set only after a non-empty ad list is shown, so every refresh retries getAdList until then.
     * After that the header is not added again.
     */
    private boolean adHasGet = false;

    /**
     * Errors are ignored. The banner is built only when rescode is "00" and the data is non-empty.
     */
    private void getAdList() {
        Observable<DataResult<ArrayList<AdInfo>>> observable = RetrofitUtil.createApiService().getAdList();
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DataResult<ArrayList<AdInfo>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onNext(DataResult<ArrayList<AdInfo>> response) {
                        if (response.getRescode().equals("00")) {
                            if(response.getData()!=null&&response.getData().size()>0){
                                addAdView(response.getData());
                            }
                        }
                    }
                });
    }

    private void addAdView(final ArrayList<AdInfo> list) {
        adHasGet = true;
        View headerView = getLayoutInflater().inflate(R.layout.people_headview, null);
        bannerLayout = headerView.findViewById(R.id.banner);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) bannerLayout.getLayoutParams();
        // Gives the banner a 2:1 shape; for example, a width of 1080 gives a height of 540.
        lp.height = ScreenUtils.getWidth() / 2;
        bannerLayout.setLayoutParams(lp);
        // The header sits above the member rows.
        adapter.addHeaderView(headerView);
        ArrayList<String> urls = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            // Each image URL is ApiConfig.HEADURL_RENCAI followed by the ad's imgurl, in list
            // order, so banner positions match list indices.
            urls.add(ApiConfig.HEADURL_RENCAI+list.get(i).getImgurl());
        }
        bannerLayout.setViewUrls(urls);
        bannerLayout.setOnBannerItemClickListener(new BannerLayout.OnBannerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(PeopleListActivity.this, WebViewActivity.class);
                // The clicked banner index picks the same ad's imgLink for the web view.
                intent.putExtra("url", list.get(position).getImgLink());
                startActivity(intent);
            }
        });
    }

    /**
     * 获取人才列表.
     */
    protected void getList(String title) {
        // Requests the current page number with pageSize rows, filtered by title.
        Observable<DataResult<ArrayList<MenberInfo>>> observable = RetrofitUtil.createApiService().
                getPeopleList(pageSize, page, title);
        // Kept so a text change or a refresh can unsubscribe this request before starting another,
        // and leaving the screen can drop it.
        subscription = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DataResult<ArrayList<MenberInfo>>>() {
                    @Override
                    public void onCompleted() {
                        srlPeople.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        CommonUtils.disposeSoapDataException(throwable.getMessage());
                        srlPeople.setRefreshing(false);
                        // Stops the spinner and marks load-more as failed. page was not advanced,
                        // so a retry asks for the same page.
                        adapter.loadMoreFail();
                    }

                    @Override
                    public void onNext(DataResult<ArrayList<MenberInfo>> response) {
                        if (response.getRescode().equals("00")) {
                            // The first successful response after onRefresh replaces the rows, and
                            // later ones append.
                            if (isRefresh) {
                                adapter.setNewData(response.getData());
                                isRefresh = false;
                            } else {
                                adapter.addData(response.getData());
                            }
                            // The list ends when the row count equals totlecount. For example,
                            // with a total of 25 and 10 rows per page, pages 1 and 2 give 20 rows
                            // and page becomes 3; page 3 adds 5 rows, 25 equals 25, and load-more
                            // ends.
                            if (adapter.getData().size() == Integer.parseInt(response.getTotlecount())) {
                                adapter.loadMoreEnd(true);
                            } else {
                                // page advances only after a successful, incomplete page. A
                                // non-"00" response only shows its message and leaves page
                                // unchanged.
                                page++;
                                adapter.loadMoreComplete();
                            }
                        } else {
                            ToastCompat.show(response.getMsg());
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Posting defers the reset to the UI message queue, after the views bound in onCreate are
        // attached, so the refresh spinner can be shown from onCreate.
        rlvPeople.post(new Runnable() {
            @Override
            public void run() {
                isRefresh = true;
                // Re-enables load-more, which loadMoreEnd may have turned off for the previous
                // result set.
                adapter.setEnableLoadMore(true);
                srlPeople.setRefreshing(true);
                // Together with isRefresh, restarting at page 1 makes the next response replace
                // the list.
                page = 1;
                // A list request still in flight would land on the refreshed list.
                if (subscription != null) {
                    subscription.unsubscribe();
                }
                if(!adHasGet){
                    getAdList();
                }
                getList(title);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_people_search:
                if (etPeopleSearch.getText().toString().trim().length() > 0) {
                    // Emptying the text fires the TextWatcher, which clears title and schedules a
                    // refresh of the whole list.
                    etPeopleSearch.setText("");
                }
                break;
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // page already points past the last loaded page, because onNext advanced it.
        getList(title);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending list response from reaching adapter and views after the screen is gone.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

}
