// Stand-in for the Aliyun one-tap phone-number sign-in SDK (com.mobile.auth.gatewayauth; not served): a sign-in service that always finds the network usable and hands out a token; written from the app's callers.
package com.mobile.auth.gatewayauth;

/** The result codes this stand-in reports. */
public class ResultCode {
    public static final String CODE_GET_TOKEN_SUCCESS = "600000";
    public static final String CODE_START_AUTHPAGE_SUCCESS = "600001";
    public static final String CODE_ERROR_ENV_CHECK_SUCCESS = "600024";
}
