// Stand-in for the Tencent IM SDK (com.tencent.imsdk), whose AAR needs native libraries the JVM cannot load: written from the app's callers.
package com.tencent.imsdk;

public class TIMGroupMemberInfo {
    private final String user;
    private final String nameCard;

    public TIMGroupMemberInfo(String user, String nameCard) {
        this.user = user;
        this.nameCard = nameCard;
    }

    public String getUser() { return user; }

    public String getNameCard() { return nameCard; }
}
