/*
 * Shows one requirement, whose id arrives as the "id" intent extra, loaded from the server through
 * CommonTasks with the stored user's ResID, Token and UserID. When the data arrives,
 * setRequirementInfo fills the views and judgeView picks a mode: the publisher gets a switch that
 * toggles the trade state through changeOrderStatus, and anyone else gets a call button and a
 * follow toggle in the title bar, whose state comes from getCareStatus. The loaded RequirementInfo
 * in info and the isCare flag are read by the click handlers and the follow requests, so those
 * rely on the first load having finished. resultcode records what changed so that onStop can post
 * a refresh event.
 */
package com.belrimex.tianzheng.ui.order;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrimex.base.ApiConfig;
import com.belrimex.base.BaseActivitySwipe;
import com.belrimex.base.DataResult;
import com.belrimex.bean.IsCareInfo;
import com.belrimex.bean.RequirementInfo;
import com.belrimex.tianzheng.R;
import com.belrimex.tianzheng.task.CommonTasks;
import com.belrimex.tianzheng.ui.personal.LoginActivity;
import com.belrimex.util.LocalData;
import com.belrimex.util.RxBus;
import com.belrimex.util.SnackbarUtil;
import com.belrimex.util.toast.ToastCompat;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

public class OrderDetialActivity extends BaseActivitySwipe implements View.OnClickListener ,CompoundButton.OnCheckedChangeListener{
    private Switch sw_status;
    /**
     * Last requirement delivered by getReqirementInfo; the call button, the status request and
     * onActivityResult all read it.
     */
    private RequirementInfo info;
    /**
     * Whether the current user follows this requirement; getCareStatus, addCare and cancleCare set
     * it, and it decides whether a title-bar click cancels or adds.
     */
    private boolean isCare;
    /**
     * Written by the status and follow callbacks; onStop posts the refresh event only when it
     * equals 200.
     */
    int resultcode;
    /**
     * Indexed by the numeric string from getIsMaterial: "0" shows 否 (no), "1" 是 (yes), "2" 皆可
     * (either).
     */
    private String[] jiagong = {"否","是","皆可"};
    private TextView cb_reqdt_status;
    private ImageView iv_reqdt_pic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_req_detial);
        setView();
        setListener();
        // The request runs on the thread pool, and the views are filled later in its callback
        // rather than here.
        getReqirementInfo();
    }


    private void setView() {
        setTitle("需求详情");
        setBack(null);
        cb_reqdt_status = findViewById(R.id.cb_reqdt_status);
        iv_reqdt_pic = findViewById(R.id.iv_reqdt_pic);
    }

    private void setListener() {
        findViewById(R.id.btn_reqdt_call).setOnClickListener(this);
    }

    /**
     * Requests GetAllRequirements for the intent's id with an empty State and parses the reply as
     * DataResult<RequirementInfo>, so the callback receives a single object. It is called again
     * after a status change to refresh the screen.
     */
    private void getReqirementInfo() {
        String method = "GetAllRequirements";
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("ResID", LocalData.getInstance().getUserInfo().getResID());
        param.put("Token", LocalData.getInstance().getUserInfo().getToken());
        param.put("UserID", LocalData.getInstance().getUserInfo().getID());
        param.put("State", "");
        param.put("ID", getIntent().getStringExtra("id"));
        Type type = new TypeToken<DataResult<RequirementInfo>>() {
        }.getType();
        new CommonTasks(true, this, method, type, param).setCallBack(new CommonTasks.MyCallBack() {
            @Override
            public void onGetData(Object data, String totleCount) {
                setRequirementInfo((RequirementInfo) data);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    protected void setRequirementInfo(RequirementInfo info) {
        this.info = info;
        // Any exception while filling, such as a null field or a non-numeric IsMaterial, is caught
        // and shown as a "not found" toast, but judgeView still runs afterwards.
        try {
            ((TextView) findViewById(R.id.tv_reqdt_title)).setText(info.getName());
            ((TextView) findViewById(R.id.tv_reqdt_time)).setText("发布时间："+ info.getCreateTime());
            ((TextView) findViewById(R.id.tv_reqdt_material)).setText(info.getMaterial());
            ((TextView) findViewById(R.id.tv_reqdt_mm)).setText(info.getThickness()+"MM");
            ((TextView) findViewById(R.id.tv_reqdt_t)).setText(info.getCount()+"件");
            ((TextView) findViewById(R.id.tv_reqdt_price)).setText(info.getMaxPrice()+"元");
            ((TextView) findViewById(R.id.tv_reqdt_remark)).setText(info.getRemarks());
            // An empty string leaves the processing label untouched; a value outside 0..2 throws
            // and lands in the catch. For example, "2" shows 皆可.
            if (info.getIsMaterial().length()>0)
                ((TextView) findViewById(R.id.tv_reqdt_jiagong)).setText(jiagong[Integer.parseInt(info.getIsMaterial())]);
            // 加载附图
            if (info.getPhotoStr()!=null)
                Glide.with(this).load(ApiConfig.baseUrl+info.getPhotoStr())
                        .placeholder(R.mipmap.default_pic).dontAnimate().into(iv_reqdt_pic);
        } catch (Exception e) {
            ToastCompat.show("抱歉，未找到订单信息");
        }
        judgeView(info);
    }

    /**
     * Owner mode applies when a token is stored and the requirement's UserID equals the stored
     * user's ID; every other case is viewer mode.
     */
    private void judgeView(RequirementInfo info) {
        // 判断订单是否是自己发的
        if (LocalData.getInstance().getUserInfo().getToken() != null
                && info.getUserID().equals(LocalData.getInstance().getUserInfo().getID())) { // 自己发的
            sw_status=findViewById(R.id.sw_status);
            // The switch is on only for the state 交易中, and any other state string turns it off.
            if (info.getState().equals("交易中")) sw_status.setChecked(true);
            else sw_status.setChecked(false);
            sw_status.setVisibility(View.VISIBLE);
            // The listener is attached after setChecked, so setting the starting position does not
            // fire a status change on the first load.
            sw_status.setOnCheckedChangeListener(this);
            // Owners get no follow button in the title bar.
            findViewById(R.id.titlebar_right).setVisibility(View.GONE);
        } else {
            findViewById(R.id.btn_reqdt_call).setVisibility(View.VISIBLE);
            cb_reqdt_status.setText("交易状态："+info.getState());
            // Logged-in viewers ask the server whether they already follow; guests see the
            // add-follow button, and a click on it leads to the login snackbar in onClick.
            if (LocalData.getInstance().isLogin())
                getCareStatus();
             else
                setRight(R.mipmap.plus, "加关注", this);
        }
    }

    @Override
    public void onClick(View v) {
        // Handles both the call button and the title-bar button registered through setRight.
        switch (v.getId()) {
            case R.id.btn_reqdt_call:
                call(info.getPhone());
                break;
            case R.id.titlebar_right:
                // When logged in, the click toggles according to isCare; otherwise a snackbar
                // attached to the call button's parent offers a route to LoginActivity.
                if (LocalData.getInstance().isLogin())
                    if (isCare) // 如果已关注了
                        cancleCare();
                    else
                        addCare();
                else {
                    SnackbarUtil.make((View) findViewById(R.id.btn_reqdt_call).getParent(), "登录后才可以添加关注哦~", Snackbar.LENGTH_LONG)
                            .setAction("前往登录", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent=new Intent(OrderDetialActivity.this,LoginActivity.class);
                                    startActivity(intent);
                                }
                            }).show();
                }
                break;
        }
    }

    // 改变订单状态
    private void changeOrderStatus() {
        // On success the callback reloads the requirement so that the switch and labels match the
        // server, re-enables the switch that onCheckedChanged locked, and sets result 100.
        String method = "ReMyReqState";
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("ResID", LocalData.getInstance().getUserInfo().getResID());
        param.put("Token", LocalData.getInstance().getUserInfo().getToken());
        param.put("UserID", LocalData.getInstance().getUserInfo().getID());
        param.put("ID",getIntent().getStringExtra("id"));
        // The new state is decided from the info loaded before the toggle, not from the switch
        // position: "1" when it was 交易中, "0" otherwise.
        param.put("State", info.getState().equals("交易中")? "1":"0");
        Type type = new TypeToken<DataResult>() {
        }.getType();
        new CommonTasks(false, this, method, type, param).setCallBack(new CommonTasks.MyCallBack() {
            @Override
            public void onGetData(Object data, String totleCount) {
                getReqirementInfo();
                sw_status.setClickable(true);
                resultcode=100;
                setResult(100);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // 加关注
    private void addCare() {
        // Follows the requirement; on success it sets isCare, redraws the title button and sets
        // activity result 200.
        String method = "UpCareReq";
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("ResID", LocalData.getInstance().getUserInfo().getResID());
        param.put("Token", LocalData.getInstance().getUserInfo().getToken());
        param.put("UserID", LocalData.getInstance().getUserInfo().getID());
        param.put("ID", getIntent().getStringExtra("id"));
        Type type = new TypeToken<DataResult>() {
        }.getType();
        new CommonTasks(true, this, method, type, param).setCallBack(new CommonTasks.MyCallBack() {
            @Override
            public void onGetData(Object data, String totleCount) {
                isCare = true;
                setCareStatus();
                resultcode=2001;
                setResult(200);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // 取消关注
    private void cancleCare() {
        // Unfollows; on success it clears isCare, redraws the title button and sets resultcode to
        // 200, so onStop posts the refresh.
        String method = "CancelCareReq";
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("ResID", LocalData.getInstance().getUserInfo().getResID());
        param.put("Token", LocalData.getInstance().getUserInfo().getToken());
        param.put("UserID", LocalData.getInstance().getUserInfo().getID());
        param.put("ID", getIntent().getStringExtra("id"));
        Type type = new TypeToken<DataResult>() {
        }.getType();
        new CommonTasks(true, this, method, type, param).setCallBack(new CommonTasks.MyCallBack() {
            @Override
            public void onGetData(Object data, String totleCount) {
                isCare = false;
                setCareStatus();
                resultcode=200;
                setResult(200);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // 退出时发送刷新通知
    @Override
    protected void onStop() {
        super.onStop();
        // A MyCareFragment instance is posted on RxBus as the event object.
        if (resultcode==200)
            RxBus.getDefault().post(new MyCareFragment());
    }

    private void getCareStatus() {
        // Queries the follow state with CloseCareReq; the reply's IsCareReq counts as followed
        // only when it equals "1".
        String method = "CloseCareReq";
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("ResID", LocalData.getInstance().getUserInfo().getResID());
        param.put("Token", LocalData.getInstance().getUserInfo().getToken());
        param.put("UserID", LocalData.getInstance().getUserInfo().getID());
        param.put("ID", getIntent().getStringExtra("id"));
        Type type = new TypeToken<DataResult<IsCareInfo>>() {
        }.getType();
        new CommonTasks(true, this, method, type, param).setCallBack(new CommonTasks.MyCallBack() {
            @Override
            public void onGetData(Object data, String totleCount) {
                isCare = ((IsCareInfo)data).getIsCareReq().equals("1");
                setCareStatus();
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * While following, the title button shows the cancel label with no icon; otherwise it shows
     * the plus icon with the add label. Both versions route clicks to onClick.
     */
    private void setCareStatus() {
        if (isCare)
            setRight(0, "取消关注", this);
        else
            setRight(R.mipmap.plus, "加关注", this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10 with result 200 re-runs judgeView on the loaded info, so the
        // owner/viewer and follow controls are recomputed against the current stored user.
        if (requestCode == 10 && resultCode == 200) {
            judgeView(info);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Waits 500 ms, then locks the switch and sends the change; the changeOrderStatus success
        // callback lifts the lock. isChecked is ignored here, because the request derives the new
        // state from info.
        new Handler().postDelayed(new Runnable(){
            public void run() {
                sw_status.setClickable(false);
                changeOrderStatus();
            }
        }, 500);
    }
}
