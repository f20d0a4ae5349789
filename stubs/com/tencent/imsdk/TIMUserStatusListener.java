// Stand-in for the Tencent IM SDK (com.tencent.imsdk), whose AAR needs native libraries the JVM cannot load: written from the app's callers.
package com.tencent.imsdk;

public interface TIMUserStatusListener {
    /** Another client logged in with the same user. */
    void onForceOffline();
    void onUserSigExpired();
}
