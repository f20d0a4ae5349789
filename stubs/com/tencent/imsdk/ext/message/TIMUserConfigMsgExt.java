// Stand-in for the Tencent IM SDK (com.tencent.imsdk), whose AAR needs native libraries the JVM cannot load: written from the app's callers.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMUserConfig;

/** A user config with the message extras: read receipts (sent on read reports when enabled), revoke and receipt listeners. */
public class TIMUserConfigMsgExt extends TIMUserConfig {
    private boolean readReceipt;
    private TIMMessageRevokedListener revokedListener;
    private TIMMessageReceiptListener receiptListener;

    public TIMUserConfigMsgExt(TIMUserConfig config) {
        super(config);
        if (config instanceof TIMUserConfigMsgExt) {
            TIMUserConfigMsgExt c = (TIMUserConfigMsgExt) config;
            readReceipt = c.readReceipt;
            revokedListener = c.revokedListener;
            receiptListener = c.receiptListener;
        }
    }

    public TIMUserConfigMsgExt enableReadReceipt(boolean enable) { readReceipt = enable; return this; }

    public boolean isReadReceiptEnabled() { return readReceipt; }

    public TIMUserConfigMsgExt setMessageRevokedListener(TIMMessageRevokedListener l) { revokedListener = l; return this; }

    public TIMMessageRevokedListener getMessageRevokedListener() { return revokedListener; }

    public TIMUserConfigMsgExt setMessageReceiptListener(TIMMessageReceiptListener l) { receiptListener = l; return this; }

    public TIMMessageReceiptListener getMessageReceiptListener() { return receiptListener; }
}
