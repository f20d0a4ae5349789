// Stand-in for the Tencent IM SDK (com.tencent.imsdk), whose AAR needs native libraries the JVM cannot load: written from the app's callers.
package com.tencent.imsdk.v2;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMTextElem;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The v2 API over the app's TIMManager client. */
public class V2TIMManager {
    private static final V2TIMManager instance = new V2TIMManager();
    private static final V2TIMMessageManager messageManager = new V2TIMMessageManager();
    /** Each simple listener's wrapper on the app's client, so that it can be removed again. */
    private final Map<V2TIMSimpleMsgListener, TIMMessageListener> simpleListeners = new ConcurrentHashMap<>();

    private V2TIMManager() {}

    public static V2TIMManager getInstance() { return instance; }

    public static V2TIMMessageManager getMessageManager() { return messageManager; }

    public void login(String userID, String userSig, V2TIMCallback callback) { TIMManager.getInstance().login(userID, userSig, wrap(callback)); }

    public void logout(V2TIMCallback callback) { TIMManager.getInstance().logout(wrap(callback)); }

    public String getLoginUser() { return TIMManager.getInstance().getLoginUser(); }

    /** Text and custom one-to-one messages that reach the app's client go to the listener too. */
    public void addSimpleMsgListener(V2TIMSimpleMsgListener l) {
        if (l == null || simpleListeners.containsKey(l)) return;
        TIMMessageListener wrapper = msgs -> {
            for (TIMMessage m : msgs) {
                if (m.getElementCount() == 0) continue;
                TIMElem e = m.getElement(0);
                V2TIMUserInfo from = new V2TIMUserInfo(m.getSender());
                if (e instanceof TIMTextElem) l.onRecvC2CTextMessage(m.getMsgId(), from, ((TIMTextElem) e).getText());
                else if (e instanceof TIMCustomElem) l.onRecvC2CCustomMessage(m.getMsgId(), from, ((TIMCustomElem) e).getData());
            }
            return false;
        };
        simpleListeners.put(l, wrapper);
        TIMManager.getInstance().addMessageListener(wrapper);
    }

    public void removeSimpleMsgListener(V2TIMSimpleMsgListener l) {
        TIMMessageListener wrapper = l == null ? null : simpleListeners.remove(l);
        if (wrapper != null) TIMManager.getInstance().removeMessageListener(wrapper);
    }

    private static TIMCallBack wrap(V2TIMCallback cb) {
        return new TIMCallBack() {
            @Override public void onError(int code, String desc) { if (cb != null) cb.onError(code, desc); }

            @Override public void onSuccess() { if (cb != null) cb.onSuccess(); }
        };
    }
}
