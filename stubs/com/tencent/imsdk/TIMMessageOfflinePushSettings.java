// Stand-in for the Tencent IM SDK (com.tencent.imsdk), whose AAR needs native libraries the JVM cannot load: written from the app's callers.
package com.tencent.imsdk;

/** How a message shows as a push when the receiver is offline: plain data in the stand-in. */
public class TIMMessageOfflinePushSettings {
    private boolean enabled;
    private String descr;
    private byte[] ext;
    private AndroidSettings androidSettings;
    private IOSSettings iosSettings;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    public boolean isEnabled() { return enabled; }

    public void setDescr(String descr) { this.descr = descr; }

    public String getDescr() { return descr; }

    public void setExt(byte[] ext) { this.ext = ext; }

    public byte[] getExt() { return ext; }

    public void setAndroidSettings(AndroidSettings s) { androidSettings = s; }

    public AndroidSettings getAndroidSettings() { return androidSettings; }

    public void setIosSettings(IOSSettings s) { iosSettings = s; }

    public IOSSettings getIosSettings() { return iosSettings; }

    public static class AndroidSettings {
        private String title;

        public void setTitle(String title) { this.title = title; }

        public String getTitle() { return title; }
    }

    public static class IOSSettings {
    }
}
