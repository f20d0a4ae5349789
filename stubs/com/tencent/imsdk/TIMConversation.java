// Stand-in for the Tencent IM SDK (com.tencent.imsdk), whose AAR needs native libraries the JVM cannot load: written from the app's callers.
package com.tencent.imsdk;

import com.tencent.imsdk.ext.message.TIMMessageDraft;

import java.util.ArrayList;
import java.util.List;

/** A conversation of one user with a peer; messages oldest first. */
public class TIMConversation {
    final String owner;
    private final TIMConversationType type;
    private final String peer;
    final List<TIMMessage> msgs = new ArrayList<>();
    private TIMMessageDraft draft;

    TIMConversation(String owner, TIMConversationType type, String peer) {
        this.owner = owner;
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() { return type; }

    public String getPeer() { return peer; }

    public TIMMessage getLastMsg() {
        synchronized (Hub.class) { return msgs.isEmpty() ? null : msgs.get(msgs.size() - 1); }
    }

    public long getUnreadMessageNum() {
        long n = 0;
        synchronized (Hub.class) { for (TIMMessage m : msgs) if (!m.isRead()) n++; }
        return n;
    }

    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) { Hub.send(this, msg, true, cb); }

    /** Reaches the peer only if it is logged in now; stored nowhere (typing notices). */
    public void sendOnlineMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) { Hub.send(this, msg, false, cb); }

    /** Up to count messages older than last (the newest when null), newest first. */
    public void getMessage(int count, TIMMessage last, TIMValueCallBack<List<TIMMessage>> cb) {
        List<TIMMessage> out = new ArrayList<>();
        synchronized (Hub.class) {
            int end = last == null ? msgs.size() : msgs.indexOf(last);
            if (end < 0) end = msgs.size();
            for (int i = end - 1; i >= 0 && out.size() < count; i--) out.add(msgs.get(i));
        }
        Hub.post(() -> cb.onSuccess(out));
    }

    public void getLocalMessage(int count, TIMMessage last, TIMValueCallBack<List<TIMMessage>> cb) { getMessage(count, last, cb); }

    /** Read report: the incoming messages up to last (all when null) become read. */
    public void setReadMessage(TIMMessage last, TIMCallBack cb) { Hub.read(this, last, cb); }

    public void revokeMessage(TIMMessage msg, TIMCallBack cb) { Hub.revoke(this, msg, cb); }

    public void setDraft(TIMMessageDraft draft) { this.draft = draft; }

    public TIMMessageDraft getDraft() { return draft; }

    public boolean hasDraft() { return draft != null; }
}
