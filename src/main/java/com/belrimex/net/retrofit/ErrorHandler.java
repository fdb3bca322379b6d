/*
 * Turns a failed request's exception into a log line and one toast, chosen by the exception's
 * type.
 */
package com.belrimex.net.retrofit;

import com.belrimex.util.PrintUtil;
import com.belrimex.util.toast.ToastCompat;

import java.io.IOException;

import retrofit2.HttpException;

/**
 * 请求出错时的提示
 */
public class ErrorHandler {
    public static void toastError(Throwable e) {
        PrintUtil.out("请求失败--" + e.getMessage());
        if (e instanceof HttpException) {
            ToastCompat.show("服务器错误：" + ((HttpException) e).code());
        } else if (e instanceof IOException) {
            ToastCompat.show("网络连接失败，请检查网络");
        } else {
            // Every other throwable ends up here, including Gson parse errors such as
            // JsonSyntaxException.
            ToastCompat.show("数据解析失败");
        }
    }
}
