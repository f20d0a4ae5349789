// Stand-in for the Tencent IM SDK (com.tencent.imsdk), whose AAR needs native libraries the JVM cannot load: written from the app's callers.
package com.tencent.imsdk;

/** A vendor push token handed to the IM server (kept as data by the stand-in). */
public class TIMOfflinePushToken {
    private final long bussid;
    private final String token;

    public TIMOfflinePushToken(long bussid, String token) {
        this.bussid = bussid;
        this.token = token;
    }

    public long getBussid() { return bussid; }

    public String getToken() { return token; }
}
