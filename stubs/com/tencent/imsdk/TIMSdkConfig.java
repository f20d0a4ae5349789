// Stand-in for the Tencent IM SDK (com.tencent.imsdk), whose AAR needs native libraries the JVM cannot load: written from the app's callers.
package com.tencent.imsdk;

public class TIMSdkConfig {
    private final int sdkAppId;
    private boolean logPrint;
    private int logLevel;

    public TIMSdkConfig(int sdkAppId) { this.sdkAppId = sdkAppId; }

    public TIMSdkConfig enableLogPrint(boolean enable) { logPrint = enable; return this; }

    public TIMSdkConfig setLogLevel(int level) { logLevel = level; return this; }

    public int getSdkAppId() { return sdkAppId; }

    public boolean isLogPrintEnabled() { return logPrint; }
}
