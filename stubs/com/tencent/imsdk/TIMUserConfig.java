// Stand-in for the Tencent IM SDK (com.tencent.imsdk), whose AAR needs native libraries the JVM cannot load: written from the app's callers.
package com.tencent.imsdk;

/** Listeners of one client, installed with TIMManager.setUserConfig. */
public class TIMUserConfig {
    private TIMUserStatusListener userStatusListener;
    private TIMConnListener connectionListener;
    private TIMRefreshListener refreshListener;

    public TIMUserConfig() {}

    protected TIMUserConfig(TIMUserConfig from) {
        userStatusListener = from.userStatusListener;
        connectionListener = from.connectionListener;
        refreshListener = from.refreshListener;
    }

    public TIMUserConfig setUserStatusListener(TIMUserStatusListener l) { userStatusListener = l; return this; }

    public TIMUserStatusListener getUserStatusListener() { return userStatusListener; }

    public void setConnectionListener(TIMConnListener l) { connectionListener = l; }

    public TIMConnListener getConnectionListener() { return connectionListener; }

    public TIMUserConfig setRefreshListener(TIMRefreshListener l) { refreshListener = l; return this; }

    public TIMRefreshListener getRefreshListener() { return refreshListener; }
}
