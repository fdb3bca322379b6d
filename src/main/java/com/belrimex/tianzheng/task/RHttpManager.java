/*
 * Static postAsyn and getAsyn send a request through the single shared instance and return the
 * IView they were given. It works like HttpManager, but UI work goes through IView rather than a
 * cast Context. The response string is parsed with the callback's captured type. doData then
 * dismisses the view, calls onResponse for 00, asks the view to re-login and toasts for 01 or 09,
 * and toasts any other code.
 */
package com.belrimex.tianzheng.task;

import com.belrimex.base.DataResult;
import com.belrimex.util.CommonUtils;
import com.belrimex.util.JsonUtils;
import com.belrimex.util.toast.ToastCompat;
import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;

public class RHttpManager {
    /**
     * Holds no fields, so one shared instance can serve every call.
     */
    private static RHttpManager rHttpManager = new RHttpManager();

    public RHttpManager() {
    }

    public static RHttpManager getInstance() {
        return rHttpManager;
    }

    /**
     * method is used as the request URL path; the same iView is returned so the caller can keep
     * chaining with it.
     */
    public static IView postAsyn(IView iView, String method, HashMap<String, String> map, ResultCallback resultCallback) {
        getInstance().connent(iView, method, map, resultCallback, true);
        return iView;
    }

    public static IView getAsyn(IView iView, String method, HashMap<String, String> map, ResultCallback resultCallback) {
        getInstance().connent(iView, method, map, resultCallback, false);
        return iView;
    }

    private void connent(IView iView, String url, HashMap<String, String> map, ResultCallback resultCallback, boolean isPost) {
        // A new RetrofitService per call; its callback captures iView and resultCallback, so
        // separate calls do not share state.
        new RetrofitService().sendData(url, map, isPost).setCallBack(new RetrofitService.MyCallBack() {
            @Override
            public void onGetData(String response) {
                try {
                    DataResult<?> result = (DataResult<?>) JsonUtils.fromJson(response, resultCallback.mType);
                    getInstance().doData(iView, result, resultCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                    // On a parse failure doData still gets null, so the view is dismissed, and
                    // then onError receives the exception.
                    getInstance().doData(iView, null, resultCallback);
                    resultCallback.onError(e);
                }
            }
        });
    }

    /**
     * iView may be null; then only onResponse or the toasts happen. A result flagged by
     * disposeSoapDataException calls no callback.
     */
    void doData(IView iView, DataResult<?> dataResult, ResultCallback resultCallback) {
        if (iView != null)
            iView.dismiss();
        //如果返回值为null,则表示网络程序拦截到错误
        if (!CommonUtils.disposeSoapDataException(dataResult)) {
            String rescode = dataResult.getRescode();
            if (rescode.equals("00"))
                resultCallback.onResponse(dataResult);
            else if (rescode.equals("01") || rescode.equals("09")) {
                if (iView != null)
                    iView.reLogin();
                ToastCompat.show(dataResult.getMsg());
            } else {
                ToastCompat.show(dataResult.getMsg());
            }
        }
    }

    /**
     * Same type capture as HttpManager.ResultCallback, but a separate class, so a callback written
     * for one manager cannot be passed to the other.
     */
    public static abstract class ResultCallback<T> {
        Type mType;

        public ResultCallback() {
            mType = getSuperclassTypeParameter(getClass());
        }

        /**
         * Throws for a raw subclass; otherwise it returns the canonicalized first type argument of
         * the direct superclass.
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
