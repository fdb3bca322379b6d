/*
 * Runs an order search page: on start it fetches hot keywords from the server ("GetReqSearch") and
 * reads up to five past keywords stored as JSON in preferences, then shows both in one panel. Each
 * change to the search box cancels the pending request, clears the results and sends a paged
 * "ReqSearch" query through searchOrder, whose answer goes to setResultAdapter. That method swaps
 * the panel for the result list or a no-result text and, while fewer rows are loaded than the
 * server's total, sets a scroll listener that asks for the next page. page, listSearch and
 * commonTask are shared by these steps, and the history is written back only in finish.
 */
package com.belrimex.tianzheng.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.base.ApiConfig;
import com.belrimex.base.BaseActivitySwipe;
import com.belrimex.base.DataResult;
import com.belrimex.bean.RequirementInfo;
import com.belrimex.tianzheng.R;
import com.belrimex.tianzheng.task.CommonTasks;
import com.belrimex.tianzheng.ui.order.OrderDetialActivity;
import com.belrimex.util.LocalData;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.util.RxApiManager;
import com.belrimex.util.ScreenUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Description：订单搜索页
 */

public class SearchOrderActivity extends BaseActivitySwipe {

    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.btn_search_cancle)
    Button btnSearchCancle;
    @BindView(R.id.tv_noresult)
    TextView tvNoresult;
    @BindView(R.id.gv_search)
    GridView gvSearch;
    @BindView(R.id.lv_search_his)
    ListView lvSearchHis;
    @BindView(R.id.ll_history)
    LinearLayout llHistory;
    @BindView(R.id.ll_hot_his)
    LinearLayout llHotHis;
    @BindView(R.id.lv_search_result)
    ListView lvSearchResult;

    private CommonAdapter<RequirementInfo> hotAdapter;
    private CommonAdapter<String> hisAdapter;
    private CommonAdapter<RequirementInfo> searchAdapter;

    /**
     * Replaced, not filled in place, when the hot-keyword answer arrives; each item's
     * getSearchName is shown in the grid and copied into the search box on click.
     */
    private ArrayList<RequirementInfo> listHot = new ArrayList<>();
    /**
     * Newest keyword first, at most five entries after addHistory trims it, and no duplicates;
     * this list is what finish saves.
     */
    private ArrayList<String> listHis = new ArrayList<>();
    /**
     * Collects every page loaded for the current text; it is emptied on each text change, so its
     * size is the count compared with the server total.
     */
    private ArrayList<RequirementInfo> listSearch = new ArrayList<>();
    /**
     * Holds the hot-keyword request, then the latest search request, so typing cancels it.
     */
    private CommonTasks commonTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.MIUISetStatusBarLightMode(getWindow(), true);
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);
        setView();
        setListener();
        getHotSearch();
        getSearchHistory();
    }

    private void getSearchHistory() {
        // An empty string is the default when nothing has been saved, so length 0 means no history
        // and the block is hidden; otherwise the JSON array is parsed and replaces the empty list.
        String hisStr = PreferencesUtils.getStringPreferences("Search", "historyorder", "");
        if(hisStr.length()>0){
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            listHis = new Gson().fromJson(hisStr, type);
            setHisAdapter();
        }else {
            llHistory.setVisibility(View.GONE);
        }
    }

    private void setView() {
        etSearch.setHint("请输入关键词");
        // Each search request asks for 20 rows, the page size used in the paging example in
        // setResultAdapter.
        pageSize = 20;
    }
    private void setListener(){
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if(commonTask!=null){
                    // cancel(false) does not interrupt a request that is already running; a
                    // search already sent is cancelled under its tag.
                    commonTask.cancel(false);
                }
                RxApiManager.get().cancel("ReqSearch");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any new text starts again at the first page with no rows, so rows from an older
                // query never mix with the new one.
                page=1;
                listSearch.clear();
                if (searchAdapter != null) searchAdapter.onDateChange(listSearch);
                // Only non-blank text is searched, but the query sent is s as typed, spaces
                // included.
                if(etSearch.getText().toString().trim().length()>0){
                    btnSearchCancle.setText("清空");
                    searchOrder(s.toString());
                }else {
                    // setResultAdapter hides the hot/history panel, so the lines below bring it
                    // back after it.
                    setResultAdapter("0","");
                    btnSearchCancle.setText("取消");
                    llHotHis.setVisibility(View.VISIBLE);
                    lvSearchResult.setVisibility(View.GONE);
                    tvNoresult.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyword is recorded only on the keyboard's search action or when a result is
                // opened, not on every keystroke.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
                    if (etSearch.getText().toString().trim().length() > 0)
                        addHistory(etSearch.getText().toString().trim());
                }
                // Returning false leaves the event unhandled here, so the editor's default
                // handling still runs after the keyboard is hidden.
                return false;
            }
        });
        lvSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opening a result also records its name as a history entry. The loading row below
                // the results is no result.
                if (position >= listSearch.size()) return;
                addHistory(listSearch.get(position).getName());
                Intent intent = new Intent(SearchOrderActivity.this, OrderDetialActivity.class);
                intent.putExtra("id",listSearch.get(position).getID());
                // Request code 20 is the code onActivityResult checks to pass the detail page's
                // result on.
                startActivityForResult(intent,20);
            }
        });
        gvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Setting the text fires the TextWatcher, which clears the old rows and searches
                // for this keyword; a click on a history entry works the same way.
                etSearch.setText(listHot.get(position).getSearchName());
            }
        });
        lvSearchHis.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                etSearch.setText(listHis.get(position));
            }
        });
    }

    private void addHistory(String keyword){
        // Example: with [a,b,c,d,e], adding c gives [c,a,b,d,e]; adding f gives [f,a,b,c,d,e],
        // then index 5 (e) is dropped, leaving [f,a,b,c,d].
        listHis.remove(keyword);//如果有重复删掉
        listHis.add(0,keyword);
        if(listHis.size()>5){
            listHis.remove(5);
        }
        setHisAdapter();
    }

    @OnClick({R.id.btn_search_cancle, R.id.tv_search_clear})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_search_cancle:
                // Clearing the text goes through the TextWatcher, which brings back the
                // hot/history panel; only a tap with an empty box closes the page.
                if (etSearch.getText().toString().length() > 0) {
                    etSearch.setText("");
                } else {
                    finish();
                }
                break;
            case R.id.tv_search_clear:
                // The cleared list is saved in finish, so the stored history is emptied only when
                // the page closes.
                listHis.clear();
                setHisAdapter();
                break;
        }
    }

    private void getHotSearch() {
        HashMap<String, String> param = new HashMap<>();
        String method = "GetReqSearch";
        // Both requests send the logged-in user's ResID and Token taken from LocalData.
        param.put("ResID", LocalData.getInstance().getUserInfo().getResID());
        param.put("Token", LocalData.getInstance().getUserInfo().getToken());
        Type type = new TypeToken<DataResult<ArrayList<RequirementInfo>>>() {
        }.getType();
        commonTask = new CommonTasks(false, this, method, type, param).setCallBack(new CommonTasks.MyCallBack() {
            @Override
            public void onGetData(Object data, String total) {
                if (data != null) {
                    // The answer replaces listHot, so a new adapter is built for the new list, and
                    // the keyboard is shown once the keywords are in.
                    listHot = (ArrayList<RequirementInfo>) data;
                    setHotAdapter();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(etSearch,0);
                }
            }
        });
        commonTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Binds the grid to the still-empty list right away, before the request answers.
        setHotAdapter();
    }

    private void setHotAdapter() {
        // A fresh adapter is built on each call because listHot may be a different list object
        // from the one the old adapter was given.
        hotAdapter = new CommonAdapter<RequirementInfo>(this, listHot, R.layout.item_search_gridview) {
            @Override
            public void convert(ViewHolder helper, RequirementInfo item) {
                helper.setText(R.id.tv_grid_search, item.getSearchName());
            }
        };
        gvSearch.setAdapter(hotAdapter);
    }

    private void setHisAdapter() {
        // The adapter is built once and later given the current listHis through onDateChange,
        // which also covers getSearchHistory having replaced the list object.
        if(hisAdapter == null){
            hisAdapter =  new CommonAdapter<String>(this, listHis, R.layout.item_search_list) {
                @Override
                public void convert(ViewHolder helper, String item) {
                    helper.setText(R.id.tv_search_list, item);
                }
            };
            lvSearchHis.setAdapter(hisAdapter);
        }else{
            hisAdapter.onDateChange(listHis);
        }
        // The history block follows the list: clearing it or loading nothing hides the block, any
        // entry shows it.
        if(listHis.size()>0){
            llHistory.setVisibility(View.VISIBLE);
        }else {
            llHistory.setVisibility(View.GONE);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Saved as a JSON array under the same file and key that getSearchHistory reads; both the
        // back key and the cancel button end here.
        PreferencesUtils.setStringPreferences("Search", "historyorder", new Gson().toJson(listHis));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Redraws the history when this page comes back into view, for example after a result was
        // opened and its name added.
        setHisAdapter();
    }

    private void searchOrder(final String key) {
        HashMap<String, String> param = new HashMap<>();
        String method = "ReqSearch";
        param.put("ResID", LocalData.getInstance().getUserInfo().getResID());
        param.put("Token", LocalData.getInstance().getUserInfo().getToken());
        // ReqName is the typed text, PageIndex the current page (1 after each text change) and
        // PageSize 20.
        param.put("ReqName", key);
        param.put("PageIndex", page + "");
        param.put("PageSize", pageSize + "");
        Type type = new TypeToken<DataResult<ArrayList<RequirementInfo>>>() {
        }.getType();
        commonTask = new CommonTasks(false, this, method, type, param).setCallBack(new CommonTasks.MyCallBack() {
            @Override
            public void onGetData(Object data, String total) {
                if (data != null) {
                        // Rows are appended, not replaced, so later pages extend the list before
                        // the server total is passed to setResultAdapter.
                        listSearch.addAll((ArrayList<RequirementInfo>) data);
                        setResultAdapter(total,key);
                }
            }
        }).setFooterView(lvSearchResult, footerView).setTag(method);
        commonTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    /**
     * total is the server's row count as a string and key the text repeated for the next page;
     * with total "0" and an empty list, as the TextWatcher passes, only the no-result branch runs
     * and parseInt is not reached.
     */
    protected void setResultAdapter(String total,final String key) {
        if (searchAdapter == null) {
            searchAdapter = new CommonAdapter<RequirementInfo>(this, listSearch, R.layout.item_orders) {
                @Override
                public void convert(ViewHolder helper, RequirementInfo item) {
                    helper.setText(R.id.tv_orders_title, item.getName());
                    // Shows only the part of CreateTime before the first space.
                    helper.setText(R.id.tv_orders_time, item.getCreateTime().split(" ")[0]);
                    if(item.getRange()!=null&&item.getRange().length()>0){
                        helper.getView(R.id.tv_orders_dis).setVisibility(View.VISIBLE);
                        helper.setText(R.id.tv_orders_dis, item.getRange()+"km");
                    }
                    // A MaxPrice of "0" shows a fixed label instead of a price; any other value
                    // gets the currency suffix.
                    if(item.getMaxPrice()!=null&&item.getMaxPrice().equals("0")){
                        helper.setText(R.id.tv_orders_price, "价格面议");
                    }else {
                        helper.setText(R.id.tv_orders_price, item.getMaxPrice()+"元");
                    }
                    // Photo paths are joined onto ApiConfig.baseUrl, and the placeholder shows
                    // while the image loads.
                    if(item.getPhotoStr()!=null)
                        Glide.with(SearchOrderActivity.this).load(ApiConfig.baseUrl+item.getPhotoStr()).placeholder(R.mipmap.default_pic).into((ImageView) helper.getView(R.id.iv_ordlist_pic));
                    helper.setText(R.id.tv_orders_material, "加工材料："+item.getMaterial());
                }
            };
            lvSearchResult.setAdapter(searchAdapter);
        } else {
            searchAdapter.onDateChange(listSearch);
        }
        llHotHis.setVisibility(View.GONE);
        if (listSearch.size() == 0) {
            tvNoresult.setVisibility(View.VISIBLE);
            lvSearchResult.setVisibility(View.GONE);
        } else {
            tvNoresult.setVisibility(View.GONE);
            lvSearchResult.setVisibility(View.VISIBLE);
            // Example with pageSize 20 and total "45": after page 1 there are 20 rows and after
            // page 2 there are 40, so the listener is set each time; page 3 brings the count to
            // 45, equal to the total, and paging stops.
            if (listSearch.size() == Integer.parseInt(total)) {
                lvSearchResult.setOnScrollListener(null);
            } else {
                lvSearchResult.addFooterView( footerView );
                lvSearchResult.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        // Fires only when scrolling has stopped with the last row, the footer
                        // included, in view.
                        if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                            // One request per page: the page's answer sets the listener again.
                            view.setOnScrollListener(null);
                            page++;
                            searchOrder(key);
                        }
                    }
                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    }
                });
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Same as the cancel button: the first back clears the text, a back with an empty box
        // closes the page.
        if (etSearch.getText().toString().length() > 0) {
            etSearch.setText("");
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 100 from the detail page opened with request 20 is handed on to whatever started
        // this page.
        if (requestCode == 20 && resultCode == 100) {
            setResult(100);
        }
    }
}
