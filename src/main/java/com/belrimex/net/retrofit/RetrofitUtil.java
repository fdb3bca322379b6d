/*
 * Builds the app's single ApiService on the first call and returns that same instance afterwards.
 */
package com.belrimex.net.retrofit;

import com.belrimex.base.ApiConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 创建接口服务，地址为 ApiConfig.BASE_URL（可由 ApiConfig.SERVER_PROPERTY 指向别的主机）
 */
public class RetrofitUtil {
    private static ApiService apiService;

    /**
     * synchronized, so two threads calling at once cannot build two services.
     */
    public static synchronized ApiService createApiService() {
        if (apiService == null) {
            // A request fails with an IOException after 15 s without a connection or 30 s without
            // data; ErrorHandler reports that as a network failure.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            // Converter order matters: Scalars comes first and claims String and primitive types,
            // so getResponse yields the raw body, while Gson handles everything else, such as
            // DataResult. The base URL is read only here, so a later change in ApiConfig does not
            // affect the cached service. Retrofit requires the URL to end in "/".
            apiService = new Retrofit.Builder()
                    .baseUrl(ApiConfig.server(ApiConfig.BASE_URL))
                    .client(client)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return apiService;
    }
}
