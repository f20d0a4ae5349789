// Stand-in for the Tencent IM SDK (com.tencent.imsdk), whose AAR needs native libraries the JVM cannot load: written from the app's callers.
package com.tencent.imsdk.v2;

import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

/** The v2 face of a TIMMessage (both APIs share one store). */
public class V2TIMMessage {
    final TIMMessage msg;

    V2TIMMessage(TIMMessage msg) { this.msg = msg; }

    public String getMsgID() { return msg.getMsgId(); }

    public String getSender() { return msg.getSender(); }

    /** Null when the message holds no text. */
    public V2TIMTextElem getTextElem() {
        for (int i = 0; i < msg.getElementCount(); i++) {
            TIMElem e = msg.getElement(i);
            if (e instanceof TIMTextElem) return new V2TIMTextElem(((TIMTextElem) e).getText());
        }
        return null;
    }
}
