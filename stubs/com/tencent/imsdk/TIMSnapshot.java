// Stand-in for the Tencent IM SDK (com.tencent.imsdk), whose AAR needs native libraries the JVM cannot load: written from the app's callers.
package com.tencent.imsdk;

import java.util.UUID;

public class TIMSnapshot {
    private final String uuid = UUID.randomUUID().toString();
    private String type;
    private long width, height;
    String src;

    public void setType(String type) { this.type = type; }

    public String getType() { return type; }

    public void setWidth(long width) { this.width = width; }

    public long getWidth() { return width; }

    public void setHeight(long height) { this.height = height; }

    public long getHeight() { return height; }

    public String getUuid() { return uuid; }

    /** Downloads the snapshot to path. */
    public void getImage(String path, TIMCallBack cb) { Hub.copy(src, path, cb); }
}
