/*
 * Loads a paged list of ComInfo records from a remote method into a ListView, with
 * swipe-to-refresh and load-more on scroll. onCreate wires the views and starts onRefresh, which
 * resets paging and calls getList. getList sends the request on a background task. Its callback
 * appends the rows, or replaces them after a refresh, and then calls setAdapter. setAdapter either
 * stops paging or moves the inherited page counter forward and installs a scroll listener that
 * calls getList again. The page and isRefresh fields are shared across these steps and change only
 * on the UI thread.
 */
package com.belrimex.base;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.AbsListView;
import android.widget.ListView;

import com.belrimex.adapter.CommonAdapter;
import com.belrimex.bean.ComInfo;
import com.belrimex.tianzheng.R;
import com.belrimex.tianzheng.task.CommonTasks;
import com.belrimex.util.LocalData;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class BaseListActivity extends BaseActivitySwipe implements SwipeRefreshLayout.OnRefreshListener {

    protected SwipeRefreshLayout srl;
    protected ListView lv;
    protected CommonAdapter adapter;
    /**
     * Holds every page loaded since the last refresh. It is cleared only when the first accepted
     * result after a refresh arrives, so old rows stay visible until then.
     */
    protected ArrayList<ComInfo> comList = new ArrayList<>();
    /**
     * Name of the remote call. While it is null or empty, getList sends nothing. onRefresh posts
     * its work, so a subclass can still set this after super.onCreate returns.
     */
    protected String method;
    /**
     * True from a refresh until its first accepted result, so that result replaces comList instead
     * of appending to it.
     */
    protected boolean isRefresh = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        setView();
        onRefresh();
    }

    protected void setView() {
        srl = findViewById(R.id.srl_activity);
        srl.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.black, android.R.color.holo_red_light);
        lv = findViewById(R.id.lv_activity);
        setBack(null);
        srl.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        // Posted so that the spinner is shown and the paging state reset on the UI thread before
        // the request starts.
        srl.post(new Runnable() {
            @Override
            public void run() {
                srl.setRefreshing(true);
                page = 1;
                isRefresh = true;
                getList();
            }
        });
    }

    protected void getList() {
        if (method != null && method.length() > 0) {
            HashMap<String, String> param = new HashMap<>();
            // The record id comes from the launching intent's "id" extra.
            param.put("ComID", getIntent().getStringExtra("id"));
            param.put("PageIndex", page + "");
            param.put("PageSize", pageSize + "");
            param.put("ResID", LocalData.getInstance().getUserInfo().getResID());
            param.put("Token", LocalData.getInstance().getUserInfo().getToken());
            // Captures the full generic type so the task can parse the response into
            // DataResult<ArrayList<ComInfo>>.
            Type type = new TypeToken<DataResult<ArrayList<ComInfo>>>() {
            }.getType();
            // The page asked for. A response to an older request (the same page asked twice, or a
            // page asked before a refresh) no longer matches page and is dropped.
            final int asked = page;
            // Runs on the thread pool, so several requests can be in flight at once; the asked
            // check handles that.
            new CommonTasks(false, this, method, type, param)
                    .setCallBack(new CommonTasks.MyCallBack() {
                        @Override
                        public void onGetData(Object data, String totleCount) {
                            // On a null or dropped result the list, page and isRefresh stay as
                            // they were.
                            if (data != null && asked == page) {
                                if (isRefresh) {
                                    comList.clear();
                                    isRefresh = false;
                                }
                                comList.addAll((ArrayList<ComInfo>) data);
                                setAdapter(totleCount);
                            }
                        }
                    })
                    .setSrl(srl)
                    .setFooterView(lv, footerView)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    protected void setAdapter(String totleCount) {
        // A totleCount that is not a number throws NumberFormatException here. A count of 0 shows
        // the empty-list background.
        if (Integer.parseInt(totleCount) == 0) {
            lv.setBackgroundResource(R.mipmap.bg_list);
        } else {
            lv.setBackgroundColor(Color.parseColor("#00000000"));
        }
        // For example, with a totleCount of 25 and pageSize 10, the first page leaves 10 of 25
        // rows, so page becomes 2 and scrolling loads more. After the third page the counts match
        // and the listener is removed.
        if (comList.size() == Integer.parseInt(totleCount)) {
            lv.setOnScrollListener(null);
        } else {
            // Page moves forward only here, after an accepted result, so the next getList asks for
            // the following page.
            page++;
            lv.addFooterView(footerView);
            lv.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                }

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (scrollState == SCROLL_STATE_IDLE) {
                        // getCount includes any footer row, so this fires only when the very
                        // bottom of the list is on screen.
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
                            getList();
                        }
                    }
                }
            });
        }
    }
}
