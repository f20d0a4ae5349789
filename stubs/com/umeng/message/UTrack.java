// Stand-in for UMeng push (com.umeng.umsdk:push): the alias callback type.
package com.umeng.message;

public class UTrack {
    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }
}
