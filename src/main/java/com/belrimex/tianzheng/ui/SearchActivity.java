/*
 * Runs a company search screen: before anything is typed it shows a grid of hot companies fetched
 * from the server and a list of up to five past search terms, and typing replaces both with live
 * results. Every text change cancels the running search, resets to page 1 and sends a new
 * SearchCompany request. Each answer is appended to listSearch, and setResultAdapter then picks
 * between results and a no-result message and decides whether scrolling to the bottom loads
 * another page. History is read from preferences as a JSON string array in onCreate, changed in
 * memory by addHistory and the clear button, and written back only in finish.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.base.BaseActivitySwipe;
import com.belrimex.base.DataResult;
import com.belrimex.bean.CompanyInfo;
import com.belrimex.tianzheng.R;
import com.belrimex.tianzheng.task.CommonTasks;
import com.belrimex.tianzheng.ui.company.CompanyDetailActivity;
import com.belrimex.util.LocalData;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.util.RxApiManager;
import com.belrimex.util.ScreenUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class SearchActivity extends BaseActivitySwipe {

    @BindView(R.id.gv_search)
    GridView gvSearch;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.btn_search_cancle)
    Button btnSearchCancle;
    @BindView(R.id.lv_search_his)
    ListView lvSearchHis;
    @BindView(R.id.lv_search_result)
    ListView lvSearchResult;
    @BindView(R.id.ll_hot_his)
    LinearLayout llHotHis;
    @BindView(R.id.ll_history)
    LinearLayout llHistory;
    @BindView(R.id.tv_noresult)
    TextView tvNoresult;
    private CommonAdapter<CompanyInfo> hotAdapter;
    private ArrayList<CompanyInfo> listHot = new ArrayList<>();
    /**
     * Newest term first; addHistory keeps it at five entries at most.
     */
    private ArrayList<String> listHis = new ArrayList<>();
    /**
     * Holds every page fetched for the current text, in order, and is cleared on each text change.
     */
    private ArrayList<CompanyInfo> listSearch = new ArrayList<>();
    private CommonAdapter<CompanyInfo> searchAdapter;
    private CommonAdapter<String> hisAdapter;
    /**
     * The most recent search task, kept so the next keystroke can cancel it.
     */
    private CommonTasks commontask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.MIUISetStatusBarLightMode(getWindow(), true);
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);
        // Page size sent with every SearchCompany request, so the list grows in steps of 20.
        pageSize = 20;
        //设置监听
        setListener();
        getHotSearch();
        getSearchHistory();
    }

    private void getSearchHistory() {
        // An empty default means nothing was ever saved; a saved but emptied list is "[]", which
        // has length 2, so it still takes the parse branch and setHisAdapter hides the section.
        String hisStr = PreferencesUtils.getStringPreferences("Search", "history", "");
        if (hisStr.length() > 0) {
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            listHis = new Gson().fromJson(hisStr, type);
            setHisAdapter();
        } else {
            llHistory.setVisibility(View.GONE);
        }
    }

    private void setListener() {
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A new text always starts again from page 1 with no old rows shown.
                page = 1;
                listSearch.clear();
                if (searchAdapter != null) searchAdapter.onDateChange(listSearch);
                if (etSearch.getText().toString().trim().length() > 0) {
                    btnSearchCancle.setText("清空");
                    // The blank test trims, but the request sends the text exactly as typed,
                    // spaces included.
                    searchCompany(s.toString());
                } else {
                    // Order matters: with an empty list and "0", setResultAdapter builds the
                    // adapter but hides the hot/history block and shows the no-result text, so the
                    // next three lines must come after it to restore the idle view.
                    setResultAdapter("0", "");
                    btnSearchCancle.setText("取消");
                    llHotHis.setVisibility(View.VISIBLE);
                    lvSearchResult.setVisibility(View.GONE);
                    tvNoresult.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // Cancel the running search before the text changes, so results for the old text
                // are not appended to the list that onTextChanged is about to clear: the task if
                // it has not sent its request yet, else the request under its tag.
                if (commontask != null)
                    commontask.cancel(false);
                RxApiManager.get().cancel("SearchCompany");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {//隐藏软件键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
                    // Pressing search on the keyboard records the trimmed text unless it is blank.
                    // Returning false leaves the key event to default handling.
                    if (etSearch.getText().toString().trim().length() > 0)
                        addHistory(etSearch.getText().toString().trim());
                }
                return false;
            }
        });


        lvSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tapped result records the company name in history, not the typed text. The
                // loading row below the results is no result.
                if (position >= listSearch.size()) return;
                addHistory(listSearch.get(position).getCompany());
                Intent intent = new Intent(SearchActivity.this, CompanyDetailActivity.class);
                intent.putExtra("ID", listSearch.get(position).getID());
                startActivity(intent);
            }
        });

        gvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Setting the text fires onTextChanged, which starts the search; a picked hot item
                // is not added to history.
                etSearch.setText(listHot.get(position).getCompany());
            }
        });

        lvSearchHis.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                etSearch.setText(listHis.get(position));
            }
        });

    }

    private void addHistory(String keyword) {
        // Removing an equal entry first moves a repeated term to the front instead of listing it
        // twice.
        listHis.remove(keyword);
        listHis.add(0, keyword);
        if (listHis.size() > 5) {
            // Each call adds one entry, so one removal suffices: [a,b,c,d,e] plus f gives
            // [f,a,b,c,d,e], and removing index 5 drops e.
            listHis.remove(5);
        }
        setHisAdapter();
    }


    private void setHotAdapter() {
        // A new adapter each time, because getHotSearch replaces listHot with a new list object
        // instead of filling the old one.
        hotAdapter = new CommonAdapter<CompanyInfo>(this, listHot, R.layout.item_search_gridview) {
            @Override
            public void convert(ViewHolder helper, CompanyInfo item) {
                helper.setText(R.id.tv_grid_search, item.getCompany());
            }
        };
        gvSearch.setAdapter(hotAdapter);
    }

    private void setHisAdapter() {
        // The adapter is built once over the current list; later calls hand it listHis again and
        // only the section's visibility is recomputed.
        if (hisAdapter == null) {
            hisAdapter = new CommonAdapter<String>(this, listHis, R.layout.item_search_list) {
                @Override
                public void convert(ViewHolder helper, String item) {
                    helper.setText(R.id.tv_search_list, item);
                }
            };
            lvSearchHis.setAdapter(hisAdapter);
        } else {
            hisAdapter.onDateChange(listHis);
        }
        if (listHis.size() > 0){
            llHistory.setVisibility(View.VISIBLE);
        }else {
            llHistory.setVisibility(View.GONE);
        }
    }

    private void getHotSearch() {
        HashMap<String, String> param = new HashMap<>();
        String method = "GetHotSearch";
        // Both hot search and company search send the signed-in user's ResID and Token with each
        // request.
        param.put("ResID", LocalData.getInstance().getUserInfo().getResID());
        param.put("Token", LocalData.getInstance().getUserInfo().getToken());
        Type type = new TypeToken<DataResult<ArrayList<CompanyInfo>>>() {
        }.getType();
        new CommonTasks(false, this, method, type, param).setCallBack(new CommonTasks.MyCallBack() {
            @Override
            public void onGetData(Object data, String totleCount) {
                if (data != null) {
                    // With null data nothing happens, so the grid keeps the empty adapter set
                    // below and the keyboard is not opened here.
                    listHot = (ArrayList<CompanyInfo>) data;
                    setHotAdapter();
                    //需要执行完成之后在开启软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(etSearch, 0);
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Runs right after the task starts, so the grid gets an adapter over the still-empty list
        // before any answer arrives.
        setHotAdapter();
    }

    @Override
    public void finish() {
        super.finish();
        // Back and the cancel button both end up here, so history changes made during the visit
        // are saved as JSON.
        PreferencesUtils.setStringPreferences("Search", "history", new Gson().toJson(listHis));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Rebinds history when the screen comes back into view, for example after a company detail
        // screen is closed.
        setHisAdapter();
    }

    private void searchCompany(final String key) {
        HashMap<String, String> param = new HashMap<>();
        String method = "SearchCompany";
        param.put("ResID", LocalData.getInstance().getUserInfo().getResID());
        param.put("Token", LocalData.getInstance().getUserInfo().getToken());
        param.put("Company", key);
        // Page numbers start at 1 and go up by one each time the scroll listener reaches the
        // bottom.
        param.put("PageIndex", page + "");
        param.put("PageSize", pageSize + "");

        Type type = new TypeToken<DataResult<ArrayList<CompanyInfo>>>() {
        }.getType();
        commontask = new CommonTasks(false, this, method, type, param).setCallBack(new CommonTasks.MyCallBack() {
            @Override
            public void onGetData(Object data, String totleCount) {
                if (data != null) {
                    // Appends instead of replacing, so page 2 lands below page 1 in the same list.
                    listSearch.addAll((ArrayList<CompanyInfo>) data);
                    setResultAdapter(totleCount, key);
                }
            }
        });
        // The tag is the same "SearchCompany" name that beforeTextChanged cancels through
        // RxApiManager.
        commontask.setFooterView(lvSearchResult, footerView).setTag(method).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    protected void setResultAdapter(String totleCount, final String key) {
        if (searchAdapter == null) {
            searchAdapter = new CommonAdapter<CompanyInfo>(this, listSearch, R.layout.item_search_list) {
                @Override
                public void convert(ViewHolder helper, CompanyInfo item) {
                    TextView textView = helper.getView(R.id.tv_search_list);
                    textView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.search_s, 0, 0, 0);
                    helper.setText(R.id.tv_search_list, item.getCompany());
                }
            };
            lvSearchResult.setAdapter(searchAdapter);
        } else {
            searchAdapter.onDateChange(listSearch);
        }

        // Any answer, even an empty one, hides the hot and history block.
        llHotHis.setVisibility(View.GONE);
        if (listSearch.size() == 0) {
            tvNoresult.setVisibility(View.VISIBLE);
            lvSearchResult.setVisibility(View.GONE);
        } else {
            tvNoresult.setVisibility(View.GONE);
            lvSearchResult.setVisibility(View.VISIBLE);
            // Example with a total of 45: after page 1 there are 20 rows, 20 != 45, so the footer
            // and listener are set; page 2 gives 40; page 3 gives 45 == 45 and paging stops.
            if (listSearch.size() == Integer.parseInt(totleCount)) {
                lvSearchResult.setOnScrollListener(null);
            } else {
                lvSearchResult.addFooterView(footerView);
                lvSearchResult.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        // getCount includes the footer row, so the next page loads only once the
                        // footer itself is visible and the list has come to rest.
                        if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                            // One request per page: the page's answer sets the listener again.
                            view.setOnScrollListener(null);
                            page++;
                            searchCompany(key);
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
        // Unlike the search trigger this length is not trimmed, so text of only spaces is cleared
        // first rather than closing the screen.
        if (etSearch.getText().toString().length() > 0) {
            etSearch.setText("");
        } else {
            finish();
        }
    }

    @OnClick({R.id.btn_search_cancle, R.id.tv_search_clear})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_search_cancle:
                // The cancel button behaves like back: it clears the text if there is any,
                // otherwise it closes the screen.
                if (etSearch.getText().toString().length() > 0) {
                    etSearch.setText("");
                } else {
                    finish();
                }
                break;
            case R.id.tv_search_clear:
                // Clears only the list in memory and hides the section; the empty list reaches
                // preferences when finish runs.
                listHis.clear();
                setHisAdapter();
                break;
        }
    }

}
