/*
 * Runs one API call named by a method key, using AsyncTask only for its main-thread hooks.
 * onPreExecute can show the activity's loading dialog, doInBackground does no work, and
 * onPostExecute calls sendData. sendData looks up the controller and HTTP verb in
 * ApiConfig.map_method, subscribes to the Retrofit request on an IO thread, stores the
 * subscription in RxApiManager under tag, and sends the parsed response to doData on the main
 * thread. doData clears the loading UI and picks the success, re-login or failure path by rescode.
 * Each setter returns this, so options are chained before executeOnExecutor.
 */
package com.belrimex.tianzheng.task;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.belrimex.base.ApiConfig;
import com.belrimex.base.BaseActivity;
import com.belrimex.base.BaseApplication;
import com.belrimex.base.DataResult;
import com.belrimex.base.F_MC;
import com.belrimex.net.retrofit.RetrofitUtil;
import com.belrimex.util.CommonUtils;
import com.belrimex.util.JsonUtils;
import com.belrimex.util.PrintUtil;
import com.belrimex.util.RxApiManager;
import com.belrimex.util.toast.ToastCompat;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CommonTasks extends AsyncTask<Void, Void, DataResult<?>> {
    /**
     * Success callback that receives only dataResult.getData() and the total count; it runs before
     * myCallBack1 when both are set.
     */
    private MyCallBack myCallBack;
    /**
     * Set only by showSuccessToast(); when true, the server's msg is toasted on a 00 response.
     */
    private Boolean showSussessToast = false;
    private Boolean showLoading;   //是否显示加载条
    /**
     * Cleared by tokenDontCare(); when false, codes 01 and 09 take the ordinary failure branch and
     * do not finish the activity.
     */
    private Boolean careToken = true;  //是否在意Token
    /**
     * When set, refreshing is stopped in doData on every outcome, provided the activity is not
     * finishing.
     */
    private SwipeRefreshLayout srl;
    private MyCallBack1 myCallBack1;
    /**
     * Called with no arguments when disposeSoapDataException flags the result, and for every
     * rescode other than 00, including 01 and 09.
     */
    private MyCallBack_fail myCallBack_fail;
    /**
     * Cast to BaseActivity for the dialog, isFinishing and finish; in doData a failed cast is
     * caught and printed, and then no callback runs.
     */
    private Context context;
    /**
     * Set together with footerView by setFooterView; the footer is removed from lv once any
     * outcome reaches doData.
     */
    private ListView lv;
    private View footerView;
    /**
     * Full parse type passed to JsonUtils.fromJson, for example a DataResult of some bean, so the
     * parsed value can be cast to DataResult.
     */
    private Type classtype;
    private String method;

    public CommonTasks setSrl(SwipeRefreshLayout srl) {
        this.srl = srl;
        return this;
    }

    /**
     * 不在意Token,不处理01或09
     *
     * @return
     */
    public CommonTasks tokenDontCare() {
        this.careToken = false;
        return this;
    }

    private HashMap<String, String> map;

    /**
     * map is later passed to sendData as given and changed in place there. Nothing is sent until
     * the task is executed.
     */
    public CommonTasks(Boolean showLoading, Context context, String method, Type classtype, HashMap<String, String> map) {
        this.context = context;
        this.method = method;
        this.classtype = classtype;
        this.showLoading = showLoading;
        this.map = map;
        PrintUtil.out(method);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // If context is not a BaseActivity, the cast throws; the exception is printed and the task
        // goes on without a dialog.
        if (showLoading)
            try {
                ((BaseActivity) context).getlDialog().show();
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    @Override
    protected DataResult<?> doInBackground(Void... params) {
        return null;
    }

    @Override
    protected void onPostExecute(DataResult<?> dataResult) {
        super.onPostExecute(dataResult);
        // Runs on the main thread; sendData only subscribes, so the AsyncTask finishes before the
        // response arrives.
        sendData(method, map);
    }

    /**
     * Key under which the subscription is stored in RxApiManager; it stays empty unless setTag is
     * called before execution.
     */
    String tag = "";

    public CommonTasks setTag(String tag) {
        this.tag = tag;
        return this;
    }
    public void sendData(String method, HashMap<String, String> map) {

        // Null values are replaced by empty strings in the caller's own map; put on a key that
        // already exists is not a structural change, so it is allowed inside this loop.
        for (Map.Entry<String, String> m : map.entrySet()) {
            PrintUtil.out(m.getKey() + "--------->" + m.getValue());
            if(m.getValue()==null)
                map.put(m.getKey(),"");
        }
        F_MC methodConfig = ApiConfig.map_method.get(method);
        // A method with no controller ends here with a toast, with no request and no callback.
        if (methodConfig.getController() == null) {
            ToastCompat.show("方法不存在");
            return;
        } else {
            // Builds the relative path, e.g. controller "User" and method "Login" give
            // "User/Login".
            method = methodConfig.getController() + "/" + method;
        }
        Observable<String> observable = null;
        // Type_HTTP "0" selects GET and "1" selects POST; both send the same parameter map.
        if (methodConfig.getType_HTTP().equals("0")) {
            observable = RetrofitUtil.createApiService().getResponse(method, map);
        }
        if (methodConfig.getType_HTTP().equals("1")) {
            observable = RetrofitUtil.createApiService().postResponse(method, map);
        }
        PrintUtil.out(methodConfig.getType_HTTP()+"----------"+method);
        // The anonymous Observer can capture only an effectively final variable, and method was
        // reassigned above, hence this copy.
        String finalMethod = method;
        // The request runs on the IO scheduler, and results are observed on the Android main
        // thread so doData can touch views.
        Subscription s = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        PrintUtil.out("失败" + finalMethod + "--" + e.getMessage());
                        // A network error is passed on as null, which doData handles as a failed
                        // result.
                        doData(null);
                    }

                    @Override
                    public void onNext(String responseBody) {
                        try {
                            // If parsing throws, the error is printed and the response is handled
                            // as a failure, like a network error.
                            DataResult<?> dataResult = (DataResult<?>) JsonUtils.fromJson(responseBody, classtype);
                            doData(dataResult);
                        } catch (Exception e) {
                            e.printStackTrace();
                            doData(null);
                        }
                    }
                });
        RxApiManager.get().add(tag, s);

    }

    /**
     * Does nothing if context is null or the activity is finishing. Otherwise it dismisses the
     * dialog, stops the refresh, removes the footer and then dispatches. With careToken set, 01 or
     * 09 finishes the activity, calls reLogin and toasts; other non-00 codes only toast. In both
     * cases myCallBack_fail runs.
     */
    void doData(DataResult<?> dataResult) {
        try {
            if (context != null && !((BaseActivity) context).isFinishing()) {
                ((BaseActivity) context).getlDialog().dismiss();
                if (srl != null)
                    srl.setRefreshing(false);
                if (lv != null) {
                    // Any exception from removing the footer is ignored, so the callbacks below
                    // still run.
                    try {
                        lv.removeFooterView(footerView);
                    } catch (Exception e) {
                    }
                }
                //如果返回值为null,则表示网络程序拦截到错误
                if (CommonUtils.disposeSoapDataException(dataResult)) {
                    if (myCallBack_fail != null)
                        myCallBack_fail.onGetData();
                } else {
                    String rescode = dataResult.getRescode();
                    // Success path: optional toast, then myCallBack with the data and count, then
                    // myCallBack1 with the whole result.
                    if (rescode.equals("00")) {
                        //如果设置显示成功提示
                        if (showSussessToast)
                            ToastCompat.show(dataResult.getMsg());
                        if (myCallBack != null)
                            myCallBack.onGetData(dataResult.getData(), dataResult.getTotlecount());
                        if (myCallBack1 != null)
                            myCallBack1.onGetData(dataResult, dataResult.getTotlecount());
                    } else {
                        if (careToken && (rescode.equals("01") || rescode.equals("09"))) {
                            ((BaseActivity) context).finish();
                            BaseApplication.getInstance().reLogin(context);
                            ToastCompat.show(dataResult.getMsg());
                            if (myCallBack_fail != null)
                                myCallBack_fail.onGetData();
                        } else {
                            ToastCompat.show(dataResult.getMsg());
                            if (myCallBack_fail != null)
                                myCallBack_fail.onGetData();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, including one thrown by a callback, is printed and swallowed here.
            e.printStackTrace();
        }
    }

    /**
     * 显示成功提示
     *
     * @return
     */
    public CommonTasks showSuccessToast() {
        this.showSussessToast = true;
        return this;
    }

    /**
     * 回调结果集
     */
    public CommonTasks setCallBack(MyCallBack callBack) {
        this.myCallBack = callBack;
        return this;
    }

    public CommonTasks setCallBack1(MyCallBack1 callBack) {
        this.myCallBack1 = callBack;
        return this;
    }

    public CommonTasks setCallBack_fail(MyCallBack_fail callBack) {
        this.myCallBack_fail = callBack;
        return this;
    }

    public CommonTasks setFooterView(ListView lv, View footerView) {
        this.lv = lv;
        this.footerView = footerView;
        return this;
    }
    /**
     * object is dataResult.getData() and totleCount is getTotlecount().
     */
    public interface MyCallBack {
        void onGetData(Object object, String totleCount);
    }

    /**
     * object is the whole DataResult, so callers cast it back, as GetYzmTasks and UpLoadImageTask
     * do.
     */
    public interface MyCallBack1 {
        void onGetData(Object object, String totleCount);
    }

    public interface MyCallBack_fail {
        void onGetData();
    }
}
