// Stand-in for the Tencent IM SDK (com.tencent.imsdk), whose AAR needs native libraries the JVM cannot load: written from the app's callers.
package com.tencent.imsdk;

public class TIMSoundElem extends TIMElem {
    private String path;
    private long duration;

    public void setPath(String path) { this.path = path; }

    public String getPath() { return path; }

    public void setDuration(long duration) { this.duration = duration; }

    public long getDuration() { return duration; }

    /** Downloads the sound to path. */
    public void getSoundToFile(String path, TIMCallBack cb) { Hub.copy(this.path, path, cb); }

    @Override public TIMElemType getType() { return TIMElemType.Sound; }
}
