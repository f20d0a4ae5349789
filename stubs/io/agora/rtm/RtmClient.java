// Stand-in for Agora RTM 1.4 (io.agora.rtm, not served): channels and their members live in this process; written from the app's callers.
package io.agora.rtm;

import android.content.Context;

/** One RTM client; it logs in as a uid and makes channels. Callbacks run on the caller's thread. */
public class RtmClient {
    static final int ERR_NOT_LOGGED_IN = 102, ERR_INVALID = 101, ERR_NOT_JOINED = 5;
    private static final int STATE_DISCONNECTED = 1, STATE_CONNECTED = 3, REASON_LOGIN_SUCCESS = 2, REASON_LOGOUT = 8;
    private final RtmClientListener listener;
    String uid;

    private RtmClient(RtmClientListener listener) { this.listener = listener; }

    public static RtmClient createInstance(Context context, String appId, RtmClientListener listener) throws Exception {
        if (appId == null) throw new IllegalArgumentException("appId is needed");
        return new RtmClient(listener);
    }

    /** The token is not checked here. */
    public void login(String token, String userId, ResultCallback<Void> cb) {
        if (userId == null || userId.isEmpty()) {
            if (cb != null) cb.onFailure(new ErrorInfo(ERR_INVALID, "invalid user id"));
            return;
        }
        uid = userId;
        if (listener != null) listener.onConnectionStateChanged(STATE_CONNECTED, REASON_LOGIN_SUCCESS);
        if (cb != null) cb.onSuccess(null);
    }

    public void logout(ResultCallback<Void> cb) {
        uid = null;
        if (listener != null) listener.onConnectionStateChanged(STATE_DISCONNECTED, REASON_LOGOUT);
        if (cb != null) cb.onSuccess(null);
    }

    public void release() { uid = null; }

    public RtmChannel createChannel(String channelId, RtmChannelListener l) {
        if (channelId == null || channelId.isEmpty()) throw new IllegalArgumentException("invalid channel id");
        return new RtmChannel(this, channelId, l);
    }

    public RtmMessage createMessage() { return new RtmMessage(); }
}
