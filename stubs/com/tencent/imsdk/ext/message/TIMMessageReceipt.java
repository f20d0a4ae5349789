// Stand-in for the Tencent IM SDK (com.tencent.imsdk), whose AAR needs native libraries the JVM cannot load: written from the app's callers.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMConversation;

/** The peer of a conversation read its messages up to timestamp (seconds). */
public class TIMMessageReceipt {
    private final TIMConversation conversation;
    private final long timestamp;

    public TIMMessageReceipt(TIMConversation conversation, long timestamp) {
        this.conversation = conversation;
        this.timestamp = timestamp;
    }

    public TIMConversation getConversation() { return conversation; }

    public long getTimestamp() { return timestamp; }
}
