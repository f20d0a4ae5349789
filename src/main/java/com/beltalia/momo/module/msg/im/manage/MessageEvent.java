/*
 * Singleton Observable that relays IM SDK events to observers and to EventBus. getInstance builds
 * it lazily, and the constructor registers a simple V2 message listener plus the instance itself
 * as a message listener. init wraps a user config so that revocations and read receipts also reach
 * this object. clear unregisters both listeners and drops the instance, so the next getInstance
 * builds and registers a fresh one. Observers receive a TIMMessage for new messages and a
 * TIMMessageLocator for revocations, so they must check the argument type.
 */
package com.beltalia.momo.module.msg.im.manage;

import android.os.Build;

import com.beltalia.base_util.utils.EventBase;
import com.beltalia.base_util.utils.EventBusUtil;
import com.beltalia.momo.entity.CustomMessage;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.ext.message.TIMMessageExt;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.tencent.imsdk.ext.message.TIMMessageReceipt;
import com.tencent.imsdk.ext.message.TIMMessageReceiptListener;
import com.tencent.imsdk.ext.message.TIMMessageRevokedListener;
import com.tencent.imsdk.ext.message.TIMUserConfigMsgExt;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener;
import com.tencent.imsdk.v2.V2TIMUserInfo;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Observable;

/**
 * 消息、会话列表更新监听
 */
public class MessageEvent extends Observable implements TIMMessageListener, TIMMessageRevokedListener, TIMMessageReceiptListener {
    /**
     * volatile is what makes the double-checked locking in getInstance correct: another thread can
     * never see a reference to a half-built instance.
     */
    private static volatile MessageEvent instance = null;

    private V2TIMSimpleMsgListener simpleMsgListener;

    /**
     * Listeners are added once per constructed instance, and clear removes them.
     */
    private MessageEvent() {
        // The text callback only defers to super. The custom callback decodes the payload as UTF-8
        // and prints it; it does not notify observers.
        simpleMsgListener = new V2TIMSimpleMsgListener() {
            //接收文本消息
            @Override
            public void onRecvC2CTextMessage(String msgID, V2TIMUserInfo sender, String text) {
                super.onRecvC2CTextMessage(msgID, sender, text);
            }

            @Override
            public void onRecvC2CCustomMessage(String msgID, V2TIMUserInfo sender, byte[] customData) {
                super.onRecvC2CCustomMessage(msgID, sender, customData);

                // StandardCharsets is only available from API 19 (KITKAT), so on older devices the
                // payload is skipped.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    String msg = new String(customData, StandardCharsets.UTF_8);
                    System.out.println(msg);
                }

            }
        };
        V2TIMManager.getInstance().addSimpleMsgListener(simpleMsgListener);
        TIMManager.getInstance().addMessageListener(this);
    }

    /**
     * The listeners live only on the returned TIMUserConfigMsgExt, so the caller must pass on this
     * returned config and not the original userConfig.
     */
    public TIMUserConfig init(TIMUserConfig userConfig) {
        TIMUserConfigMsgExt config = new TIMUserConfigMsgExt(userConfig);
        config.setMessageRevokedListener(this);
        config.setMessageReceiptListener(this);
        return config;
    }

    //获取管理者
    public static MessageEvent getInstance() {
        // The first check avoids locking once the instance exists. The second check, made under
        // the lock, keeps two racing threads from each constructing an instance and registering
        // listeners twice.
        if (instance == null) {
            synchronized (MessageEvent.class) {
                if (instance == null) {
                    instance = new MessageEvent();
                }
            }
        }
        return instance;
    }

    /**
     * 新消息通知
     */
    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {

        for (TIMMessage msg : msgs) {
            // setChanged runs for every message, even ones filtered out below. Since
            // notifyObservers clears the flag only when it actually notifies, a filtered message
            // simply leaves the flag set for the next one.
            setChanged();
            if (msg.status() == TIMMessageStatus.SendSucc) {
                if (!new TIMMessageExt(msg).isRead()) {
                    // Observers get a message only if it was sent successfully, is unread, and is
                    // not one that MessageFactory maps to CustomMessage. One EventBus event is
                    // posted per delivered message.
                    if (!(MessageFactory.getMessage(msg) instanceof CustomMessage)) {
                        notifyObservers(msg);
                        EventBusUtil.sendEvent(new EventBase<>(1048648));
                    }
                }
            }
        }

        return false;
    }

    /**
     * 单条新消息通知
     */
    public void onNewMessage(TIMMessage msg) {
        // Unlike onNewMessages, this path applies no status, read or type filtering.
        setChanged();
        notifyObservers(msg);
    }


    /**
     * 清除单例
     */
    public void clear() {
        V2TIMManager.getInstance().removeSimpleMsgListener(simpleMsgListener);
        TIMManager.getInstance().removeMessageListener(this);
        instance = null;
    }

    @Override
    public void onMessageRevoked(TIMMessageLocator timMessageLocator) {
        setChanged();
        notifyObservers(timMessageLocator);
    }

    @Override
    public void onRecvReceipt(List<TIMMessageReceipt> list) {
        // The receipt list is not inspected; each batch posts exactly one EventBus event.
        EventBusUtil.sendEvent(new EventBase<>(1048657));
    }
}
