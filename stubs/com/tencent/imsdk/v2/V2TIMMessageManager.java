// Stand-in for the Tencent IM SDK (com.tencent.imsdk), whose AAR needs native libraries the JVM cannot load: written from the app's callers.
package com.tencent.imsdk.v2;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageOfflinePushSettings;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;

/**
 * Builds v2 messages on top of TIMMessage and sends them through the app's TIMManager client,
 * always as one-to-one conversations.
 */
public class V2TIMMessageManager {
    V2TIMMessageManager() {}

    public V2TIMMessage createTextMessage(String text) {
        TIMMessage m = new TIMMessage();
        TIMTextElem e = new TIMTextElem();
        e.setText(text);
        m.addElement(e);
        return new V2TIMMessage(m);
    }

    public V2TIMMessage createImageMessage(String imagePath) {
        TIMMessage m = new TIMMessage();
        TIMImageElem e = new TIMImageElem();
        e.setPath(imagePath);
        m.addElement(e);
        return new V2TIMMessage(m);
    }

    /** One-to-one only (receiver); groupID and priority are not served. Returns the message id. */
    public String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority, boolean onlineUserOnly,
                              V2TIMOfflinePushInfo offlinePushInfo, V2TIMSendCallback<V2TIMMessage> callback) {
        if (offlinePushInfo != null) {
            TIMMessageOfflinePushSettings s = new TIMMessageOfflinePushSettings();
            s.setEnabled(true);
            s.setDescr(offlinePushInfo.getDesc());
            TIMMessageOfflinePushSettings.AndroidSettings a = new TIMMessageOfflinePushSettings.AndroidSettings();
            a.setTitle(offlinePushInfo.getTitle());
            s.setAndroidSettings(a);
            message.msg.setOfflinePushSettings(s);
        }
        TIMConversation conv = TIMManager.getInstance().getConversation(TIMConversationType.C2C, receiver == null ? "" : receiver);
        TIMValueCallBack<TIMMessage> cb = new TIMValueCallBack<TIMMessage>() {
            @Override public void onError(int code, String desc) { if (callback != null) callback.onError(code, desc); }

            @Override public void onSuccess(TIMMessage m) {
                if (callback != null) {
                    callback.onProgress(100);
                    callback.onSuccess(message);
                }
            }
        };
        if (onlineUserOnly) conv.sendOnlineMessage(message.msg, cb); else conv.sendMessage(message.msg, cb);
        return message.getMsgID();
    }
}
