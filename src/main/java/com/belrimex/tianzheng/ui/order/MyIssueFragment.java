/*
 * Shows the signed-in user's own requirements as a paged list with pull-to-refresh, load-more,
 * filters, edit and delete. onRefresh resets the paging state and calls getMyRequireList, which
 * either replaces or extends the adapter data depending on isRefresh and advances page only after
 * a full page arrives. The time and status filters, the refresh gesture and an activity result of
 * 200 all go back through onRefresh. A delete first asks for confirmation, then calls the server
 * and drops the row locally, and setBackGround shows a placeholder image whenever the list is
 * empty.
 */
package com.belrimex.tianzheng.ui.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.belrimex.adapter.CommonAdapter;
import com.belrimex.base.ApiConfig;
import com.belrimex.base.BaseFragment;
import com.belrimex.base.DataResult;
import com.belrimex.bean.RequirementInfo;
import com.belrimex.tianzheng.R;
import com.belrimex.tianzheng.task.CommonTasks;
import com.belrimex.tianzheng.ui.personal.MyCenterFragment;
import com.belrimex.tianzheng.ui.personal.PersonalInfoActivity;
import com.belrimex.util.LocalData;
import com.belrimex.util.StringUtils;
import com.belrimex.util.toast.ToastCompat;
import com.belrimex.view.FilterView;
import com.belrimex.view.MySwipeRefreshLayout;
import com.belrimex.view.RecycleViewDivider;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import rx.functions.Action1;

public class MyIssueFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {


    RecyclerView rcvMyorder;
    private MySwipeRefreshLayout srlMyissue;
    private ArrayList<RequirementInfo> requirementList = new ArrayList<>();
    private CommonAdapter mAdapter;
    private TextView tv_add;
    private FilterView shaixuan;
    /**
     * Index of the next page to request; it resets to 1 on refresh and grows only after a page
     * returns exactly pageSize rows.
     */
    private int page = 1;
    private int pageSize = 10;
    private ImageView iv_bg;

    /**
     * Sent as TypeID; no code in this class changes it, so every request sends the empty string.
     */
    private String typeId = "";//分类id
    private String time = "0";//时间条件：0时间最新 1最早
    private String state = "";//状态：0未回复 1已回复
    private View footerView;
    /**
     * When true, the next response replaces the list instead of being appended; it is set by
     * onRefresh and cleared after the first response.
     */
    private boolean isRefresh = true;
    private BaseQuickAdapter<RequirementInfo, BaseViewHolder> adapter;
    Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_myissue, null);
        setView(view);
        setView();
        setListener();
        // onRefresh only posts to the handler, so the first fetch runs after onCreateView returns,
        // by which point initView below has assigned iv_bg for setBackGround.
        onRefresh();
        initView(view);
        // Through the base class's initRxbus, an event carrying a MyCenterFragment takes the same
        // path as tapping the add button.
        initRxbus(MyCenterFragment.class, new Action1<MyCenterFragment>() {
            @Override
            public void call(MyCenterFragment myCenterFragment) {
                tv_add.performClick();
            }
        });
        return view;
    }

    private void setView(View view) {
        tv_add = view.findViewById(R.id.tv_add);
        rcvMyorder = view.findViewById(R.id.rcv_myorder);
        srlMyissue = view.findViewById(R.id.srl_myissue);
        srlMyissue.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.black, android.R.color.holo_red_light);
        shaixuan = view.findViewById(R.id.shaixuan);
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_view, null);
    }

    private void setListener() {
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), AddOrderActivity.class);
                // A user with no company name is sent to PersonalInfoActivity instead, under the
                // same request code.
                if (StringUtils.isEmpty(LocalData.getInstance().getUserInfo().getCompany())) {
                    ToastCompat.show("请先完善企业信息！");
                    intent = new Intent(getActivity(), PersonalInfoActivity.class);
                }
                // Started from the activity, so request code 10 arrives in
                // MyOrdersActivity.onActivityResult, which forwards it to this fragment.
                getActivity().startActivityForResult(intent, 10);
            }
        });
        srlMyissue.setOnRefreshListener(this);
        shaixuan.setOnTimeSelect(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 asks for newest first ("0"); every other position asks for oldest
                // first ("1").
                if (position == 0) {
                    time = "0";
                } else {
                    time = "1";
                }
                shaixuan.dismiss();
                shaixuan.setTime(position);
                onRefresh();
            }
        });
        shaixuan.setOnStatusSelect(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 and 1 become states "0" and "1"; any other position leaves the
                // previous state in place.
                if (position == 0) {
                    state = "0";
                } else if (position == 1) {
                    state = "1";
                }
                shaixuan.dismiss();
                shaixuan.setStatus(position);
                onRefresh();
            }
        });
        rcvMyorder.addOnItemTouchListener(new SimpleClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                Intent intent = new Intent();
                // The position indexes the adapter's current data, so the detail screen receives
                // the ID of the row that was tapped.
                intent.putExtra("id", adapter.getData().get(position).getID());
                intent.putExtra("my", 1);
                intent.setClass(getActivity(), OrderDetialActivity.class);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter quickAdapter, View view, int position) {

            }

            @Override
            public void onItemChildClick(BaseQuickAdapter quickAdapter, View view, final int position) {
                if (view.getId() == R.id.iv_req_update) {
                    Intent intent = new Intent(getActivity(), AddOrderActivity.class);
                    intent.putExtra("edit", 1);
                    intent.putExtra("id", adapter.getData().get(position).getID());
                    // Started from the fragment with code 20; onActivityResult here refreshes the
                    // list when the editor returns result code 200.
                    startActivityForResult(intent, 20);
                }
                if (view.getId() == R.id.iv_req_del) {
                    new AlertDialog.Builder(getActivity()).setTitle("删除需求").setMessage("您确定删除该需求吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Uses the position captured when the dialog opened; that row is
                            // removed once the server answers.
                            delRequest(adapter.getData().get(position).getID(), position);
                        }
                    }).setNegativeButton("取消", null).show();
                }
            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter quickAdapter, View view, int position) {

            }
        });
    }

    /**
     * 获取我发布的需求
     */
    private void getMyRequireList() {
        String method = "GetMyRequirementsList";//获取我的需求列表
        HashMap<String, String> param = new HashMap<>();
        param.put("ResID", LocalData.getInstance().getUserInfo().getResID());
        param.put("Token", LocalData.getInstance().getUserInfo().getToken());
        param.put("UserID", LocalData.getInstance().getUserInfo().getID());
        param.put("TypeID", typeId);
        param.put("Group", time);
        param.put("State", state);//状态：0未回复 1已回复
        param.put("PageIndex", page + "");//当前页码
        param.put("PageSize", pageSize + "");//页面显示条数
        Type type = new TypeToken<DataResult<ArrayList<RequirementInfo>>>() {
        }.getType();//解析类型
        new CommonTasks(false, getActivity(), method, type, param).setCallBack1(new CommonTasks.MyCallBack1() {
            @Override
            public void onGetData(Object data, String totleCount) {
                DataResult<ArrayList<RequirementInfo>> response = (DataResult<ArrayList<RequirementInfo>>) data;
                if (data != null) {
                    if (isRefresh) {
                        adapter.setNewData(response.getData());
                        isRefresh = false;
                    } else {
                        adapter.addData(response.getData());
                    }
                    // Example with pageSize 10: a response of 10 rows moves page from 1 to 2 and
                    // keeps load-more open, while 7 rows end loading and leave page unchanged. The
                    // argument to loadMoreEnd is true while the whole list holds fewer than 10
                    // rows.
                    if (response.getData().size() != pageSize) {
                        adapter.loadMoreEnd(adapter.getData().size() < 10);
                    } else {
                        page++;
                        adapter.loadMoreComplete();
                    }
                    // The empty background follows the rows the list now holds.
                    setBackGround(adapter.getData().size());
                }
            }
        }).setSrl(srlMyissue).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 适配器
     */
    private void setView() {
        // Starts with an empty list; rows arrive only through setNewData and addData in
        // getMyRequireList.
        adapter = new BaseQuickAdapter<RequirementInfo, BaseViewHolder>(R.layout.item_orders, new ArrayList()) {
            @Override
            protected void convert(BaseViewHolder helper, RequirementInfo item) {
                helper.setText(R.id.tv_orders_title, item.getName());
                // Keeps the text before the first space, so a value holding a date and a time
                // shows only the date.
                helper.setText(R.id.tv_orders_time, item.getCreateTime().split(" ")[0]);
                helper.setText(R.id.tv_orders_material, "加工材质：" + item.getMaterial());
                if (item.getRange() != null && item.getRange().length() > 0) {
                    helper.getView(R.id.tv_orders_dis).setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_orders_dis, item.getRange() + "km");
                } else {
                    helper.getView(R.id.tv_orders_dis).setVisibility(View.GONE);
                }
                // A maximum price of exactly "0" is shown as a negotiable price; any other value
                // is shown with the currency suffix.
                if (item.getMaxPrice() != null && item.getMaxPrice().equals("0")) {
                    helper.setText(R.id.tv_orders_price, "价格面议");
                } else {
                    helper.setText(R.id.tv_orders_price, item.getMaxPrice() + "元");
                }
                if (item.getPhotoStr() != null) {
                    // The photo path is relative and is joined to ApiConfig.baseUrl, with the
                    // default picture shown while it loads.
                    Glide.with(getActivity()).load(ApiConfig.baseUrl + item.getPhotoStr()).placeholder(R.mipmap.default_pic).dontAnimate()
                            .into((ImageView) helper.getView(R.id.iv_ordlist_pic));
                } else {
                    // Clears any pending load on a recycled view so an older row's picture cannot
                    // land here, then shows the default picture.
                    Glide.clear((ImageView) helper.getView(R.id.iv_ordlist_pic));
                    ((ImageView) helper.getView(R.id.iv_ordlist_pic)).setImageResource(R.mipmap.default_pic);
                }
                helper.getView(R.id.iv_req_update).setVisibility(View.VISIBLE);
                // Registering the edit and delete icons as child clicks routes their taps to
                // onItemChildClick instead of onItemClick.
                helper.addOnClickListener(R.id.iv_req_update);
                helper.getView(R.id.iv_req_del).setVisibility(View.VISIBLE);
                helper.addOnClickListener(R.id.iv_req_del);
            }
        };
        adapter.setEnableLoadMore(true);
        // Load-more requests go to onLoadMoreRequested, which fetches the page that the last full
        // response advanced to.
        adapter.setOnLoadMoreListener(this);
        rcvMyorder.setLayoutManager(new LinearLayoutManager(getContext()));
        rcvMyorder.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.HORIZONTAL));
        rcvMyorder.setAdapter(adapter);
    }

    private void delRequest(String id, final int position) {
        // The list may change before the reply, so the row is looked up again then.
        final RequirementInfo row = adapter.getData().get(position);
        String method = "DeleteRequirements";//删除需求
        HashMap<String, String> param = new HashMap<>();
        param.put("ResID", LocalData.getInstance().getUserInfo().getResID());
        param.put("Token", LocalData.getInstance().getUserInfo().getToken());
        param.put("ID", id);
        Type type = new TypeToken<DataResult>() {
        }.getType();//解析类型
        new CommonTasks(false, getActivity(), method, type, param).setCallBack1(new CommonTasks.MyCallBack1() {
            @Override
            public void onGetData(Object data, String totleCount) {
                // The server reply is not inspected. indexOf returns -1 if the row is no longer in
                // the list, and remove then catches the resulting exception, leaving the list
                // unchanged.
                remove(adapter.getData().indexOf(row));
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 200 is the result code that both the add (10) and edit (20) flows check before reloading
        // from page 1.
        if (resultCode == 200) {
            onRefresh();
        }
    }

    /**
     * Takes an index into the adapter data, drops that row, animates its removal and updates the
     * empty background.
     */
    void remove(int position) {
        try {
            adapter.getData().remove(position);
            adapter.notifyItemRemoved(position);
            setBackGround(adapter.getData().size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView(View view) {
        iv_bg = view.findViewById(R.id.iv_bg);
    }

    /**
     * 返回前有无数据的逻辑处理
     */

    protected void setBackGround(int totleCount) {
        // The bg_list image is shown only when no rows remain; otherwise the background is made
        // fully transparent so the list shows through.
        if (totleCount == 0) {
            iv_bg.setBackgroundResource(R.mipmap.bg_list);
        } else {
            iv_bg.setBackgroundColor(Color.parseColor("#00000000"));
        }
    }

    @Override
    public void onRefresh() {
        // Posted to the main thread so the spinner and the fetch start after the current event,
        // whether the call came from the swipe gesture, a filter or an activity result.
        handler.post(new Runnable() {
            @Override
            public void run() {
                srlMyissue.setRefreshing(true);
                page = 1;
                isRefresh = true;
                getMyRequireList();
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        // Uses the current page and leaves isRefresh false, so the response is appended.
        getMyRequireList();
    }
}
