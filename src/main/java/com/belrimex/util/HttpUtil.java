/*
 * Blocking HTTP helpers built on HttpURLConnection. readXMLDataFromInternet issues a request and
 * hands back the open response stream. post sends a form-encoded body and returns the reply as one
 * string. Both report network failures by returning null instead of throwing, and both do their
 * I/O on the calling thread.
 */
package com.belrimex.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.client.HttpClient;

/**
 * HTTP请求类
 */
public class HttpUtil {
    private static final String TAG = "HttpUtils";
    /**
     * With DEBUG false, readXMLDataFromInternet skips logging the URL.
     */
    private static boolean DEBUG = false;
    public static final int StatusCode_Success = 200;// 网络请求成功返回码
    public static final int TimeoutConnection = 60000;// 请求超时时间
    public static final int TimeoutSocket = 60000;// socket超时时间
    private static HttpClient customerHttpClient;

    public static final String msg_nonetwork = "网络异常，请查看网络配置！";


    private static String CHARSET = "UTF-8";

    public static int HTTP_RESULT_CACHE = -1; // 缓存
    public static int HTTP_RESULT_FAIL = 0; // 失败
    public static int HTTP_RESULT_OK = 1; // 正常

    /**
     * 设置网络连接参数
     */
    private static void setHttpCommonParams(HttpURLConnection conn) {
        // These 15-second read and 30-second connect limits apply only to post, while
        // readXMLDataFromInternet sets its own 60-second limits.
        conn.setReadTimeout(15 * 1000); //设置超时时间
        conn.setConnectTimeout(30 * 1000);
        conn.setDoInput(true); //允许输入
        conn.setDoOutput(true); //允许输出
        conn.setUseCaches(false); //不使用Cache
        conn.setRequestProperty("Connection", "Keep-Alive");
        conn.setRequestProperty("Accept-Charset", "UTF-8");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
    }

    /**
     * 读取XML类型的网络数据
     */
    public static InputStream readXMLDataFromInternet(String url) {
        // Null comes back when there is no network, when the status is not 200, or when an
        // IOException occurs. On success the connection stays open and the caller must read and
        // close the stream.
        InputStream inStream = null;
        if (NetworkUtils.isNetworkAvailable()) {
            try {
                if (DEBUG)
                    PrintUtil.out("HttpUtilsURL-->" + url);
                URL infoUrl = new URL(url);
                URLConnection connection = infoUrl.openConnection();
                connection.setConnectTimeout(TimeoutConnection);
                connection.setReadTimeout(TimeoutSocket);
                HttpURLConnection httpConnection = (HttpURLConnection) connection;
                // Asking for the response code sends the request, which uses the default GET
                // method here.
                int responseCode = httpConnection.getResponseCode();
                if (responseCode == StatusCode_Success) {
                    inStream = httpConnection.getInputStream();
                } else {
                    httpConnection.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return inStream;
    }

    /**
     * 使用HttpURLConnection进行POST
     *
     * @param server_url ：服务器地址
     * @param message    ：要提交的数据内容
     * @return 返回一个String类型的响应信息
     */

    public static String post(String server_url, String message){
        URL url;
        HttpURLConnection url_con = null;
        BufferedWriter bw;
        BufferedReader br;
        StringBuffer resp = new StringBuffer();
        try {
            String temp;
            url = new URL(server_url);
            url_con = (HttpURLConnection) url.openConnection();
            setHttpCommonParams(url_con);
            url_con.setRequestMethod("POST");    //使用POST方法
            //是否开启请求
            url_con.connect();
            try {
                // The body is written as UTF-8, which matches the Accept-Charset header set above.
                bw = new BufferedWriter(new OutputStreamWriter(url_con.getOutputStream(), "UTF-8"));
                bw.write(message);
                bw.flush();
                // Only 200 counts as success; any other status is logged and null is returned.
                if (url_con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // No charset is given, so the reply is decoded with the platform default,
                    // which is UTF-8 on Android.
                    br = new BufferedReader(new InputStreamReader(url_con.getInputStream()));
                    // readLine strips line breaks, so a reply of "a\nb" comes back as "ab".
                    while ((temp = br.readLine()) != null)
                        resp.append(temp);   // 将服务器返回的数据保存在resp中
                } else {
                    Log.i("网络异常", "响应码:" + url_con.getResponseCode());
                    return null;
                }
            } catch (MalformedURLException e1) {
                Log.e("net error", "网络地址解析错误");
                return null;
            } catch (ProtocolException e2) {
                Log.e("net error", "HTTP方法名设置错误");
                return null;
            } catch (IOException e) {
                Log.e("net error", "网络输出流打开失败");
                return null;
            }
        } catch (MalformedURLException e) {
            Log.e("net error", "网络地址解析错误");
            return null;
        } catch (ProtocolException e) {
            Log.e("net error", "HTTP方法名设置错误");
            return null;
        } catch (IOException e) {
            Log.e("net error", "网络输出流打开失败");
            return null;
        } finally {
            if (url_con != null)
                url_con.disconnect();
        }
        return resp.toString();
    }
}
