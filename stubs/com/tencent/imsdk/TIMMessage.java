// Stand-in for the Tencent IM SDK (com.tencent.imsdk), whose AAR needs native libraries the JVM cannot load: written from the app's callers.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

/** One message and its elements. The sender's and the receiver's copies know each other (read reports, revokes). */
public class TIMMessage {
    final List<TIMElem> elems = new ArrayList<>();
    String sender;
    TIMConversation conversation;
    long time = System.currentTimeMillis() / 1000;
    TIMMessageStatus status = TIMMessageStatus.Sending;
    long uniqueId = Hub.nextId();
    boolean read, peerReaded;
    TIMMessage peerCopy;
    private TIMMessageOfflinePushSettings pushSettings;

    public int addElement(TIMElem elem) {
        if (elem == null) return 1;
        elems.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) { return elems.get(i); }

    public int getElementCount() { return elems.size(); }

    public TIMMessageStatus status() { return status; }

    /** Seconds. */
    public long timestamp() { return time; }

    /** A message not sent yet is the user's own. */
    public boolean isSelf() { return conversation == null || sender == null || sender.equals(conversation.owner); }

    public TIMConversation getConversation() { return conversation; }

    public String getSender() { return sender; }

    public String getMsgId() { return String.valueOf(uniqueId); }

    public long getMsgUniqueId() { return uniqueId; }

    /** The stand-in keeps no profiles: the nickname is empty. */
    public void getSenderProfile(TIMValueCallBack<TIMUserProfile> cb) {
        TIMUserProfile p = new TIMUserProfile(sender, "");
        Hub.post(() -> cb.onSuccess(p));
    }

    /** Only one-to-one chats are served, so there is no group card. */
    public TIMGroupMemberInfo getSenderGroupMemberProfile() { return null; }

    public void setOfflinePushSettings(TIMMessageOfflinePushSettings settings) { pushSettings = settings; }

    public TIMMessageOfflinePushSettings getOfflinePushSettings() { return pushSettings; }

    /** The peer reported this (own) message read. */
    public boolean isPeerReaded() { return peerReaded; }

    /** Own messages count as read. */
    public boolean isRead() { return isSelf() || read; }

    /** Deletes the message from its conversation (local store). */
    public boolean remove() {
        status = TIMMessageStatus.HasDeleted;
        if (conversation != null) synchronized (Hub.class) { conversation.msgs.remove(this); }
        return true;
    }

    TIMMessage copyFor(TIMConversation conv, String from) {
        TIMMessage m = new TIMMessage();
        m.elems.addAll(elems);
        m.sender = from;
        m.conversation = conv;
        m.time = time;
        m.status = TIMMessageStatus.SendSucc;
        m.uniqueId = uniqueId;
        m.pushSettings = pushSettings;
        m.peerCopy = this;
        peerCopy = m;
        return m;
    }
}
