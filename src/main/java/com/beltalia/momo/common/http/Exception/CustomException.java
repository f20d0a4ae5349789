/*
 * Turns any throwable from a request into an ApiException that carries one of the numeric codes
 * below and the throwable's message. Network and unknown failures also show a toast, and parse
 * failures stay silent.
 */
package com.beltalia.momo.common.http.Exception;

import android.net.ParseException;

import com.google.gson.JsonParseException;
import com.beltalia.momo.common.manage.App;
import com.beltalia.momo.common.tools.Check;
import com.beltalia.momo.common.tools.ToastUtil;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;

public class CustomException {
    public static final int UNKNOWN = 1000;
    public static final int PARSE_ERROR = 1001;
    public static final int NETWORK_ERROR = 1002;
    public static final int HTTP_ERROR = 1003;

    /**
     * JSON and parse failures map to PARSE_ERROR. ConnectException, UnknownHostException and
     * SocketTimeoutException map to NETWORK_ERROR under two different toasts. Every other
     * throwable maps to UNKNOWN.
     */
    public static ApiException handleException(Throwable e) {
        ApiException ex;
        if ( e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException ) {
            ex = new ApiException(PARSE_ERROR, e.getMessage());
            return ex;
        } else if(e instanceof ConnectException){
            needToast("网络错误");
            ex = new ApiException(NETWORK_ERROR, e.getMessage());
            return ex;
        } else if(e instanceof UnknownHostException || e instanceof SocketTimeoutException){
            needToast("连接错误");
            ex = new ApiException(NETWORK_ERROR, e.getMessage());
            return ex;
        } else {
            needToast("未知错误");
            ex = new ApiException(UNKNOWN, e.getMessage());
            return ex;
        }
    }

    /**
     * When the device is offline, the generic check-network text is shown in place of the message
     * passed in.
     */
    private static void needToast(String msg){
        if (!Check.isNetworkConnected(App.application)){
            ToastUtil.show("请检查网络");
        }else{
            ToastUtil.show(msg);
        }
    }
}
