/*
 * Drives one-tap phone-number login through PhoneNumberAuthHelper and reports the outcome through
 * PhoneTokenCallback. The constructor stores the context and callback and runs init. init gets the
 * helper bound to tokenResultListener, applies the auth page style and then checks the
 * environment. The helper's answers come back to tokenResultListener, which branches on the result
 * code: it reports a token, asks for the app's own login page, retries token retrieval or reports
 * failure. close dismisses the auth page.
 */
package com.beltalia.momo.module.login;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.beltalia.momo.R;
import com.beltalia.momo.common.tools.Check;
import com.beltalia.momo.common.tools.ToastUtil;
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;

import org.json.JSONException;
import org.json.JSONObject;

public class OneKeyLoginUtil {

    private    Context context;
    private PhoneNumberAuthHelper phoneNumberAuthHelper;
    private PhoneTokenCallback callback;
    private String sign = "YOUR_AUTH_SDK_SECRET";
    public OneKeyLoginUtil(Context context, int screenWidth, PhoneTokenCallback callback) {

        this.context = context;
        // The callback is assigned before init because init ends with the environment check, which
        // can call loginFailure straight away.
        this.callback = callback;
        init(context, screenWidth);
    }

    private void init(Context context, int screenWidth) {
        try {
            phoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(context, tokenResultListener);
            phoneNumberAuthHelper.setAuthSDKInfo(sign);
            //设置是否开启debug模式
            phoneNumberAuthHelper.setLoggerEnable(true);

            phoneNumberAuthHelper.removeAuthRegisterViewConfig();
            phoneNumberAuthHelper.removeAuthRegisterXmlConfig();
            phoneNumberAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                    //导航条
                    .setNavColor(Color.WHITE)
                    .setNavText("")
                    .setNavTextColor(Color.BLACK)

                    //状态栏
                    .setStatusBarColor(Color.WHITE)
                    .setLightColor(true)

                    //登录按钮
                    .setLogBtnText("本机号码一键登录")

                    .setPrivacyState(true)
                    .setCheckboxHidden(true) //设置是否隐藏页面默认的app协议勾选框 (默认为false)

                    .setAppPrivacyOne("《用户协议》", "")
                    .setAppPrivacyTwo("《隐私政策》", "")
                    .setVendorPrivacyPrefix("《")
                    .setVendorPrivacySuffix("》")
                    .setPrivacyBefore("注册即同意")

                    .setNumFieldOffsetY(180)
                    .setNumberSize(15)
                    .setNavReturnImgPath("return_black")
                    .setLogoImgPath("ic_launcher_round_qinba")
                    .setSloganText("")
                    .setSloganOffsetY(220)

                    .setSwitchAccTextColor(ContextCompat.getColor(context, R.color.colorAccent))

                    .setLogBtnBackgroundPath("default_bt_bg")
                    .create());
        } catch (Exception e) {
            e.getStackTrace();
        }


        checkEnvAvailable();
    }

    /**
     * Without mobile data the helper is not asked at all: a toast is shown and loginFailure gets
     * an empty string. Otherwise the helper's responses reach tokenResultListener, the listener
     * passed to getInstance.
     */
    public void checkEnvAvailable() {
        if (!Check.isMobileNetEnabled(context)) {
            ToastUtil.show("一键登录需要开启移动网络");
            callback.loginFailure("");

            return;
        } else {
            phoneNumberAuthHelper.checkEnvAvailable(2);
        }
    }

    private void addAuthRegisterXmlConfig(int screenWidth) {


        phoneNumberAuthHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                .setLayout(R.layout.activity_one_login, new AbstractPnsViewDelegate() {
                    @Override
                    public void onViewCreated(View view) {
                    }
                })
                .build());
    }

    private    void requestOneKeyLogin(String token) {
        callback.loginSuccess(token);
    }

    /**
     * Every result string is turned into a PhoneTokenCallback call. The exception is JSON that
     * cannot be parsed or lacks a needed key: then only a stack trace is printed and the callback
     * is not called.
     */
    private    TokenResultListener tokenResultListener = new TokenResultListener() {
        @Override
        public void onTokenSuccess(String s) {
            try {
                JSONObject json = new JSONObject(s);

                String code = null;
                code = new JSONObject(s).getString("code");

                // Only three result codes are handled. Any other code reports loginFailure with an
                // empty string, not with the code.
                switch (code) {
                    case "600000": {
                        // The token is read from the same result object and passed on to
                        // loginSuccess.
                        String token = json.getString("token");
                        requestOneKeyLogin(token);
                        break;
                    }
                    case "600001": {
                        callback.arouseLoginPage();
                        break;
                    }
                    case "600024": {
                        // Both outcomes of this prefetch, with its timeout of 5000, request a
                        // login token with the same timeout. That token result comes back through
                        // this listener again.
                        phoneNumberAuthHelper.accelerateLoginPage(5000, new PreLoginResultListener() {
                            @Override
                            public void onTokenSuccess(String vendor) {
                                //预取号成功
                                //继续调用getLoginToken
                                phoneNumberAuthHelper.getLoginToken(context, 5000);
                            }

                            @Override
                            public void onTokenFailed(String vendor, String ret) {
                                Log.d("OneKeyLoginUtil", vendor + ":" + ret);
                                //预取号失败唤起授权页
                                phoneNumberAuthHelper.getLoginToken(context, 5000);
                            }
                        });
                        break;
                    }
                    default: {
                        callback.loginFailure("");
                        break;
                    }
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onTokenFailed(String s) {
            System.out.println(s);
            try {
                String code = new JSONObject(s).getString("code");
                callback.loginFailure(code);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    public void close() {
        phoneNumberAuthHelper.quitLoginPage();
    }

    /**
     * In this class, loginSuccess is given the token from the result, whatever its parameter is
     * called. loginFailure gets a result code or an empty string, and arouseLoginPage carries no
     * data.
     */
    public interface PhoneTokenCallback {
        void loginSuccess(String code);

        void loginFailure(String content);

        void arouseLoginPage();
    }
}
