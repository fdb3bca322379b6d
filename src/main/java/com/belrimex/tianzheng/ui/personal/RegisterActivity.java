/*
 * Lets a user register with a phone number and a code typed into et_yzm. One button hands the
 * number to GetYzmTasks; the other validates the form and posts a UserRegister call through
 * CommonTasks. When the reply is not null, a local UserInfo is built from the typed number, the
 * returned token and ID, and the coordinates in BaseConstants, then saved to LocalData before the
 * screen closes with result 200. The phone field is read again inside the callback, so the stored
 * number is whatever the field holds when the reply arrives. A "phone" extra, when present,
 * pre-fills the number.
 */
package com.belrimex.tianzheng.ui.personal;

import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.belrimex.base.ApiConfig;
import com.belrimex.base.BaseActivitySwipe;
import com.belrimex.base.BaseConstants;
import com.belrimex.base.DataResult;
import com.belrimex.bean.LoginInfo;
import com.belrimex.bean.UserInfo;
import com.belrimex.tianzheng.R;
import com.belrimex.tianzheng.task.CommonTasks;
import com.belrimex.tianzheng.task.GetYzmTasks;
import com.belrimex.tianzheng.ui.MainActivity;
import com.belrimex.tianzheng.ui.WebViewActivity;
import com.belrimex.util.CommonUtils;
import com.belrimex.util.LocalData;
import com.belrimex.util.RxBus;
import com.belrimex.util.toast.ToastCompat;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

public class RegisterActivity extends BaseActivitySwipe implements View.OnClickListener {

    private EditText et_tel;
    private EditText et_yzm;
    private Button btn_getyzm;
    private Button btn_register;
    private TextView tv_regist_agreement;
    private CheckBox cb_agreement;
    private TextView tv_regist;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
    }

    private void initView() {
        et_tel = findViewById(R.id.et_tel);
        // The extra is optional; without it the phone field keeps its layout default.
        if (getIntent().hasExtra("phone")) {
            et_tel.setText(getIntent().getStringExtra("phone"));
        }
        et_yzm = findViewById(R.id.et_yzm);
        btn_getyzm = findViewById(R.id.btn_getyzm);
        btn_register = findViewById(R.id.btn_register);
        cb_agreement = findViewById(R.id.cb_agreement);
        btn_getyzm.setOnClickListener(this);
        btn_register.setOnClickListener(this);

        tv_regist_agreement = findViewById(R.id.tv_regist_agreement);
        tv_regist_agreement.setOnClickListener(this);
        // setFlags replaces the text paint's flags with the underline flag, so the link text draws
        // underlined.
        tv_regist_agreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );

        tv_regist = findViewById(R.id.tv_regist);
        tv_regist.setOnClickListener(this);
        tv_regist.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );

        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back arrow and the tv_regist link share one branch, and both only close the
            // screen.
            case R.id.iv_back:
            case R.id.tv_regist:
                finish();
                break;
            case R.id.btn_getyzm:
                // Uses the same trimmed-number check as validate(), so a number that fails it
                // never reaches GetYzmTasks and no dialog is shown.
                if (CommonUtils.isCellphone(et_tel.getText().toString().trim())) {
                    getlDialog().show();
                    // getlDialog() is shown before the task starts, and the button itself is
                    // handed to the task along with the trimmed number and "10".
                    new GetYzmTasks(this, btn_getyzm).execute(et_tel.getText().toString().trim(), "10");
                } else {
                    ToastCompat.show("手机号码为空或格式不正确");
                }
                break;
            case R.id.tv_regist_agreement:
                // Opens WebViewActivity with a "name" title and a "url" built by appending
                // agreement.html to ApiConfig.HEADURL_H5.
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("name", "用户协议");
                intent.putExtra("url", ApiConfig.HEADURL_H5+"agreement.html");
                startActivity(intent);
                break;
            case R.id.btn_register:
                if (validate()) {
                    gotoRegister();
                }
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure with one toast: number format,
     * then a trimmed code of at least six characters (a seven-character code passes, a
     * five-character one does not), then the agreement box. Returns true only when all three pass.
     */
    private boolean validate() {
        boolean result = false;
        if (!CommonUtils.isCellphone(et_tel.getText().toString().trim())) {
            ToastCompat.show("手机号码为空或格式不正确");
            return result;
        }
        if (et_yzm.getText().toString().trim().length()<6) {
            ToastCompat.show("验证码为空或格式不正确");
            return result;
        }
        if (!cb_agreement.isChecked()) {
            ToastCompat.show("请同意用户注册协议");
            return result;
        }
        result = true;
        return result;
    }

    private void gotoRegister() {
        // Lat and Lng become text by concatenation with an empty string, and PushID is the JPush
        // registration ID for the application context.
        HashMap<String, String> param = new HashMap<>();
        param.put("ResID", et_tel.getText().toString().trim());
        param.put("PhoneCode", et_yzm.getText().toString().trim());
        param.put("Lat", BaseConstants.myLat+"");
        param.put("Lng", BaseConstants.myLng+"");
        param.put("PushID", JPushInterface.getRegistrationID(getApplicationContext()));

        // The anonymous TypeToken subclass keeps the generic argument DataResult<LoginInfo>, which
        // the callback relies on when it casts data to LoginInfo.
        Type type = new TypeToken<DataResult<LoginInfo>>() {
        }.getType();
        new CommonTasks(true, RegisterActivity.this, "UserRegister", type, param).setCallBack(new CommonTasks.MyCallBack() {
            @Override
            public void onGetData(Object data, String totleCount) {
                // When data is null nothing happens here, and the screen stays open.
                if (data != null) {
                    // Only set here; MainActivity reads the flag elsewhere.
                    MainActivity.statusChange = true;
                    LoginInfo loginInfo = (LoginInfo) data;
                    UserInfo userInfo = new UserInfo();
                    userInfo.setResID(et_tel.getText().toString().trim());
                    userInfo.setToken(loginInfo.getToken());
                    userInfo.setID(loginInfo.getID());
                    // Profile fields that the reply does not carry get empty strings, and Vip gets
                    // "0", so none of the text fields set here is left null.
                    userInfo.setCompany("");
                    userInfo.setCompanyURL("");
                    userInfo.setEmail("");
                    userInfo.setAddr("");
                    userInfo.setInvoice("");
                    userInfo.setNikeName("");
                    userInfo.setPhone(et_tel.getText().toString().trim());
                    userInfo.setLat(BaseConstants.myLat+"");
                    userInfo.setLng(BaseConstants.myLng+"");
                    userInfo.setVip("0");
                    userInfo.setPhoto("");
                    // The user is saved before the result is set and the RxBus event is posted, so
                    // both of those happen after LocalData holds the new user.
                    LocalData.getInstance().setUserInfo(userInfo);
                    setResult(200);
                    // The event object is a new MyCenterFragment instance posted on the default
                    // bus.
                    RxBus.getDefault().post(new MyCenterFragment());
                    finish();
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

}
