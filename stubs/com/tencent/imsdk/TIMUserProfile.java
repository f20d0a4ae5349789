// Stand-in for the Tencent IM SDK (com.tencent.imsdk), whose AAR needs native libraries the JVM cannot load: written from the app's callers.
package com.tencent.imsdk;

public class TIMUserProfile {
    private final String identifier;
    private final String nickName;

    TIMUserProfile(String identifier, String nickName) {
        this.identifier = identifier;
        this.nickName = nickName;
    }

    public String getIdentifier() { return identifier; }

    public String getNickName() { return nickName; }
}
