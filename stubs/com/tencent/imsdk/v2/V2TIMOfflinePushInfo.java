// Stand-in for the Tencent IM SDK (com.tencent.imsdk), whose AAR needs native libraries the JVM cannot load: written from the app's callers.
package com.tencent.imsdk.v2;

/** Title and text of the push that an offline receiver gets. */
public class V2TIMOfflinePushInfo {
    private String title, desc;

    public void setTitle(String title) { this.title = title; }

    public String getTitle() { return title; }

    public void setDesc(String desc) { this.desc = desc; }

    public String getDesc() { return desc; }
}
