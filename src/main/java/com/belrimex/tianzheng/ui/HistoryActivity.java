/*
 * Shows browsing history in two tabs, companies and requirements, and lets the user clear the
 * current tab's history. The titles array, the pages list and the server method names share one
 * index order, so each tab's label, fragment and delete call match. Clearing asks for confirmation
 * and sends the user's ResID, Token and UserID to the delete method on a thread pool. On
 * completion it refreshes the fragment of the cleared tab.
 */
package com.belrimex.tianzheng.ui;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.belrimex.adapter.MyPagerAdapter;
import com.belrimex.base.BaseTabActivity;
import com.belrimex.base.BaseTabFragment;
import com.belrimex.base.DataResult;
import com.belrimex.tianzheng.R;
import com.belrimex.tianzheng.task.CommonTasks;
import com.belrimex.util.LocalData;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

public class HistoryActivity extends BaseTabActivity implements View.OnClickListener{
    private final String[] titles = {"企业信息","需求信息"};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView();
    }
    private void setView(){
        setTitle("浏览记录");
        setRight(R.mipmap.clear, "清除", this);

        // The add order must match titles and the methods array, since all three are looked up by
        // the pager's current index.
        pages.add(new CompanyHisFragment());
        pages.add(new ReqHisFragment());

        // pages, viewpager and tab_title are inherited from BaseTabActivity, and the tabs take
        // their labels from titles.
        viewpager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(),pages,titles));
        viewpager.setCurrentItem(0);
        tab_title.setupWithViewPager(viewpager);
    }
    @Override
    public void onClick(View v) {
        // The activity is the listener for the top-right clear action. The message names the
        // current tab, for example "清除所有需求信息？" on the second tab.
        new AlertDialog.Builder(this)
                .setTitle("清除信息")
                .setMessage("清除所有"+titles[viewpager.getCurrentItem()]+"？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String[] methods={"DeleteSeeCompany","DeleteSeeRequirement"};
                        // The tab whose history is cleared is the one refreshed, even if the user
                        // switches tabs while the request runs.
                        final int current = viewpager.getCurrentItem();
                        HashMap<String, String> param = new HashMap<String, String>();
                        param.put("ResID", LocalData.getInstance().getUserInfo().getResID());
                        param.put("Token", LocalData.getInstance().getUserInfo().getToken());
                        param.put("UserID", LocalData.getInstance().getUserInfo().getID());
                        Type type = new TypeToken<DataResult>() {
                        }.getType();
                        // THREAD_POOL_EXECUTOR lets this request run alongside other AsyncTasks
                        // instead of queuing behind them on the default serial executor.
                        new CommonTasks(true,HistoryActivity.this,methods[current],type,param).setCallBack(new CommonTasks.MyCallBack() {
                            @Override
                            public void onGetData(Object object, String count) {
                                ((BaseTabFragment) pages.get(current)).refresh();
                            }
                        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                })
                .setNegativeButton("取消",null)
                .show();
    }
    @Override
    protected void onRestart() {
        super.onRestart();
    }
}
