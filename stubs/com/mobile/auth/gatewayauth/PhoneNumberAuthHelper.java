// Stand-in for the Aliyun one-tap phone-number sign-in SDK (com.mobile.auth.gatewayauth; not served): a sign-in service that always finds the network usable and hands out a token; written from the app's callers.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.LayoutInflater;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The sign-in service: the environment check and the pre-fetch succeed; getLoginToken "shows" the page (600001)
 * and, the user agreeing at once, hands out the token (600000). The token is Base64 of JSON {"phone","nonce"}:
 * phone = system property onekey.phone, else the SIM's number where readable, else empty.
 * Listeners run on the main thread.
 */
public class PhoneNumberAuthHelper {
    private static PhoneNumberAuthHelper instance;
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private TokenResultListener listener;
    private final List<AuthRegisterXmlConfig> xmlConfigs = new ArrayList<>();
    private AuthUIConfig uiConfig;
    private String sdkInfo;
    private boolean pageShown;

    private PhoneNumberAuthHelper(Context context) { this.context = context.getApplicationContext(); }

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) instance = new PhoneNumberAuthHelper(context);
        instance.listener = listener;
        return instance;
    }

    public void setAuthSDKInfo(String info) { sdkInfo = info; }

    public void setLoggerEnable(boolean enable) {}

    public void setAuthUIConfig(AuthUIConfig config) { uiConfig = config; }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) { xmlConfigs.add(config); }

    public void removeAuthRegisterXmlConfig() { xmlConfigs.clear(); }

    public void removeAuthRegisterViewConfig() {}

    public void checkEnvAvailable(int type) { success(ResultCode.CODE_ERROR_ENV_CHECK_SUCCESS, "终端支持认证", null); }

    public void accelerateLoginPage(int timeout, PreLoginResultListener l) {
        String vendor = tm() == null ? "" : tm().getSimOperator();
        main.post(() -> l.onTokenSuccess(vendor == null ? "" : vendor));
    }

    public void getLoginToken(Context ctx, int timeout) {
        pageShown = true;
        main.post(() -> {
            for (AuthRegisterXmlConfig c : xmlConfigs)
                if (c.delegate != null) c.delegate.onViewCreated(LayoutInflater.from(ctx).inflate(c.layoutId, null));
        });
        success(ResultCode.CODE_START_AUTHPAGE_SUCCESS, "唤起授权页成功", null);
        try {
            JSONObject t = new JSONObject().put("phone", phone()).put("nonce", UUID.randomUUID().toString());
            success(ResultCode.CODE_GET_TOKEN_SUCCESS, "获取token成功", Base64.encodeToString(t.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void quitLoginPage() { pageShown = false; }

    private void success(String code, String msg, String token) {
        try {
            JSONObject j = new JSONObject().put("code", code).put("msg", msg);
            if (token != null) j.put("token", token);
            TokenResultListener l = listener;
            main.post(() -> { if (l != null) l.onTokenSuccess(j.toString()); });
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private TelephonyManager tm() { return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); }

    private String phone() {
        String p = System.getProperty("onekey.phone");
        if (p != null) return p;
        try {
            p = tm() == null ? null : tm().getLine1Number();
        } catch (SecurityException ignored) {
        }
        return p == null ? "" : p;
    }
}
