/*
 * Shows a paged, searchable list of credit companies fetched with the ZXGetCreditList request, and
 * lets the user filter it by a credit state chosen from a popup. Pull-to-refresh, typing in the
 * search box, the keyboard search action and a filter choice all go through onRefresh, which
 * resets to page 1 and calls getList with the current search text. Scrolling to the end calls
 * getList for the next page. The fields isRefresh, page, state, title and isClick are shared by
 * these paths and decide whether a response replaces or extends the list and whether the filter
 * survives a refresh.
 */
package com.belrimex.tianzheng.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrimex.base.BaseActivitySwipe;
import com.belrimex.base.DataResult;
import com.belrimex.bean.CreditCompany;
import com.belrimex.tianzheng.R;
import com.belrimex.tianzheng.task.CommonTasks;
import com.belrimex.util.LocalData;
import com.belrimex.util.RxApiManager;
import com.belrimex.util.ScreenUtils;
import com.belrimex.view.PopwinSpinnerSmall;
import com.belrimex.view.RecycleViewDivider;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class CreditListActivity extends BaseActivitySwipe implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, AdapterView.OnItemClickListener {

    @BindView(R.id.rlv_credits)
    RecyclerView rlvCredits;
    @BindView(R.id.srl_credits)
    SwipeRefreshLayout srlCredits;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.titlebar_end)
    ImageView titlebarEnd;
    private BaseQuickAdapter<CreditCompany, BaseViewHolder> adapter;
    /**
     * True when the next response should replace the list rather than be appended. onRefresh sets
     * it, and it is cleared once the first response is applied.
     */
    private boolean isRefresh = true;
    /**
     * Posted with a delay by the search watcher. Because each edit removes it and posts it again,
     * only the timer from the last keystroke fires.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            onRefresh();
        }
    };
    /**
     * Empty means no filter. Otherwise it holds one of the popup labels, with the last label
     * rewritten in getList before it is sent.
     */
    String state = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creditlist);
        ButterKnife.bind(this);
        setBack(null);
        initRecycleView();
        setListener();
        // Loads the first page right away, with empty search text and no filter.
        onRefresh();
    }

    private void initRecycleView() {
        srlCredits.setColorSchemeResources(R.color.base_blue, android.R.color.black);
        adapter = new BaseQuickAdapter<CreditCompany, BaseViewHolder>(R.layout.item_credit1, new ArrayList<CreditCompany>()) {
            @Override
            protected void convert(BaseViewHolder helper, CreditCompany item) {
                helper.setText(R.id.tv_company, item.getCompanyName());
                helper.setText(R.id.tv_no, item.getDeviceID());
                helper.setText(R.id.tv_name, item.getLegalPerson());
                helper.setText(R.id.tv_tel, item.getPhone());
                // Rounds the score up before dropping the fraction, so 85.2 shows as 86 and 85.0
                // as 85.
                helper.setText(R.id.tv_score, "" + (int) Math.ceil(item.getSocre()));
                helper.setText(R.id.tv_level, item.getFront());
            }
        };
        adapter.setEnableLoadMore(true);
        adapter.setOnLoadMoreListener(this);
        rlvCredits.setLayoutManager(new LinearLayoutManager(this));
        rlvCredits.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, R.color.divider_grey));
        rlvCredits.setAdapter(adapter);
    }

    private void setListener() {
        srlCredits.setOnRefreshListener(this);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Runs before each edit. It cancels a pending delayed refresh and the in-flight
                // request tagged with the current method, so results for older text cannot arrive
                // after newer ones.
                etSearch.removeCallbacks(runnable);
                RxApiManager.get().cancel(method);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // title is what getList sends as the keyword. The icon becomes a close button
                // while there is text, which onViewClicked uses to clear the box.
                title = s.toString().trim();
                if (title.length() > 0) {
                    ivSearch.setImageResource(R.mipmap.close);
                } else {
                    ivSearch.setImageResource(R.mipmap.people_search);
                }
                // Typing "ab" quickly posts a refresh for "a", then the second keystroke removes
                // it and posts one for "ab". Only one request goes out, 500 ms after the last
                // change.
                etSearch.postDelayed(runnable, 500);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
                    // Empty text is ignored here; clearing the box still refreshes through the
                    // text watcher.
                    if (etSearch.getText().toString().trim().length() > 0) {
                        title = etSearch.getText().toString().trim();
                        onRefresh();
                    }
                }
                // Returning false leaves the default editor action handling in place.
                return false;
            }
        });
        rlvCredits.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                Intent intent = new Intent(CreditListActivity.this, CreditCompanyDetailActivity.class);
                // The position indexes the adapter's current data, so the extras describe the row
                // as it is shown.
                intent.putExtra("id", adapter.getData().get(i).getDeviceID());
                intent.putExtra("CreditCompany", (Serializable) adapter.getData().get(i));
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
    }

    /**
     * Popup labels. They are filled once, when the popup is first created, so positions from
     * onItemClick index into this list.
     */
    ArrayList<String> strings = new ArrayList();

    protected void getList(String keyword) {
        // Rewrites the last popup label to a longer value for the state parameter. Because state
        // itself is overwritten, the rewrite stays until state is reset.
        if (state.equals("有待提升")) {
            state = "信用有待提升";
        }
        method = "ZXGetCreditList";
        HashMap<String, String> param = new HashMap<>();
        param.put("ResID", LocalData.getInstance().getUserInfo().getResID());
        param.put("Token", LocalData.getInstance().getUserInfo().getToken());
        param.put("keyWord", keyword);
        param.put("state", state + "");
        // page is reset to 1 by onRefresh and advanced below after each full page.
        param.put("PageIndex", "" + page);
        param.put("PageSize", "" + pageSize);

        Type type = new TypeToken<DataResult<ArrayList<CreditCompany>>>() {
        }.getType();
        new CommonTasks(false, this, method, type, param).setCallBack(new CommonTasks.MyCallBack() {
            @Override
            public void onGetData(Object data, String totleCount) {
                // A null result leaves the list and the load-more footer as they are.
                if (data != null) {
                    ArrayList<CreditCompany> response = (ArrayList<CreditCompany>) data;
                    if (isRefresh) {
                        adapter.setNewData(response);
                        isRefresh = false;
                    } else {
                        adapter.addData(response);
                    }
                    //判断一页是否已经加载完毕
                    if (response.size() != pageSize) {
                        // A page shorter than pageSize means the end, so loadMoreEnd stops further
                        // load-more calls. It passes true, hiding the end footer, when the whole
                        // list holds fewer than 10 items.
                        adapter.loadMoreEnd(adapter.getData().size() < 10);
                    } else {
                        // Only a full page advances page, so the next load-more asks for the
                        // following page.
                        page++;
                        adapter.loadMoreComplete();
                    }
                }
            }
        }).setSrl(srlCredits).setTag(method).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onRefresh() {
        // Posting to the list defers the work to a later pass of the main thread. This also lets
        // onItemClick update the popup before the refresh runs.
        rlvCredits.post(new Runnable() {
            @Override
            public void run() {
                isRefresh = true;
                srlCredits.setRefreshing(true);
                page = 1;
                // Any refresh not started by a filter choice clears the filter and the popup's
                // highlighted item. A filter choice keeps its state for this one refresh only,
                // since isClick is cleared at the end.
                if (!isClick)
                    if (ppws != null) {
                        state = "";
                        ppws.notifyDataSetChanged(-1);
                    }
                rlvCredits.scrollToPosition(0);
                getList(title);
                isClick = false;

            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        // Uses the current page and leaves isRefresh alone, so the response is appended.
        getList(title);
    }

    /**
     * Set only by onItemClick and read by the posted refresh.
     */
    boolean isClick;
    private PopwinSpinnerSmall ppws;

    @OnClick({R.id.iv_search, R.id.titlebar_end})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_search:
                // Clearing the text fires the watcher, which schedules a refresh with empty search
                // text.
                if (etSearch.getText().toString().trim().length() > 0) {
                    etSearch.setText("");
                }
                break;
            case R.id.titlebar_end:
                // The popup and its label list are built once and reused on later taps.
                if (ppws == null) {
                    strings.add("信用极佳");
                    strings.add("信用优秀");
                    strings.add("信用良好");
                    strings.add("有待提升");
                    ppws = new PopwinSpinnerSmall(this, strings, titlebarEnd, ScreenUtils.dip2px(this, 120));
                    ppws.setOnitemclickListener(this);
                }
                ppws.show();
                break;
        }
    }

    String method;
    String title = "";

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Set before onRefresh so the posted refresh keeps the chosen state instead of clearing
        // it.
        isClick = true;
        state = strings.get(position);
        onRefresh();
        // Runs before the posted refresh, highlighting the chosen row.
        ppws.notifyDataSetChanged(position);
    }
}
