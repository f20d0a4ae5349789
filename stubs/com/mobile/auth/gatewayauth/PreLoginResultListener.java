// Stand-in for the Aliyun one-tap phone-number sign-in SDK (com.mobile.auth.gatewayauth; not served): a sign-in service that always finds the network usable and hands out a token; written from the app's callers.
package com.mobile.auth.gatewayauth;

public interface PreLoginResultListener {
    void onTokenSuccess(String vendor);
    void onTokenFailed(String vendor, String ret);
}
