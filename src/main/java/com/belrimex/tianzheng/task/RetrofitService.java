/*
 * Sends one GET or POST through RetrofitUtil's API service and passes the raw response string, or
 * null on a network error, to a single MyCallBack on the main thread. sendData subscribes and
 * returns this, so setCallBack is chained after it. The result is delivered through the main
 * looper, so when the chain runs on the main thread the callback is set before any response
 * arrives.
 */
package com.belrimex.tianzheng.task;

import com.belrimex.net.retrofit.RetrofitUtil;
import com.belrimex.util.PrintUtil;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RetrofitService {
    RetrofitService sendData(String url, HashMap<String, String> map, boolean isPost) {

        // Null values are replaced in place with empty strings, so the caller's map is changed.
        for (Map.Entry<String, String> m : map.entrySet()) {
            PrintUtil.out(m.getKey() + "--------->" + m.getValue());
            if (m.getValue() == null)
                map.put(m.getKey(), "");
        }
        Observable<String> observable = null;
        // isPost false sends getResponse and true sends postResponse, both with the same map.
        if (!isPost) observable = RetrofitUtil.createApiService().getResponse(url, map);
        else observable = RetrofitUtil.createApiService().postResponse(url, map);
        PrintUtil.out(url);
        if (observable != null) {
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            PrintUtil.out("失败" + url + "--" + e.getMessage());
                            // Network errors reach the callback as null; onCompleted does nothing.
                            callBack(null);
                        }

                        @Override
                        public void onNext(String response) {
                            callBack(response);
                        }
                    });
        }
        return this;
    }

    /**
     * With no callback set, the response is dropped.
     */
    void callBack(String response) {
        if (myCallBack != null)
            myCallBack.onGetData(response);
    }

    private MyCallBack myCallBack;

    public RetrofitService setCallBack(MyCallBack callBack) {
        this.myCallBack = callBack;
        return this;
    }

    /**
     * callBack invokes only onGetData; the other two are empty defaults. onGetData is
     * package-private, so an implementing subclass must be in this package.
     */
    public static abstract class MyCallBack {
        abstract void onGetData(String response);

        void onCompleted() {
        }

        void onError() {
        }
    }
}
