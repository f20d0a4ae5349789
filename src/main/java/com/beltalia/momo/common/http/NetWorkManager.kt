package com.beltalia.momo.common.http

import com.beltalia.base_util.utils.SP
import com.beltalia.momo.common.http.interceptor.ParamsInterceptor
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * The Api over Retrofit + OkHttp (ParamsInterceptor: the wire format). getApi() / api: on the base URL that the
 * start screen saved (SP api_url), built by init(). once(): for the config call before that (getURL, an absolute
 * URL); the setting [CONFIG_URL] (system property momo.config_url, e.g. http://127.0.0.1:8090/), when set, is
 * where once()'s calls go instead.
 */
object NetWorkManager {
    const val CONFIG_URL = "momo.config_url"

    @Volatile
    private var mApi: Api? = null

    val api: Api
        @JvmName("api") get() = getApi()

    @JvmStatic
    fun getInstance() = this

    fun init() {
        mApi = retrofit(SP.getPublickey("api_url"), client().build())
    }

    @JvmStatic
    fun getApi(): Api = mApi ?: run { init(); mApi!! }

    @JvmStatic
    fun once(): Api {
        val configUrl = System.getProperty(CONFIG_URL, "")
        val client = client()
        if (configUrl.isNotEmpty()) {
            val to = configUrl.toHttpUrl()
            client.addInterceptor { chain ->
                val url = chain.request().url.newBuilder().scheme(to.scheme).host(to.host).port(to.port).build()
                chain.proceed(chain.request().newBuilder().url(url).build())
            }
        }
        return retrofit(configUrl.ifEmpty { "http://config-host.example/" }, client.build())
    }

    private fun client() = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .addInterceptor(ParamsInterceptor())

    private fun retrofit(baseUrl: String, client: OkHttpClient): Api = Retrofit.Builder()
        .baseUrl(if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/")
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
        .build()
        .create(Api::class.java)
}
