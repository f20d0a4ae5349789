// Stand-in for the Tencent IM SDK (com.tencent.imsdk), whose AAR needs native libraries the JVM cannot load: written from the app's callers.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMMessage;

/** Points at a message (for a revoke). */
public class TIMMessageLocator {
    private final String conversationId;
    private final long uniqueId, timestamp;
    private final boolean self;

    public TIMMessageLocator(TIMMessage msg) {
        conversationId = msg.getConversation() == null ? "" : msg.getConversation().getPeer();
        uniqueId = msg.getMsgUniqueId();
        timestamp = msg.timestamp();
        self = msg.isSelf();
    }

    public String getConversationId() { return conversationId; }

    public long getUniqueId() { return uniqueId; }

    public long getTimestamp() { return timestamp; }

    public boolean isSelf() { return self; }
}
