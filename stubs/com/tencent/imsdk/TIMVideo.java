// Stand-in for the Tencent IM SDK (com.tencent.imsdk), whose AAR needs native libraries the JVM cannot load: written from the app's callers.
package com.tencent.imsdk;

import java.util.UUID;

public class TIMVideo {
    private final String uuid = UUID.randomUUID().toString();
    private String type;
    private long duration;
    String src;

    public void setType(String type) { this.type = type; }

    public String getType() { return type; }

    public void setDuaration(long duration) { this.duration = duration; }

    public long getDuaration() { return duration; }

    public String getUuid() { return uuid; }

    /** Downloads the video to path. */
    public void getVideo(String path, TIMCallBack cb) { Hub.copy(src, path, cb); }
}
