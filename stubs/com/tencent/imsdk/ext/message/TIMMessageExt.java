// Stand-in for the Tencent IM SDK (com.tencent.imsdk), whose AAR needs native libraries the JVM cannot load: written from the app's callers.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMMessage;

public class TIMMessageExt {
    private final TIMMessage msg;

    public TIMMessageExt(TIMMessage msg) { this.msg = msg; }

    public boolean isRead() { return msg.isRead(); }

    public boolean isPeerReaded() { return msg.isPeerReaded(); }

    public boolean remove() { return msg.remove(); }

    public boolean checkEquals(TIMMessageLocator locator) { return locator != null && locator.getUniqueId() == msg.getMsgUniqueId(); }
}
