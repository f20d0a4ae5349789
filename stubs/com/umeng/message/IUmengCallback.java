// Stand-in for UMeng push (com.umeng.umsdk:push): the enable/disable callback.
package com.umeng.message;

public interface IUmengCallback {
    void onSuccess();

    void onFailure(String errorCode, String errorMessage);
}
