/*
 * Wraps one request to a URL behind a chain of calls: isGet or isPost picks the verb, showLoading
 * optionally shows the dialog, and connent sends the request through RetrofitService. The raw
 * response string is parsed with the type captured by the ResultCallback subclass and passed to
 * doData on the main thread. doData dismisses the dialog and routes by rescode: 00 goes to
 * onResponse, 01 and 09 finish the activity and re-login, other codes only toast.
 */
package com.belrimex.tianzheng.task;

import android.content.Context;

import com.belrimex.base.BaseActivity;
import com.belrimex.base.BaseApplication;
import com.belrimex.base.DataResult;
import com.belrimex.util.CommonUtils;
import com.belrimex.util.JsonUtils;
import com.belrimex.util.PrintUtil;
import com.belrimex.util.toast.ToastCompat;
import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;

public class HttpManager {
    private Context context;
    private String url;
    /**
     * Starts false, so a request is sent as GET unless isPost() is called.
     */
    boolean isPost;
    private Boolean showSussessToast = false;
    private HashMap<String, String> map;
    private ResultCallback resultCallback;


    public HttpManager(Context context, String url, HashMap<String, String> map, ResultCallback resultCallback) {
        this.context = context;
        this.url = url;
        this.map = map;
        this.resultCallback = resultCallback;
        PrintUtil.out(url);
    }

    public HttpManager isGet() {
        isPost = false;
        return this;
    }

    public HttpManager isPost() {
        isPost = true;
        return this;
    }

    /**
     * Shows the dialog at once, when this is called, not when the request starts; if context is
     * not a BaseActivity, the cast throws and the exception is printed.
     */
    public HttpManager showLoading() {
        try {
            ((BaseActivity) context).getlDialog().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public void connent() {
        new RetrofitService().sendData(url, map, isPost).setCallBack(new RetrofitService.MyCallBack() {
            @Override
            public void onGetData(String result) {
                try {
                    // Parses with the type captured by resultCallback. Any exception is printed,
                    // handled as a failed request and passed to onError.
                    DataResult<?> dataResult = (DataResult<?>) JsonUtils.fromJson(result, resultCallback.mType);
                    doData(dataResult);
                } catch (Exception e) {
                    e.printStackTrace();
                    doData(null);
                    resultCallback.onError(e);
                }
            }
        });
    }

    /**
     * Does nothing if context is null or the activity is finishing. A result flagged by
     * disposeSoapDataException gets no callback here; onError is called only from the catch block
     * in connent.
     */
    void doData(DataResult<?> dataResult) {
        if (context != null && !((BaseActivity) context).isFinishing()) {
            ((BaseActivity) context).getlDialog().dismiss();
            //如果返回值为null,则表示网络程序拦截到错误
            if (!CommonUtils.disposeSoapDataException(dataResult)) {
                String rescode = dataResult.getRescode();
                if (rescode.equals("00"))
                    resultCallback.onResponse(dataResult);
                else if (rescode.equals("01") || rescode.equals("09")) {
                    ((BaseActivity) context).finish();
                    BaseApplication.getInstance().reLogin(context);
                    ToastCompat.show(dataResult.getMsg());
                } else {
                    ToastCompat.show(dataResult.getMsg());
                }
            }
        }
    }

    /**
     * Subclass it with a concrete type argument, e.g. new ResultCallback<DataResult<Foo>>() {};
     * the constructor reads that argument into mType, which becomes the parse type for the
     * response.
     */
    public static abstract class ResultCallback<T> {
        Type mType;

        public ResultCallback() {
            mType = getSuperclassTypeParameter(getClass());
        }

        /**
         * Only the direct superclass is inspected, so a callback must extend ResultCallback<...>
         * directly. With a raw subclass getGenericSuperclass returns a plain Class and this
         * throws; otherwise the first type argument is canonicalized through Gson.
         */
        static Type getSuperclassTypeParameter(Class<?> subclass) {
            Type superclass = subclass.getGenericSuperclass();
            if (superclass instanceof Class) {
                throw new RuntimeException("Missing type parameter.");
            }
            ParameterizedType parameterized = (ParameterizedType) superclass;
            return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
        }

        public abstract void onResponse(T response);

        public void onError(Exception e) {
        }
    }
}
