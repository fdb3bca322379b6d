/*
 * Shows a paged, searchable, sortable list of plants fetched with the "GetAllEqList" request, and
 * opens a detail screen for a tapped row. refresh and refreshForSort reset to page 1 and call
 * getPlantList, and the adapter's load-more callback calls it again for the next page; each reply
 * either replaces or appends rows depending on isRefresh. The search box and the sort buttons set
 * the shared deviceCode and sortField, which are sent with each request and checked again when its
 * reply arrives. A sliding sort bar is toggled by the filter icon and is closed when the list is
 * dragged.
 */
package com.belrimex.tianzheng.ui.plant;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.belrimex.base.BaseActivitySwipe;
import com.belrimex.base.DataResult;
import com.belrimex.bean.BossPlantInfo;
import com.belrimex.tianzheng.R;
import com.belrimex.tianzheng.task.CommonTasks;
import com.belrimex.util.RxApiManager;
import com.belrimex.util.ScreenUtils;
import com.belrimex.view.RecycleViewDivider;
import com.belrimex.view.fastscrollrecycleview.FastScrollRecyclerView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as the adapter's load-more listener and as the checked-change listener for the three sort
 * radio buttons.
 */
public class BigDataActivity extends BaseActivitySwipe implements BaseQuickAdapter.RequestLoadMoreListener, CompoundButton.OnCheckedChangeListener {

    private BaseQuickAdapter<BossPlantInfo, BaseViewHolder> adapter;
    private FastScrollRecyclerView rlv_bossplant;
    private SwipeRefreshLayout srl_bossplant;
    private EditText et_boss_search;
    private ImageView iv_boss_filter;
    private RadioGroup rg_filter;
    /**
     * Set true when openFilter starts and false when closeFilter starts; the icon click and the
     * drag listener read it to choose which way to slide.
     */
    private boolean filterIsShowing;
    /**
     * Indexed by the parsed row state, so rows must carry state "0", "1" or "2", which pick the
     * green, yellow and red block.
     */
    private int[] imageId = new int[]{R.mipmap.block_green, R.mipmap.block_yellow, R.mipmap.block_red};
    /**
     * Tells the next reply to replace the rows instead of appending; set by refresh and
     * refreshForSort, and cleared once a reply has been shown.
     */
    private boolean isRefresh = true;
    /**
     * Current search text, sent as DeviceCode; an empty value sends no filter and also selects the
     * empty-search form of the header count.
     */
    private String deviceCode = "";
    private CommonTasks commonTasks;
    /**
     * Current sort sent as SortField; empty means unsorted, it is set by onCheckedChanged and
     * reset by pull-to-refresh.
     */
    private String sortField = "";
    private ImageView iv_people_s;
    /**
     * Posted with a 500 ms delay after each edit of the search box, so only the last edit in a
     * burst of typing reloads the list.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boss_plants);
        // Views are looked up before the adapter and listeners are attached to them, and the first
        // load runs last.
        setView();
        initRecycleView();
        setListener();
        refresh();
    }


    private void setView() {
        setBack(null);
        // Twenty rows per request; each incomplete page moves page forward by one in getPlantList.
        pageSize = 20;
        rg_filter = findViewById(R.id.ll_filter);
        // Sizes the sort bar to the screen width minus 50dp and parks it one screen width to the
        // right, off-screen, so openFilter's translation of minus the screen width brings it to
        // the left edge; on a 1080 px wide screen it starts at x 1080 and slides to 0.
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ScreenUtils.getWidth() - getResources().getDimensionPixelSize(R.dimen.dp_50), getResources().getDimensionPixelSize(R.dimen.dp_49));
        flp.setMargins(ScreenUtils.getWidth(), 0, 0, 0);
        rg_filter.setLayoutParams(flp);
        srl_bossplant = findViewById(R.id.srl_bossplant);
        rlv_bossplant = findViewById(R.id.rlv_bossplant);
        et_boss_search = findViewById(R.id.et_boss_search);
        iv_boss_filter = findViewById(R.id.iv_boss_filter);
        iv_people_s = findViewById(R.id.iv_people_s);
    }


    private void initRecycleView() {
        srl_bossplant.setColorSchemeResources(R.color.base_blue, android.R.color.black);
        adapter = new BaseQuickAdapter<BossPlantInfo, BaseViewHolder>(R.layout.item_bossplant, new ArrayList<BossPlantInfo>()) {
            @Override
            protected void convert(BaseViewHolder helper, BossPlantInfo item) {
                helper.setText(R.id.tv_bpitem_no, item.getDeviceID());
                helper.setText(R.id.tv_bpitem_daytime, item.getYesterdayWorkTime());
                helper.setText(R.id.tv_bpitem_montime, item.getTotalWorkTime());
                TextView tv_bpitem_statu = helper.getView(R.id.tv_bpitem_statu);
                // Puts the state block to the right of the status text; the text itself is never
                // set here.
                tv_bpitem_statu.setCompoundDrawablesWithIntrinsicBounds(0, 0, imageId[Integer.parseInt(item.getState())], 0);
            }
        };
        // Scrolling near the end calls onLoadMoreRequested, which requests the current value of
        // page.
        adapter.setOnLoadMoreListener(this);
        rlv_bossplant.setLayoutManager(new LinearLayoutManager(this));
        rlv_bossplant.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL));
        rlv_bossplant.setAdapter(adapter);
    }

    @Override
    public void onLoadMoreRequested() {
        getPlantList();
    }

    private void setListener() {
        rlv_bossplant.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int pos) {
                Intent intent = new Intent(BigDataActivity.this, PlantDetailActivity.class);
                // The device id is trimmed before it is passed as "id" to the detail screen.
                intent.putExtra("id", adapter.getData().get(pos).getDeviceID().trim());
                startActivity(intent);
            }
        });
        rlv_bossplant.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only the start of a user drag closes the bar, and only when it is open; the
                // close runs on a later pass of the message loop through post.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (filterIsShowing) {
                        rlv_bossplant.post(new Runnable() {
                            @Override
                            public void run() {
                                closeFilter();
                            }
                        });
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        }); //滚动时关闭排序栏

        srl_bossplant.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                rg_filter.clearCheck();//清除排序
                // Clearing the check only reports isChecked false to onCheckedChanged, so it
                // starts no sort request; this listener's own refresh then loads unsorted rows.
                sortField = "";
                refresh();
            }
        });

        et_boss_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Removing the pending runnable restarts the 500 ms wait on every keystroke;
                // typing "a" and then "b" 200 ms later gives one refresh about 500 ms after "b".
                if (commonTasks != null) {
                    commonTasks.cancel(false);
                }
                et_boss_search.removeCallbacks(runnable);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                deviceCode = s.toString();
                if (deviceCode.length() > 0) {
                    // While text is present the search icon shows a close image and acts as a
                    // clear button.
                    iv_people_s.setImageResource(R.mipmap.close);
                } else {
                    iv_people_s.setImageResource(R.mipmap.people_search);
                }
                et_boss_search.postDelayed(runnable, 500);
            }
        });
        iv_boss_filter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (filterIsShowing) {
                    closeFilter();
                } else {
                    openFilter();
                }
                // The icon stays unclickable until the started animator's end listener enables it
                // again, so taps during the 300 ms slide are ignored.
                findViewById(R.id.iv_boss_filter).setClickable(false);
            }
        });
        ((RadioButton) findViewById(R.id.tv_screen_name)).setOnCheckedChangeListener(this);
        ((RadioButton) findViewById(R.id.tv_screen_time)).setOnCheckedChangeListener(this);
        ((RadioButton) findViewById(R.id.tv_screen_status)).setOnCheckedChangeListener(this);
        iv_people_s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text made only of spaces is left alone; setting "" goes through the watcher,
                // which reloads the unfiltered list after the delay.
                if (et_boss_search.getText().toString().trim().length() > 0) {
                    et_boss_search.setText("");
                }
            }
        });
    }

    private void openFilter() {
        // Slides the bar from its parked spot left by one screen width; the flag and icon change
        // at once, not when the slide ends.
        ObjectAnimator animator = ObjectAnimator.ofFloat(rg_filter, "translationX", 0, -ScreenUtils.getWidth());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                iv_boss_filter.setClickable(true);
            }
        });
        animator.setDuration(300);
        animator.start();
        filterIsShowing = true;
        iv_boss_filter.setImageResource(R.mipmap.filter_colse);
    }

    private void closeFilter() {
        // Runs the slide backwards, returning the bar to translation 0, which is its parked spot
        // off-screen to the right.
        ObjectAnimator animator = ObjectAnimator.ofFloat(rg_filter, "translationX", -ScreenUtils.getWidth(), 0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                iv_boss_filter.setClickable(true);
            }
        });
        animator.setDuration(300);
        animator.start();
        filterIsShowing = false;
        iv_boss_filter.setImageResource(R.mipmap.filter_open);
    }

    private void refresh() {
        // isRefresh is set at once, while the other steps are posted so they run after the current
        // callback, including the first call from onCreate.
        isRefresh = true;
        srl_bossplant.post(new Runnable() {
            @Override
            public void run() {
                adapter.setEnableLoadMore(true);
                srl_bossplant.setRefreshing(true);
                page = 1;
                rlv_bossplant.scrollToPosition(0);
                getPlantList();
            }
        });
    }

    protected void getPlantList() {
        final HashMap<String, String> param = new HashMap<>();
        // param is final so the reply callback can compare the sort and search it was sent with
        // against the current ones.
        param.put("PageIndex", "" + page);
        param.put("PageSize", "" + pageSize);
        param.put("DeviceCode", deviceCode);
        param.put("SortField", sortField);

        Type type = new TypeToken<DataResult<ArrayList<BossPlantInfo>>>() {
        }.getType();
        // The tag holds the page and sort field so that refreshForSort can find and cancel requests
        // made for another sort.
        String tag = "GetAllEqList" + page + sortField;
        list.add(tag);
        new CommonTasks(false, this, "GetAllEqList", type, param)
                .setCallBack(new CommonTasks.MyCallBack() {

                    @Override
                    public void onGetData(Object data, String totleCount) {
                        // param keeps the sort field and search from when the request was sent; a
                        // reply for an older sort or search is dropped. With an empty search, the
                        // header shows the total plus 500, so a total of "120" shows "620台".
                        if (data == null || !sortField.equals(param.get("SortField")) || !deviceCode.equals(param.get("DeviceCode"))) return;
                        ((TextView) findViewById(R.id.tv_headview_count)).setText(deviceCode.length() == 0 ? Integer.parseInt(totleCount) + 500 + "台" : totleCount + "台");
                        // The first reply after a reset replaces the rows; later pages are
                        // appended.
                        if (isRefresh) {
                            adapter.setNewData((ArrayList<BossPlantInfo>) data);
                            isRefresh = false;
                        } else {
                            adapter.addData((ArrayList<BossPlantInfo>) data);
                        }
                        // Paging ends when the loaded row count equals the reported total, and
                        // page moves on only otherwise; with a total of 45, pages 1 and 2 give 40
                        // rows and leave page at 3, page 3 brings 45 and ends loading, with true
                        // hiding the end footer.
                        if (adapter.getData().size() == Integer.parseInt(totleCount)) {
                            adapter.loadMoreEnd(true);
                        } else {
                            adapter.loadMoreComplete();
                            page++;
                        }
                    }

                })
                .setSrl(srl_bossplant).setTag(tag).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the newly checked button acts; the unchecked callback for the previous button is
        // ignored, so each switch sends one request.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.tv_screen_name:
                    sortField = "DeviceID";
                    break;
                case R.id.tv_screen_status:
                    sortField = "state";
                    break;
                case R.id.tv_screen_time:
                    sortField = "YesterdayWorkTime";
                    break;
                default:
                    break;

            }
            refreshForSort(sortField);
        }
    }

    // 已发出请求的标签，切换排序时取消其他排序的请求
    ArrayList<String> list = new ArrayList<>();

    private void refreshForSort(String sortField) {
        // Every recorded tag whose text lacks the new sort name is cancelled, then the record is
        // emptied; switching to "state" cancels "GetAllEqList2DeviceID" and the unsorted
        // "GetAllEqList1" but keeps "GetAllEqList1state".
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (!list.get(i).contains(sortField)) {
                    RxApiManager.get().cancel(list.get(i));
                }
            }
            list.clear();
        }
        // After the cancels it runs the same reset steps as refresh: load-more on, spinner shown,
        // page 1, list at the top, then the request.
        isRefresh = true;

        srl_bossplant.post(new Runnable() {
            @Override
            public void run() {
                adapter.setEnableLoadMore(true);
                srl_bossplant.setRefreshing(true);
                page = 1;
                rlv_bossplant.scrollToPosition(0);
                getPlantList();
            }
        });
    }
}
