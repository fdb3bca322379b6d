/*
 * Requests a phone verification code and drives the send button through a countdown. execute takes
 * the phone number and the code type. onPreExecute disables and greys the button, doInBackground
 * only fills the parameter map, and onPostExecute passes the map to a CommonTasks call of
 * GetPhoneCheckCode. CommonTasks calls callBack1 only for rescode 00, which leads to doData; every
 * other outcome reaches the fail callback, which re-enables the button. doData and the Runnable rn
 * share time and the button.
 */
package com.belrimex.tianzheng.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Button;

import com.belrimex.base.BaseActivity;
import com.belrimex.base.BaseApplication;
import com.belrimex.base.DataResult;
import com.belrimex.tianzheng.R;
import com.belrimex.tianzheng.ui.personal.LoginActivity;
import com.belrimex.tianzheng.ui.personal.RegisterActivity;
import com.belrimex.util.CommonUtils;
import com.belrimex.util.toast.ToastCompat;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

public class GetYzmTasks extends AsyncTask<String, Void, DataResult> {
    private Context context;
    /**
     * Seconds of countdown; the runnable decrements before it checks, so from 60 the button first
     * shows 59s.
     */
    private int time = 60;
    private Button btn_yzm;
    /**
     * Wildcard DataResult type, so the response is parsed without a specific data bean.
     */
    Type classtype = new TypeToken<DataResult<?>>() {
    }.getType();
    /**
     * Filled in doInBackground on a worker thread and read in onPostExecute on the main thread.
     */
    HashMap<String, String> map = new HashMap<>();

    public GetYzmTasks(Context context, Button btn_yzm) {
        this.context = context;
        this.btn_yzm = btn_yzm;
    }

    /**
     * Kept for the 05 branches, which pass it on as the "phone" extra.
     */
    private String phone;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The button stays disabled until the countdown ends or the request fails, so a second
        // request cannot start meanwhile.
        btn_yzm.setClickable(false);
        btn_yzm.setBackgroundColor(context.getResources().getColor(R.color.grey_darker));
    }

    @Override
    protected DataResult doInBackground(String... params) {
        // params[0] is the phone number, sent as ResID, and params[1] the code type; fewer than
        // two arguments make the indexing throw.
        phone = params[0];
        map.put("ResID", params[0]);
        map.put("CodeType", params[1]);
        map.put("UserType", "0");
        return null;
    }

    @Override
    protected void onPostExecute(DataResult dataResult) {
        super.onPostExecute(dataResult);
        // false: CommonTasks shows no dialog of its own. A parse or network failure, and any
        // rescode other than 00, go to the fail callback below.
        new CommonTasks(false, context, "GetPhoneCheckCode", classtype, map).setCallBack1(new CommonTasks.MyCallBack1() {
            @Override
            public void onGetData(Object object, String totleCount) {
                doData((DataResult) object);
            }
        }).setCallBack_fail(new CommonTasks.MyCallBack_fail() {
            @Override
            public void onGetData() {
                time = 0;
                btn_yzm.setClickable(true);
                btn_yzm.setBackgroundColor(context.getResources().getColor(R.color.base_blue));
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Ignored once the activity is finishing. A flagged result only resets the button. Otherwise
     * the server message is toasted for every code, including 00, and then the branch is chosen by
     * rescode.
     */
    void doData(DataResult dataResult) {
        if (!((BaseActivity) context).isFinishing()) {
            ((BaseActivity) context).getlDialog().dismiss();
            if (CommonUtils.disposeSoapDataException(dataResult)) {
                time = 0;
                btn_yzm.setClickable(true);
                btn_yzm.setBackgroundColor(context.getResources().getColor(R.color.base_blue));
            } else {
                ToastCompat.show(dataResult.getMsg());
                String rescode = dataResult.getRescode();
                if (rescode.equals("01")) {
                    BaseApplication.getInstance().reLogin(context);
                } else if (rescode.equals("00")) {
                    // Stored in the field rn so that removeCallbacks below can refer to the same
                    // Runnable.
                    rn = new Runnable() {
                        @Override
                        public void run() {
                            time--;
                            if (time > 0) {
                                btn_yzm.setText(time + "s");
                                // Re-posts itself every 1000 ms: from 60 the button shows 59s, 58s
                                // ... 1s, then the next run reaches 0 and goes to the reset
                                // branch.
                                btn_yzm.postDelayed(this, 1000);
                            } else {
                                // Restores the full count so that another countdown on this
                                // instance starts from 60.
                                time = 60;
                                btn_yzm.removeCallbacks(rn);
                                btn_yzm.setClickable(true);
                                btn_yzm.setText("获取验证码");
                                btn_yzm.setBackgroundColor(context.getResources().getColor(R.color.base_blue));
                            }
                        }
                    };
                    // post rather than a direct call, so the first tick runs on the main looper
                    // after doData returns, without waiting a second.
                    btn_yzm.post(rn);
                } else {
                    time = 0;
                    // Code 05 on the login screen opens RegisterActivity with the phone number,
                    // using request code 10.
                    if (context instanceof LoginActivity && rescode.equals("05")) {
                        Intent intent = new Intent(context, RegisterActivity.class);
                        intent.putExtra("phone", phone);
                        ((LoginActivity) context).startActivityForResult(intent, 10);
                    } else if (context instanceof RegisterActivity && rescode.equals("05")) {
                        Intent intent = new Intent();
                        intent.putExtra("phone", phone);
                        ((RegisterActivity) context).setResult(100, intent);
                        ((RegisterActivity) context).finish();
                    }
                    btn_yzm.setClickable(true);
                    btn_yzm.setBackgroundColor(context.getResources().getColor(R.color.base_blue));
                }
            }
        }
    }

    private Runnable rn;
}
