/*
 * Shows the user's favourite companies in a paged list, opens a company's detail screen on tap,
 * and removes a company after the user confirms in a dialog. getList sends the GetCare request
 * with the user's credentials and the current page. Its callback replaces or appends the adapter's
 * rows, then either advances the page or ends loading. companyList is kept pointing at the
 * adapter's own list, so click positions and removals act on the rows as shown. Cancelling sends
 * CancelCare and drops the row from the adapter.
 */
package com.belrimex.tianzheng.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.belrimex.base.BaseTabFragment1;
import com.belrimex.base.DataResult;
import com.belrimex.bean.CompanyInfo;
import com.belrimex.tianzheng.R;
import com.belrimex.tianzheng.task.CommonTasks;
import com.belrimex.tianzheng.ui.company.CompanyDetailActivity;
import com.belrimex.util.LocalData;
import com.belrimex.view.RecycleViewDivider;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class CollCompanyFragment extends BaseTabFragment1 {
    /**
     * Starts as the list handed to the adapter. After each load it is replaced by the adapter's
     * data list, so both refer to one list.
     */
    private ArrayList<CompanyInfo> companyList=new ArrayList<>();
    @Override
    protected void setListener(View view) {
        setAdapter();
        super.setListener(view);
        lv.addOnItemTouchListener(new SimpleClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), CompanyDetailActivity.class);
                intent.putExtra("ID", companyList.get(position).getID());
                startActivityForResult(intent, 10);
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                // Only the cancel button inside a row reacts here; convert registers it for every
                // row. The row position is captured when the dialog opens and is used when the
                // user confirms.
                if (view.getId()==R.id.tv_col_cancle){
                    new AlertDialog.Builder(getActivity()).setTitle("取消收藏").setMessage("您确定取消收藏该公司吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancleCollectCompany(companyList.get(position).getID(),position);
                        }
                    }).setNegativeButton("取消", null).show();
                }
            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
    }

    @Override
    protected void getList() {
        super.getList();
        String method = "GetCare";
        HashMap<String, String> param = new HashMap<>();
        param.put("ResID", LocalData.getInstance().getUserInfo().getResID());
        param.put("Token", LocalData.getInstance().getUserInfo().getToken());
        param.put("UserID", LocalData.getInstance().getUserInfo().getID());
        // page and pageSize come from the base class and are sent as decimal strings.
        param.put("PageIndex", page+"");
        param.put("PageSize", pageSize+"");
        Type type = new TypeToken<DataResult<ArrayList<CompanyInfo>>>() {
        }.getType();
        new CommonTasks(false, getActivity(), method, type, param).setCallBack1(new CommonTasks.MyCallBack1() {
            @Override
            public void onGetData(Object data, String totleCount) {
                if (data != null) {
                    DataResult<ArrayList<CompanyInfo>> response = (DataResult<ArrayList<CompanyInfo>>) data;
                    if (data!=null){
                        // A pull-to-refresh replaces all rows and clears the flag; any other load
                        // appends the page to the existing rows.
                        if (isRefresh){
                            adapter.setNewData(response.getData());
                            isRefresh=false;
                        }else {
                            adapter.addData(response.getData());
                        }
                        companyList= (ArrayList<CompanyInfo>) adapter.getData();
                        // A page shorter than pageSize means there is no more data, so loading
                        // ends without advancing page. The flag passed is true only while the
                        // whole list has fewer than 10 rows. A full page, for example 10 of 10,
                        // moves page on by one for the next scroll.
                        if (response.getData().size()!=pageSize)
                            adapter.loadMoreEnd(adapter.getData().size()<10);
                        else {
                            page++;
                            adapter.loadMoreComplete();
                        }
                        // setBackGround gets the current row count after every successful load,
                        // and again after every removal.
                        setBackGround(adapter.getData().size());
                    }

                }
            }
        }).setSrl(srl).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }
    @Override
    protected void setAdapter() {
        adapter=new BaseQuickAdapter<CompanyInfo, BaseViewHolder>(R.layout.item_collection_company,companyList) {
            @Override
            protected void convert(BaseViewHolder helper, CompanyInfo item) {
                // When MainActivity.isVip is set, the full name is shown. Otherwise the row shows
                // the name's first two characters followed by the company string resource, so a
                // seven-character name becomes its first two characters plus that resource. A name
                // of two characters or fewer shows the resource alone.
                String title = MainActivity.isVip ? item.getCompany() : ((item.getCompany().length() > 2 ? item.getCompany().substring(0, 2) : "") + getResources().getString(R.string.company));
                helper.setText(R.id.tv_col_comname, title);
                helper.addOnClickListener(R.id.tv_col_cancle);

            }
        };
        adapter.setEnableLoadMore(true);
        adapter.setOnLoadMoreListener(this);
        lv.setLayoutManager(new LinearLayoutManager(getContext()));
        lv.addItemDecoration(new RecycleViewDivider(getActivity(),LinearLayoutManager.HORIZONTAL));
        lv.setAdapter(adapter);
    }



    /**
     * Sends CancelCare for one company ID with the user's credentials. In the callback, the row at
     * the captured position is removed from the adapter's list, which is also companyList, the
     * removal is animated, and the background is updated from the new count.
     */
    private void cancleCollectCompany(String id,final int position){
        String method = "CancelCare";
        HashMap<String, String> param = new HashMap<>();
        param.put("ResID", LocalData.getInstance().getUserInfo().getResID());
        param.put("Token", LocalData.getInstance().getUserInfo().getToken());
        param.put("UserID", LocalData.getInstance().getUserInfo().getID());
        param.put("ID", id);
        Type type = new TypeToken<DataResult>() {
        }.getType();
        new CommonTasks(true, getActivity(), method, type, param).setCallBack(new CommonTasks.MyCallBack() {
            @Override
            public void onGetData(Object data, String totleCount) {
                adapter.getData().remove(position);
                adapter.notifyItemRemoved(position);
                setBackGround(adapter.getData().size());
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }
}
