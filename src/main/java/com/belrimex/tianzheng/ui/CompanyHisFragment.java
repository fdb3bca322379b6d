/*
 * Shows the companies the user has viewed, with their view times, in a ListView, and opens a
 * company's detail screen on tap. getList sends GetSeeCompany with the user's credentials and no
 * paging fields. Its callback clears the list on refresh, appends the received companies and calls
 * setAdapter. setAdapter builds the adapter on its first call and afterwards passes the same list
 * to onDateChange.
 */
package com.belrimex.tianzheng.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;

import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.base.BaseTabFragment;
import com.belrimex.base.DataResult;
import com.belrimex.bean.CompanyInfo;
import com.belrimex.tianzheng.R;
import com.belrimex.tianzheng.task.CommonTasks;
import com.belrimex.tianzheng.ui.company.CompanyDetailActivity;
import com.belrimex.util.LocalData;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class CompanyHisFragment extends BaseTabFragment {
    private ArrayList<CompanyInfo> comHisList = new ArrayList<>();


    @Override
    protected void setListener(View view) {
        super.setListener(view);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
                                    long arg3) {
                Intent intent = new Intent(getActivity(), CompanyDetailActivity.class);
                // The detail screen gets the entry's CompanyID, not the entry's own ID, under the
                // key "ID".
                intent.putExtra("ID", comHisList.get(pos).getCompanyID());
                startActivityForResult(intent, 10);
            }
        });
    }

    @Override
    protected void getList() {
        super.getList();
        String method = "GetSeeCompany";
        HashMap<String, String> param = new HashMap<>();
        param.put("ResID", LocalData.getInstance().getUserInfo().getResID());
        param.put("Token", LocalData.getInstance().getUserInfo().getToken());
        param.put("UserID", LocalData.getInstance().getUserInfo().getID());
        Type type = new TypeToken<DataResult<ArrayList<CompanyInfo>>>() {
        }.getType();
        new CommonTasks(false, getActivity(), method, type, param).setCallBack(new CommonTasks.MyCallBack() {
            @Override
            public void onGetData(Object data, String totleCount) {
                if (data != null) {
                    // On refresh the old entries are dropped first, so the list then holds only
                    // the newly received companies.
                    if (isRefresh) {
                        comHisList.clear();
                        isRefresh = false;
                    }
                    // The callback data is cast directly to a company list and appended. The
                    // adapter is then told the new total count.
                    comHisList.addAll((ArrayList<CompanyInfo>) data);
                    setAdapter(true, comHisList.size());
                }
            }
        }).setSrl(srl).setFooterView(lv, footerView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }


    @Override
    protected void setAdapter(Boolean noScroll, int totleCount) {
        super.setAdapter(noScroll, totleCount);
        if (adapter == null) {
            adapter = new CommonAdapter<CompanyInfo>(getActivity(), comHisList, R.layout.item_companyhis) {

                @Override
                public void convert(ViewHolder helper, CompanyInfo item) {

                    // Build.VERSION.SDK is the API level as a string. On level 21 (Lollipop) or
                    // above, the row gets a ripple background.
                    if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.LOLLIPOP) {
                        helper.getConvertView().setBackgroundResource(R.drawable.ripple_menu);
                    }
                    // The row text is read from comHisList at the holder's position, not from
                    // item. When MainActivity.isVip is set the full name is shown; otherwise the
                    // first two characters are followed by the company string resource, or the
                    // resource alone for names of two characters or fewer.
                    String title = MainActivity.isVip ? comHisList.get(helper.getPosition()).getCompany() : ((comHisList.get(helper.getPosition()).getCompany().length() > 2 ? comHisList.get(helper.getPosition()).getCompany().substring(0, 2) : "") + getResources().getString(R.string.company));
                    helper.setText(R.id.tv_comhis_name, title);
                    helper.setText(R.id.tv_comhis_time, "浏览时间：" + comHisList.get(helper.getPosition()).getCreateTime());

                }
            };
            lv.setAdapter(adapter);
        } else {
            adapter.onDateChange(comHisList);
        }
    }

}
