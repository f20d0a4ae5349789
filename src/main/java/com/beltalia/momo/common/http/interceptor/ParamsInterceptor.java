/*
 * OkHttp interceptor that adds a shared set of common parameters and a sign to each outgoing
 * request, then decrypts successful responses. Form POSTs are merged with the common parameters
 * and location, signed, serialised to JSON and sent as one encrypted "data" field keyed by the
 * stored token. Multipart POSTs and other methods get the common fields as extra parts or query
 * parameters. Every request carries Accept, language and token headers. A successful text response
 * is read as a Ciphertext JSON, its data decrypted with the same token, and the plaintext becomes
 * the new body.
 */
package com.beltalia.momo.common.http.interceptor;

import android.util.Log;

import com.google.gson.Gson;
import com.beltalia.base_util.utils.SP;
import com.beltalia.base_util.view.EncodeUtil;
import com.beltalia.momo.common.http.SecurityUtil;
import com.beltalia.momo.common.manage.App;
import com.beltalia.momo.common.tools.DeviceUtils;
import com.beltalia.momo.common.tools.GetPar;
import com.beltalia.momo.common.tools.InitLocation;
import com.beltalia.momo.common.tools.MD5Util;
import com.beltalia.momo.common.tools.StringUtils;
import com.beltalia.momo.entity.Ciphertext;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

import okio.Buffer;
import okio.BufferedSource;

public class ParamsInterceptor implements Interceptor {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Common parameters shared by every request through this instance. Longitude and latitude are
     * rewritten here on each form POST, so reads and writes are done under a lock on this map.
     */
    HashMap<String, String> map;
    /**
     * Used to parse response bodies into Ciphertext.
     */
    private Gson gson;

    /**
     * The identity, version, device and channel values are read once here, so a later change to
     * them in storage has no effect until a new interceptor is built.
     */
    public ParamsInterceptor() {
        map = new HashMap<>();
        map.clear();

        map.put("user_code", SP.INSTANCE.getPublickey("sp_userinfo"));
        map.put("source", "android");
        map.put("version", GetPar.getLocalVersion(App.application));
        map.put("app_device_id", DeviceUtils.getLogin(App.application));
        map.put("app_style", "1");
        map.put("ads_idf", MD5Util.getMD5(GetPar.getIMEI()));
        String channel = SP.INSTANCE.getPublickey("sp_channel");
        map.put("channel", channel);

        gson = new Gson();
    }

    /**
     * The sign is the MD5 of the sorted key=value string that setSort builds.
     */
    private String sign(Map<String, String> params) {
        return MD5Util.getMD5(setSort(params));
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The token is read fresh on every request. It is used both as the encryption key and as
        // the token header.
        String localToken = SP.INSTANCE.getUser("token");
        Request baseRequest = chain.request();
        Request.Builder request;
        if ("POST".equals(baseRequest.method())) {
            RequestBody body = baseRequest.body();
            // The form is rebuilt from its encoded pairs so that name(i)/value(i) return decoded
            // text. When names repeat, the last value wins in params.
            if (body instanceof FormBody) {
                request = baseRequest.newBuilder();

                FormBody.Builder formBuilder = new FormBody.Builder();

                FormBody originBody = (FormBody) baseRequest.body();
                for (int i = 0; i < originBody.size(); i++) {
                    formBuilder.addEncoded(originBody.encodedName(i), originBody.encodedValue(i));
                }
                FormBody formBody = formBuilder.build();
                Map<String, String> params = new HashMap<>();
                for (int i = 0; i < formBody.size(); i++) {
                    params.put(formBody.name(i), formBody.value(i));
                }

                // The lock keeps the location writes and the putAll together, so concurrent
                // requests do not see a half-updated map.
                synchronized (map) {
                    //补充经纬度，取不到当前位置时使用上次保存的值
                    if (InitLocation.Companion.getLongitude().length() > 0) {
                        map.put("longitude", InitLocation.Companion.getLongitude());
                        SP.INSTANCE.savePublic("longitude", InitLocation.Companion.getLongitude());
                    } else {
                        map.put("longitude", SP.INSTANCE.getPublickey("longitude"));
                    }

                    if (InitLocation.Companion.getLatitude().length() > 0) {
                        map.put("latitude", InitLocation.Companion.getLatitude());
                        SP.INSTANCE.savePublic("latitude", InitLocation.Companion.getLatitude());
                    } else {
                        map.put("latitude", SP.INSTANCE.getPublickey("latitude"));
                    }

                    // The common entries are added after the caller's fields, so a caller field
                    // with the same name is overwritten.
                    params.putAll(map);
                }

                // The sign is computed before "sign" itself is added, so it covers every other
                // field, location included.
                params.put("sign", sign(params));

                //将加密后的字符串放回body体中
                Gson gson = new Gson();
                // The whole form is replaced by a single urlencoded body: the JSON of all params,
                // encrypted with the token.
                request.post(RequestBody.create("data=" + SecurityUtil.java_openssl_encrypt(gson.toJson(params), localToken), MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8")));
            } else if (body instanceof MultipartBody) {
                // Each original part is re-added unchanged. Its text value is collected only to
                // compute the sign.
                List<MultipartBody.Part> list = ((MultipartBody) baseRequest.body()).parts();
                MultipartBody.Builder multipartBody = new MultipartBody.Builder();

                multipartBody.setType(MultipartBody.FORM);

                //原本参数
                Map<String, String> textParams = new HashMap<>();
                for (MultipartBody.Part part : list) {
                    Set<String> key = part.headers().names();
                    multipartBody.addPart(part);

                    // Takes the first header of the part, in practice its Content-Disposition, and
                    // reads the field name from name="...". A part with no headers would make
                    // next() throw.
                    List<String> headers = part.headers().values(key.iterator().next());
                    Buffer buffer = new Buffer();
                    part.body().writeTo(buffer);
                    String content = buffer.toString();
                    // Buffer.toString() gives a bracketed summary of the bytes. Depending on
                    // whether that summary contains "text=", the value is either read whole as
                    // UTF-8 or cut out from between "[text=" and "]".
                    String value = content.contains("text=") ? buffer.readUtf8() : StringUtils.subString(content, "[text=", "]");
                    buffer.clear();
                    buffer.close();

                    textParams.put(StringUtils.subString(headers.get(0), "name=\"", "\""), value);
                }

                //新增参数
                synchronized (map) {
                    for (Map.Entry<String, String> strs : map.entrySet()) {
                        multipartBody.addFormDataPart(strs.getKey(), strs.getValue());
                    }
                }

                // The common fields are added as parts, but this sign is computed from the
                // original text parts alone.
                multipartBody.addFormDataPart("sign", sign(textParams));

                request = baseRequest.newBuilder();
                request.post(multipartBody.build());
            } else {
                // Other POST bodies go out unchanged apart from the headers added below.
                request = baseRequest.newBuilder();
            }
        } else {
            //获取请求路径
            HttpUrl httpUrl = baseRequest.url();
            // The common parameters are appended to a copy of the URL. Existing query parameters
            // stay.
            HttpUrl.Builder urlBuilder = httpUrl.newBuilder().scheme(httpUrl.scheme()).host(httpUrl.host());
            synchronized (map) {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }

            // Read from the original httpUrl, so the sign covers only the query parameters the
            // caller supplied, one value per name.
            Set<String> names = httpUrl.queryParameterNames();
            Map<String, String> params = new HashMap<>();
            if (names.size() > 0) {
                for (String name : names) {
                    params.put(name, httpUrl.queryParameter(name));
                }
            }
            urlBuilder.addQueryParameter("sign", sign(params));
            request = baseRequest.newBuilder().method(baseRequest.method(), baseRequest.body()).url(urlBuilder.build());
        }

        // addHeader appends, so any header of the same name already on the request is kept as
        // well.
        request.addHeader("Accept", "application/json");
        request.addHeader("Accept-Language", "zh");
        request.addHeader("token", localToken);

        Response response = chain.proceed(request.build());

        // Failed responses and compressed or bodiless ones are passed through untouched.
        if (response.isSuccessful()) {
            ResponseBody responseBody = response.body();

            if (HttpHeaders.promisesBody(response) && !bodyEncoded(response.headers())) {
                BufferedSource source = responseBody.source();
                // Buffer the entire body.
                source.request(Long.MAX_VALUE);
                Buffer buffer = source.getBuffer();

                Charset charset = UTF8;
                MediaType contentType = responseBody.contentType();
                if (contentType != null) {
                    try {
                        // Uses UTF-8 when the content type names no charset. An unknown charset
                        // returns the response unchanged.
                        charset = contentType.charset(UTF8);
                    } catch (UnsupportedCharsetException e) {
                        return response;
                    }
                }

                if (!isPlaintext(buffer)) {
                    return response;
                }

                // contentLength is -1 when unknown, so only a declared empty body skips
                // decryption.
                if (responseBody.contentLength() != 0) {
                    String result = buffer.clone().readString(charset);
                    Ciphertext encryptBody = gson.fromJson(result, Ciphertext.class);
                    // The body must be a JSON object whose data field holds the ciphertext, which
                    // is decrypted with the request's token.
                    String plaintext = SecurityUtil.java_openssl_decrypt(encryptBody.getData(), localToken);

                    try {
                        Log.d("http_result", response.request().url().toString());
                        Log.d("http_result", plaintext);
                    } catch (Exception e) {
                        e.getStackTrace();
                    }

                    // The response is rebuilt with the trimmed plaintext under the original
                    // content type.
                    responseBody = ResponseBody.create(contentType, plaintext.trim());
                    response = response.newBuilder().body(responseBody).build();
                }
            }
        }

        return response;
    }

    /**
     * Copies at most the first 64 bytes and reads up to 16 code points from them. Any control
     * character other than whitespace means binary. Since 16 code points of at most 4 bytes fit in
     * 64 bytes, a character the loop reaches is only cut short when the body itself is truncated.
     */
    public static boolean isPlaintext(Buffer buffer) throws EOFException {
        try {
            Buffer prefix = new Buffer();
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false; // Truncated UTF-8 sequence.
        }
    }

    /**
     * Example: "gzip" gives true, while "identity" or a missing header gives false.
     */
    private boolean bodyEncoded(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
    }

    /**
     * Splits on '&' and then '=', URL-decoding each piece that EncodeUtil accepts. Example:
     * "a=1&b" gives {a=1, b=""}. For "a=x=y", only "x" is kept.
     */
    private Map<String, String> parseUrlencoded(String bodyParamString) {
        Map<String, String> bodyParamMap = new HashMap<>();
        String[] bodyParams = bodyParamString.split("&");
        for (final String bodyParam : bodyParams) {
            String[] param = bodyParam.split("=");

            for (int i = 0; i < param.length; ++i) {
                if (EncodeUtil.isUtf8Url(param[i])) {
                    param[i] = EncodeUtil.toURLDecoder(param[i]);
                }
            }

            if (param.length > 1) {
                bodyParamMap.put(param[0], param[1]);
            } else {
                bodyParamMap.put(param[0], "");
            }
        }
        return bodyParamMap;
    }

    /**
     * A null body gives "" and an IOException gives the text "did not work".
     */
    private static String bodyToString(final RequestBody request) {
        try {
            final RequestBody copy = request;
            final Buffer buffer = new Buffer();
            if (copy != null)
                copy.writeTo(buffer);
            else
                return "";
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "did not work";
        }
    }

    /**
     * Sorts by key with String.compareTo, joins the pairs as key=value with '&', then appends a
     * fixed suffix. Example: {b=2, a=1} becomes "a=1&b=2" followed by the suffix. A null value is
     * written as "null".
     */
    public static String setSort(Map<String, String> map) {
        StringBuilder stringBuilder = new StringBuilder();
        //这里将map.entrySet()转换成list
        List<Map.Entry<String, String>> list = new ArrayList<Map.Entry<String, String>>(map.entrySet());
        //然后通过比较器来实现排序
        Collections.sort(list, (o1, o2) -> o1.getKey().compareTo(o2.getKey()));
        for (Map.Entry<String, String> mapping : list) {
            if (stringBuilder.toString().equals("")) {
                stringBuilder.append(mapping.getKey());
                stringBuilder.append("=");
                stringBuilder.append(mapping.getValue());
            } else {
                stringBuilder.append("&");
                stringBuilder.append(mapping.getKey());
                stringBuilder.append("=");
                stringBuilder.append(mapping.getValue());
            }
        }
        stringBuilder.append("YOUR_SIGN_SALT");
        return stringBuilder.toString();
    }
}
