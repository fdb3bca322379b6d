/*
 * Logs a user in with a phone number and an SMS code. The code button validates the number and
 * starts GetYzmTasks with the number and "12"; the login button validates both fields and calls
 * gotoLogin, which posts UserLogin with the JPush registration id. On success the returned
 * LoginInfo is merged into a UserInfo saved in LocalData, MainActivity flags are set, result 200
 * is returned and a MyCenterFragment event is posted on RxBus. Registration runs as a sub-activity
 * with request code 10, and its result either finishes this screen or prefills the phone.
 */
package com.belrimex.tianzheng.ui.personal;

import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.belrimex.base.BaseActivitySwipe;
import com.belrimex.base.DataResult;
import com.belrimex.bean.LoginInfo;
import com.belrimex.bean.UserInfo;
import com.belrimex.tianzheng.R;
import com.belrimex.tianzheng.task.CommonTasks;
import com.belrimex.tianzheng.task.GetYzmTasks;
import com.belrimex.tianzheng.ui.MainActivity;
import com.belrimex.util.CommonUtils;
import com.belrimex.util.LocalData;
import com.belrimex.util.RxBus;
import com.belrimex.util.toast.ToastCompat;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

public class LoginActivity extends BaseActivitySwipe {

    @BindView(R.id.et_tel)
    EditText etTel;

    @BindView(R.id.btn_getyzm)
    Button btnGetyzm;
    @BindView(R.id.et_log_yzm)
    EditText etLogYzm;
    @BindView(R.id.tv_regist)
    TextView tvRegist;
    /**
     * Reused to launch RegisterActivity.
     */
    private Intent intent=new Intent();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        tvRegist.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // 获取本地的用户账号
        String account= LocalData.getInstance().getUserInfo().getResID();
        // The stored ResID is the phone number that gotoLogin saves; when present it prefills the
        // field with the cursor at its end.
        if (account!=null){
            etTel.setText(account);
            etTel.setSelection(account.length());
        }
    }

    private void gotoLogin() {
        HashMap<String, String> param = new HashMap<>();
        param.put("ResID", etTel.getText().toString().trim());
        param.put("PhoneCode", etLogYzm.getText().toString().trim());
        param.put("PushID", JPushInterface.getRegistrationID(getApplicationContext()));
        Type type = new TypeToken<DataResult<LoginInfo>>(){}.getType();
        new CommonTasks(true,this,"UserLogin",type,param).setCallBack(new CommonTasks.MyCallBack() {
            @Override
            public void onGetData(Object data,String totleCount) {
                // A null payload does nothing and leaves the user on this screen.
                if (data!=null) {
                    MainActivity.statusChange = true;
                    LoginInfo loginInfo = (LoginInfo) data;
                    UserInfo userInfo = loginInfo.getUserInfo();
                    // The reply carries ID and Token beside the nested UserInfo. Those two, plus
                    // the typed phone as ResID, are copied in so that later requests can send
                    // ResID, Token and UserID.
                    userInfo.setID(loginInfo.getID());
                    userInfo.setResID(etTel.getText().toString().trim());
                    userInfo.setToken(loginInfo.getToken());
                    LocalData.getInstance().setUserInfo(userInfo);
                    // VIP status is true only when Vip is exactly "1".
                    MainActivity.isVip = userInfo.getVip().equals("1");
                    // Result 200 signals a successful login to a caller that started this screen
                    // for a result.
                    setResult(200);
                    RxBus.getDefault().post(new MyCenterFragment());
                    finish();
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @OnClick({R.id.btn_getyzm, R.id.btn_login, R.id.tv_regist,R.id.iv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_getyzm:
                // An empty or malformed number stops here, before the loading dialog appears.
                if(!CommonUtils.isCellphone(etTel.getText().toString().trim())){
                    ToastCompat.show( "手机号码为空或格式不正确");
                    return;
                }
                getlDialog().show();
                new GetYzmTasks(this,btnGetyzm).execute(etTel.getText().toString().trim(),"12");

                break;
            case R.id.btn_login:
                if(!CommonUtils.isCellphone(etTel.getText().toString().trim())){
                    ToastCompat.show("手机号码为空或格式不正确");
                    return;
                }
                // Only the length is checked: codes shorter than 6 characters are rejected, and
                // longer ones go to the server unchanged.
                if (etLogYzm.getText().toString().trim().length()<6){
                    ToastCompat.show("验证码为空或格式不正确");
                    return;
                }
                gotoLogin();
                break;
            case R.id.tv_regist:
                intent.setClass(this,RegisterActivity.class);
                startActivityForResult(intent,10);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 200 from RegisterActivity is passed straight through and closes this screen; 100
        // prefills the phone field from the "phone" extra.
        if (resultCode==200) {
            setResult(200);
            finish();
        }else if (resultCode==100) {
            etTel.setText(data.getStringExtra("phone"));
        }
    }


}
