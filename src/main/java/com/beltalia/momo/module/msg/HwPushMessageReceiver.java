/*
 * Registers the push service's device token with the IM SDK as its offline push token, paired with
 * a fixed business id held in a field. Incoming push payloads are received but ignored.
 */
package com.beltalia.momo.module.msg;

import android.content.Context;

import com.huawei.hms.support.api.push.PushReceiver;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushToken;

/**
 * 华为推送接收器，把推送 token 交给 IM 离线推送
 */
public class HwPushMessageReceiver extends PushReceiver {
    private long mBussId = 3754;

    @Override
    public void onToken(Context context, String token) {
        TIMOfflinePushToken param = new TIMOfflinePushToken(mBussId, token);
        TIMManager.getInstance().setOfflinePushToken(param, null);
    }

    @Override
    public void onPushMsg(Context context, byte[] msgBytes, String s) {
    }


}
