package com.beltalia.momo.common.http;

import com.beltalia.base_util.utils.SP;
import com.beltalia.momo.common.http.interceptor.ParamsInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Api over Retrofit + OkHttp (ParamsInterceptor: the wire format). getApi(): on the base URL that the start
 * screen saved (SP api_url), built by init(). once(): for the config call before that (getURL, an absolute URL);
 * the setting {@link #CONFIG_URL} (system property momo.config_url, e.g. http://127.0.0.1:8090/), when set, is
 * where once()'s calls go instead.
 */
public class NetWorkManager {
    public static final String CONFIG_URL = "momo.config_url";
    private static final NetWorkManager INSTANCE = new NetWorkManager();
    private static volatile Api api;

    public static NetWorkManager getInstance() {
        return INSTANCE;
    }

    public void init() {
        api = retrofit(SP.INSTANCE.getPublickey("api_url"), client().build());
    }

    public static Api getApi() {
        if (api == null) {
            INSTANCE.init();
        }
        return api;
    }

    public static Api once() {
        String configUrl = System.getProperty(CONFIG_URL, "");
        OkHttpClient.Builder client = client();
        if (!configUrl.isEmpty()) {
            HttpUrl to = HttpUrl.get(configUrl);
            client.addInterceptor(chain -> {
                Request request = chain.request();
                HttpUrl url = request.url().newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build();
                return chain.proceed(request.newBuilder().url(url).build());
            });
        }
        return retrofit(configUrl.isEmpty() ? "http://config-host.example/" : configUrl, client.build());
    }

    private static OkHttpClient.Builder client() {
        return new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new ParamsInterceptor());
    }

    private static Api retrofit(String baseUrl, OkHttpClient client) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .build()
                .create(Api.class);
    }
}
