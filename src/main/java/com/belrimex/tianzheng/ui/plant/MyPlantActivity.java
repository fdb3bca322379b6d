/*
 * Lists the signed-in user's devices, loaded page by page with "GetEuipmentList" using ResID,
 * Token and UserID from LocalData, and lets the user add, edit, delete or open them. refresh
 * resets paging and getPlantList either replaces or appends rows, sharing page, pageSize and
 * isRefresh held outside this class. Add and edit open other screens for a result, and any of them
 * finishing with result code 200 reloads the list. Deleting asks for confirmation, sends
 * "DeleteEquipment", and then removes the row locally without a reload.
 */
package com.belrimex.tianzheng.ui.plant;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.belrimex.adapter.PlantAdapter;
import com.belrimex.base.BaseActivitySwipe;
import com.belrimex.base.DataResult;
import com.belrimex.bean.PlantInfo;
import com.belrimex.tianzheng.R;
import com.belrimex.tianzheng.task.CommonTasks;
import com.belrimex.util.LocalData;
import com.belrimex.view.RecycleViewDivider;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class MyPlantActivity extends BaseActivitySwipe implements BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Row count after the last reply, compared with the server total to decide whether paging
     * ends.
     */
    private int mCurrentCounter;

    private PlantAdapter adapter;
    private SwipeRefreshLayout srl_myplant;
    private RecyclerView rlv_myplant;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myplant);
        initView();
        initAdapter();
        setListener();
        refresh();
    }

    private void initAdapter() {
        adapter = new PlantAdapter(new ArrayList<PlantInfo>());
        adapter.setOnLoadMoreListener(this);
        rlv_myplant.setLayoutManager(new LinearLayoutManager(this));
        rlv_myplant.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, R.drawable.list_divider));
        rlv_myplant.setAdapter(adapter);
    }

    void initView() {
        setTitle("我的设备");
        setBack(null);
        srl_myplant = findViewById(R.id.srl_myplant);
        srl_myplant.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.black, android.R.color.holo_red_light);
        rlv_myplant = findViewById(R.id.rlv_myplant);
    }

    private void setListener() {
        findViewById(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(MyPlantActivity.this, AddMyPlantActivity.class);
                intent.putExtra("title", "新增设备");
                // Request code 10 for add and 20 for edit; onActivityResult checks only the result
                // code, so both reload the same way.
                startActivityForResult(intent, 10);
            }
        });
        srl_myplant.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        rlv_myplant.addOnItemTouchListener(new SimpleClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, final int pos) {
                switch (view.getId()) {
                    case R.id.tv_edit:
                        Intent intent;
                        // Type "0" rows are edited in UpdatePlantActivity; any other type reuses
                        // the add screen with an edit title, and both get the whole PlantInfo
                        // under "PlantInfo".
                        if (adapter.getData().get(pos).getType().equals("0"))
                            intent = new Intent(MyPlantActivity.this, UpdatePlantActivity.class);
                        else {
                            intent = new Intent(MyPlantActivity.this, AddMyPlantActivity.class);
                            intent.putExtra("title", "设备资料修改");
                        }
                        intent.putExtra("PlantInfo", adapter.getData().get(pos));
                        startActivityForResult(intent, 20);
                        break;
                    case R.id.tv_del:

                        new AlertDialog.Builder(MyPlantActivity.this)
                                .setTitle("删除设备")
                                .setMessage("您确认删除此设备吗？")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // pos is the position when the dialog opened; the row and
                                        // its ID are read again only when the user confirms.
                                        delPlant(adapter.getData().get(pos).getID(), pos);
                                    }
                                })
                                .setNegativeButton("取消", null)
                                .show();
                        break;
                }
            }

            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int pos) {
                // Only types "0" and "2" open the detail screen, and the row's number, not its ID,
                // is passed as "id".
                if (adapter.getData().get(pos).getType().equals("0") || adapter.getData().get(pos).getType().equals("2")) {
                    Intent intent = new Intent(MyPlantActivity.this, PlantDetailActivity.class);
                    intent.putExtra("id", adapter.getData().get(pos).getNumber());
                    startActivity(intent);
                }
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {

            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {

            }
        });
    }

    protected void getPlantList() {
        final String method = "GetEuipmentList";
        HashMap<String, String> param = new HashMap<>();
        param.put("ResID", LocalData.getInstance().getUserInfo().getResID());
        param.put("Token", LocalData.getInstance().getUserInfo().getToken());
        param.put("UserID", LocalData.getInstance().getUserInfo().getID());
        param.put("PageIndex", "" + page);
        param.put("PageSize", "" + pageSize);


        Type type = new TypeToken<DataResult<ArrayList<PlantInfo>>>() {
        }.getType();
        CommonTasks commonTasks = new CommonTasks(false, this, method, type, param)
                .setCallBack(new CommonTasks.MyCallBack() {

                    @Override
                    public void onGetData(Object data, String totleCount) {
                        // A null reply leaves the rows and page unchanged.
                        if (data == null) return;
                        if (isRefresh) {
                            adapter.setNewData((ArrayList<PlantInfo>) data);
                            isRefresh = false;
                        } else {
                            adapter.addData((ArrayList<PlantInfo>) data);
                        }
                        mCurrentCounter = adapter.getData().size();
                        // When all rows are loaded, loadMoreEnd gets true only for fewer than 10
                        // rows, which hides the end footer; 7 of 7 hides it, 25 of 25 shows it.
                        if (mCurrentCounter == Integer.parseInt(totleCount)) {
                            adapter.loadMoreEnd(mCurrentCounter < 10);
                        } else {
                            adapter.loadMoreComplete();
                            page++;
                        }
                    }

                });
        commonTasks.setSrl(srl_myplant).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Deletes the device on the server. When the call returns, the row that was at position is
     * removed locally without reloading.
     */
    public void delPlant(String id, final int position) {
        // The row object is kept so the callback finds it by identity even if positions shift; if
        // it is no longer in the list, indexOf gives -1 and remove catches the resulting
        // exception.
        final PlantInfo row = adapter.getData().get(position);
        final String method = "DeleteEquipment";
        HashMap<String, String> param = new HashMap<>();
        param.put("ResID", LocalData.getInstance().getUserInfo().getResID());
        param.put("Token", LocalData.getInstance().getUserInfo().getToken());
        param.put("ID", id);

        Type type = new TypeToken<DataResult>() {
        }.getType();
        CommonTasks commonTasks = new CommonTasks(true, this, method, type, param)
                .setCallBack(new CommonTasks.MyCallBack() {

                    @Override
                    public void onGetData(Object data, String totleCount) {
                        // The reply data is ignored, and the row is found again by identity.
                        remove(adapter.getData().indexOf(row));
                    }

                });
        commonTasks.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    void remove(int position) {
        // Removes from the adapter's backing list and then reports only that position, so the list
        // updates that row alone; any exception is printed and nothing else changes.
        try {
            adapter.getData().remove(position);//如果你失败了，一定要检查你的 Adapter
            adapter.notifyItemRemoved(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == 200)//返回200代表 更新了设备列表
            refresh();
    }

    private void refresh() {
        srl_myplant.post(new Runnable() {
            @Override
            public void run() {
                // Load-more is enabled again after an earlier end, and page and isRefresh are
                // reset together just before the request.
                adapter.setEnableLoadMore(true);
                srl_myplant.setRefreshing(true);
                page = 1;
                isRefresh = true;
                getPlantList();
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        // Requests the current page, which getPlantList moved forward after the last incomplete
        // page.
        getPlantList();
    }
}
