/*
 * Shared helpers for request results and phone number checks. Both phone methods call
 * LocalMetheds.checkPhoneNo, so they always give the same answer.
 */
package com.belrimex.util;

import com.belrimex.base.DataResult;
import com.belrimex.util.toast.ToastCompat;

/**
 * 通用处理
 */
public class CommonUtils {

    /**
     * 返回值为null表示网络请求出错：提示后返回true。有返回值时返回false，由调用方处理rescode。
     */
    public static boolean disposeSoapDataException(DataResult<?> result) {
        // Only null counts as an error here; a non-null result with a failing rescode still
        // returns false.
        if (result == null) {
            ToastCompat.show(HttpUtil.msg_nonetwork);
            return true;
        }
        return false;
    }

    /**
     * 请求出错(onError)时调用，message为异常信息，只打印，提示网络异常
     */
    public static void disposeSoapDataException(String message) {
        // Logs the message, but shows the same toast as the null-result case whatever the error
        // was.
        PrintUtil.out("请求失败--" + message);
        ToastCompat.show(HttpUtil.msg_nonetwork);
    }

    public static boolean checkPhoneNo(String phone) {
        return LocalMetheds.checkPhoneNo(phone);
    }

    /**
     * 空串或null也返回false
     */
    public static boolean isCellphone(String phone) {
        return LocalMetheds.checkPhoneNo(phone);
    }
}
