// Stand-in for the Tencent IM SDK (com.tencent.imsdk), whose AAR needs native libraries the JVM cannot load: written from the app's callers.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

/** An image; the stand-in serves every size from the sender's file. */
public class TIMImageElem extends TIMElem {
    private String path;
    private int level;
    private final List<TIMImage> images = new ArrayList<>();

    public void setPath(String path) {
        this.path = path;
        images.clear();
        for (TIMImageType t : TIMImageType.values()) images.add(new TIMImage(t, path));
    }

    public String getPath() { return path; }

    /** 0 = send the original, other values a compressed copy (the stand-in keeps the file as it is). */
    public void setLevel(int level) { this.level = level; }

    public int getLevel() { return level; }

    public List<TIMImage> getImageList() { return images; }

    @Override public TIMElemType getType() { return TIMElemType.Image; }
}
