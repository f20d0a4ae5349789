// Stand-in for the Tencent IM SDK (com.tencent.imsdk), whose AAR needs native libraries the JVM cannot load: written from the app's callers.
package com.tencent.imsdk;

import java.util.UUID;

public class TIMImage {
    private final TIMImageType type;
    private final String src;
    private final String uuid = UUID.randomUUID().toString();

    TIMImage(TIMImageType type, String src) {
        this.type = type;
        this.src = src;
    }

    public TIMImageType getType() { return type; }

    public String getUuid() { return uuid; }

    /** Where the image can be loaded from (the sender's file). */
    public String getUrl() { return src; }

    /** Downloads the image to path. */
    public void getImage(String path, TIMCallBack cb) { Hub.copy(src, path, cb); }
}
