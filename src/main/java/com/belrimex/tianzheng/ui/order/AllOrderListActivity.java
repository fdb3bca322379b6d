/*
 * Shows a paged, filterable list of requirements fetched with GetAllResquipmentList. The filter
 * fields typeId, distance, time and state, the device location and the page counter feed getData;
 * refresh resets to page 1 and marks the next response to replace the list, while load-more
 * appends. Tapping an item opens the detail screen, the publish button opens AddOrderActivity or,
 * with no company set, the profile screen, and a 200 result from that flow switches to
 * MyOrdersActivity. A MyCenterFragment event on the Rx bus triggers the publish button.
 */
package com.belrimex.tianzheng.ui.order;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrimex.base.ApiConfig;
import com.belrimex.base.BaseActivitySwipe;
import com.belrimex.base.BaseConstants;
import com.belrimex.base.DataResult;
import com.belrimex.bean.RequirementInfo;
import com.belrimex.tianzheng.R;
import com.belrimex.tianzheng.task.CommonTasks;
import com.belrimex.tianzheng.ui.SearchOrderActivity;
import com.belrimex.tianzheng.ui.personal.MyCenterFragment;
import com.belrimex.tianzheng.ui.personal.PersonalInfoActivity;
import com.belrimex.util.LocalData;
import com.belrimex.util.StringUtils;
import com.belrimex.util.toast.ToastCompat;
import com.belrimex.view.FilterView;
import com.belrimex.view.RecycleViewDivider;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import rx.functions.Action1;

/*
* 全部需求界面
*
* */

public class AllOrderListActivity extends BaseActivitySwipe implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    private BaseQuickAdapter<RequirementInfo, BaseViewHolder> adapter;

    private RecyclerView rlv_orders;
    private SwipeRefreshLayout srl_orders;
    private FilterView sxv_orders;
    /**
     * Filter values are sent exactly as stored; "" is what the filter handlers store for their
     * last option.
     */
    private String typeId = "";
    private String distance = "";
    private String time = "0";
    private String state = "";
    /**
     * True means the next response replaces the adapter data; refresh sets it and the first
     * response clears it.
     */
    private boolean isRefresh = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders);
        // 设置 view
        setView();
        // 设置 recycleview
        initRecycleView();
        // 设置 全部监听器
        setListener();
        refresh();
        // A MyCenterFragment event simulates a tap, so the same company check and request code
        // apply.
        initRxbus(MyCenterFragment.class, new Action1<MyCenterFragment>() {
            @Override
            public void call(MyCenterFragment myCenterFragment) {
                    findViewById(R.id.btn_orders_fabu).performClick();
            }
        });
    }

    private void setView() {
        setBack(null);

        sxv_orders = findViewById(R.id.sxv_orders);
    }

    private void initRecycleView() {
        srl_orders = findViewById(R.id.srl_orders);
        srl_orders.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.black, android.R.color.holo_red_light);
        rlv_orders = findViewById(R.id.rlv_orders);
        adapter = new BaseQuickAdapter<RequirementInfo, BaseViewHolder>(R.layout.item_orders, new ArrayList()) {
            @Override
            protected void convert(BaseViewHolder helper, RequirementInfo item) {
                helper.setText(R.id.tv_orders_title, item.getName());
                // Shows only the text before the first space of the creation time.
                helper.setText(R.id.tv_orders_time, item.getCreateTime().split(" ")[0]);
                // The distance label is hidden when the record has no range.
                if (item.getRange() != null && item.getRange().length() > 0) {
                    helper.getView(R.id.tv_orders_dis).setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_orders_dis, item.getRange() + "km");
                } else {
                    helper.getView(R.id.tv_orders_dis).setVisibility(View.GONE);
                }

                // Only a MaxPrice of exactly "0" shows the negotiable text; any other value is
                // shown followed by the currency suffix.
                if (item.getMaxPrice() != null && item.getMaxPrice().equals("0")) {

                    helper.setText(R.id.tv_orders_price, "价格面议");
                } else {
                    helper.setText(R.id.tv_orders_price, item.getMaxPrice() + "元");
                }
                Glide.with(AllOrderListActivity.this).
                        load(ApiConfig.baseUrl + item.getPhotoStr()).
                        placeholder(R.mipmap.default_pic).
                        dontAnimate().
                        into((ImageView) helper.getView(R.id.iv_ordlist_pic));

                helper.setText(R.id.tv_orders_material, "加工材料：" + item.getMaterial());
            }
        };
        // Load-more requests go through onLoadMoreRequested to getData with the page already
        // advanced.
        adapter.setOnLoadMoreListener(this);
        rlv_orders.setLayoutManager(new LinearLayoutManager(this));
        rlv_orders.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL));
        rlv_orders.setAdapter(adapter);
    }

    private void setListener() {

        srl_orders.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh clears type, time and status filters and the filter view, but
                // distance keeps its last value.
                typeId = "";
                time = "0";
                state = "";
                sxv_orders.reset();
                refresh();
            }
        });

        rlv_orders.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                Intent intent = new Intent(AllOrderListActivity.this, OrderDetialActivity.class);
                // Request code 20 means a result of 100 from the detail screen reloads the list.
                intent.putExtra("id", adapter.getData().get(i).getID());
                startActivityForResult(intent, 20);
            }
        });
        findViewById(R.id.btn_orders_fabu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AllOrderListActivity.this, AddOrderActivity.class);
                // Without company info the profile screen opens instead, still under request code
                // 10.
                if (StringUtils.isEmpty(LocalData.getInstance().getUserInfo().getCompany())){
                    ToastCompat.show("请先完善企业信息！");
                    intent = new Intent(AllOrderListActivity.this, PersonalInfoActivity.class);
                }
                startActivityForResult(intent, 10);
            }
        });
        sxv_orders.setOnTimeSelect(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // The first time option sends Group "0"; every other option sends "1".
                if (pos == 0) {

                    time = "0";
                } else {
                    time = "1";
                }
                sxv_orders.dismiss();
                sxv_orders.setTime(pos);
                refresh();
            }
        });
        sxv_orders.setOnDisSelect(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Option 0 sends Distance "50", option 1 sends "100", any other clears it.
                if (pos == 0) {
                    distance = "50";
                } else if (pos == 1) {
                    distance = "100";
                } else {
                    distance = "";
                }
                sxv_orders.dismiss();
                sxv_orders.setDis(pos);
                refresh();
            }
        });

        sxv_orders.setOnStatusSelect(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Option 0 sends State "0", option 1 sends "1", any other clears it.
                if (pos == 0) {
                    state = "0";
                } else if (pos == 1) {
                    state = "1";
                } else {
                    state = "";
                }
                sxv_orders.dismiss();
                sxv_orders.setStatus(pos);
                refresh();
            }
        });

        findViewById(R.id.tv_order_search).setOnClickListener(this);
    }

    /**
     * Sends the filters, the last known location and the current page; the response is parsed as a
     * list of RequirementInfo.
     */
    protected void getData() {
        String method = "GetAllResquipmentList";
        HashMap<String, String> param = new HashMap<>();
        param.put("TypeID", typeId);
        param.put("Group", time);
        param.put("Distance", distance);
        param.put("State", state);
        param.put("Lng", BaseConstants.myLng + "");
        param.put("Lat", BaseConstants.myLat + "");
        param.put("PageIndex", page + "");
        param.put("PageSize", pageSize + "");

        Type type = new TypeToken<DataResult<ArrayList<RequirementInfo>>>() {
        }.getType();

        new CommonTasks(false, this, method, type, param).setCallBack(new CommonTasks.MyCallBack() {
            @Override
            public void onGetData(Object data, String totleCount) {
                if (isRefresh) {
                    adapter.setNewData((ArrayList<RequirementInfo>) data);
                    isRefresh = false;
                } else {
                    adapter.addData((ArrayList) data);
                }


                // totleCount must be numeric; with a total of 25 and a page size of 10, pages one
                // and two advance the page, and after 25 items loading ends.
                if (adapter.getData().size() == Integer.parseInt(totleCount)) {
                    adapter.loadMoreEnd(true);
                } else {
                    adapter.loadMoreComplete();
                    page++;
                }
            }
        }).setSrl(srl_orders).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void refresh() {

        // 初始化
        srl_orders.post(new Runnable() {
            @Override
            public void run() {
                // Posting queues the reset on the view, so the spinner and request start once the
                // view can handle them.
                isRefresh = true;
                srl_orders.setRefreshing(true);
                // Re-enabled because loadMoreEnd may have switched load-more off during the
                // previous pass.
                adapter.setEnableLoadMore(true);
                page = 1;
                getData();
            }
        });

    }

    @Override
    protected void onActivityResult(int req, int res, Intent data) {
        super.onActivityResult(req, res, data);
        // 200 on request 10 comes from a successful publish; this screen is then replaced by
        // MyOrdersActivity.
        if (res == 200 && req == 10) {
            Intent intent = new Intent(this, MyOrdersActivity.class);
            startActivity(intent);
            finish();
        } else if (res == 100 && req == 20) {
            refresh();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_order_search:
                Intent intent = new Intent(this, SearchOrderActivity.class);
                startActivityForResult(intent, 20);
                break;
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Fetches the next page with the current filters; isRefresh is already false, so results
        // are appended.
        getData();
    }
}
