/*
 * Generic envelope that Gson fills from server JSON. Its field names must match the JSON keys, so
 * renaming one breaks parsing. When ApiService declares a raw DataResult, data has no type and
 * arrives as a plain Gson map or list.
 */
package com.belrimex.base;

/**
 * 服务器返回结果：rescode为"00"表示成功，totlecount为总条数（字符串）
 */
public class DataResult<T> {
    private String rescode;
    private String msg;
    private T data;
    /**
     * Kept as text, so callers must parse it before using it as a count.
     */
    private String totlecount;

    public String getRescode() {
        return rescode;
    }

    public void setRescode(String rescode) {
        this.rescode = rescode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getTotlecount() {
        return totlecount;
    }

    public void setTotlecount(String totlecount) {
        this.totlecount = totlecount;
    }
}
