// Stand-in for the Tencent IM SDK (com.tencent.imsdk), whose AAR needs native libraries the JVM cannot load: written from the app's callers.
package com.tencent.imsdk;

import android.content.Context;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One IM client (the app's is getInstance()). Log in, get conversations, listen for messages.
 * Messages reach this client's listeners when they are sent to the user it is logged in as.
 */
public class TIMManager {
    private static final TIMManager instance = new TIMManager();
    private final List<TIMMessageListener> listeners = new CopyOnWriteArrayList<>();
    private TIMUserConfig userConfig = new TIMUserConfig();
    private TIMOfflinePushListener offlinePushListener;
    private TIMOfflinePushToken offlinePushToken;
    private String loginUser;

    private TIMManager() {}

    public static TIMManager getInstance() { return instance; }

    /** Stand-in only: another client in the same process, so that a test can play a second user. */
    public static TIMManager newClient() { return new TIMManager(); }

    public boolean init(Context context, TIMSdkConfig config) {
        return true;
    }

    public void setUserConfig(TIMUserConfig config) { userConfig = config; }

    public TIMUserConfig getUserConfig() { return userConfig; }

    /** A login of the same user elsewhere puts the other client offline (its onForceOffline). */
    public void login(String identifier, String userSig, TIMCallBack cb) {
        if (identifier == null || identifier.isEmpty() || userSig == null || userSig.isEmpty()) {
            Hub.fail(cb, Hub.ERR_PARAM, "identifier and userSig are needed");
            return;
        }
        TIMManager kicked;
        synchronized (Hub.class) {
            if (loginUser != null && Hub.online.get(loginUser) == this) Hub.online.remove(loginUser);
            kicked = Hub.online.put(identifier, this);
            loginUser = identifier;
        }
        if (kicked != null && kicked != this) {
            kicked.loginUser = null;
            TIMUserStatusListener l = kicked.userConfig.getUserStatusListener();
            if (l != null) Hub.post(l::onForceOffline);
        }
        TIMUserConfig cfg = userConfig;
        Hub.post(() -> {
            if (cfg.getConnectionListener() != null) cfg.getConnectionListener().onConnected();
            if (cfg.getRefreshListener() != null) cfg.getRefreshListener().onRefresh();
        });
        Hub.ok(cb);
    }

    public void logout(TIMCallBack cb) {
        synchronized (Hub.class) {
            if (loginUser != null && Hub.online.get(loginUser) == this) Hub.online.remove(loginUser);
            loginUser = null;
        }
        Hub.ok(cb);
    }

    /** Empty when nobody is logged in. */
    public String getLoginUser() { return loginUser == null ? "" : loginUser; }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return Hub.conversation(getLoginUser(), type, peer);
    }

    public List<TIMConversation> getConversationList() { return Hub.conversations(getLoginUser()); }

    public void addMessageListener(TIMMessageListener l) { listeners.add(l); }

    public void removeMessageListener(TIMMessageListener l) { listeners.remove(l); }

    public void setOfflinePushListener(TIMOfflinePushListener l) { offlinePushListener = l; }

    public void setOfflinePushToken(TIMOfflinePushToken token, TIMCallBack cb) {
        offlinePushToken = token;
        Hub.ok(cb);
    }

    /**
     * Stand-in only: sender sends msg to the user logged in here, through the same path as a sent message
     * (stored on both sides, handed to this client's listeners). Returns the copy this user got.
     */
    public TIMMessage receive(String sender, TIMMessage msg) {
        msg.sender = sender;
        msg.conversation = Hub.conversation(sender, TIMConversationType.C2C, getLoginUser());
        msg.status = TIMMessageStatus.SendSucc;
        synchronized (Hub.class) { msg.conversation.msgs.add(msg); }
        return Hub.deliver(sender, getLoginUser(), msg, true);
    }

    /** A new message for the user logged in here: to the message listeners (until one returns true), then the refresh listener. */
    void dispatch(TIMMessage msg, TIMConversation conv, boolean stored) {
        TIMMessageOfflinePushSettings push = msg.getOfflinePushSettings();
        TIMOfflinePushListener pushListener = offlinePushListener;
        Hub.post(() -> {
            // nobody in the app listens for messages: it is away, so the message comes as a push
            if (listeners.isEmpty() && stored && push != null && push.isEnabled() && pushListener != null)
                pushListener.handleNotification(new TIMOfflinePushNotification(push.getAndroidSettings() == null ? msg.getSender() : push.getAndroidSettings().getTitle(), push.getDescr()));
            for (TIMMessageListener l : listeners) if (l.onNewMessages(Collections.singletonList(msg))) break;
            TIMRefreshListener r = userConfig.getRefreshListener();
            if (stored && r != null) r.onRefreshConversation(Collections.singletonList(conv));
        });
    }
}
