// Stand-in for the Tencent IM SDK (com.tencent.imsdk), whose AAR needs native libraries the JVM cannot load: written from the app's callers.
package com.tencent.imsdk;

import java.util.List;
import java.util.Map;

/** A group event shown as a tip line. */
public class TIMGroupTipsElem extends TIMElem {
    private final TIMGroupTipsType tipsType;
    private final String opUser;
    private final List<String> userList;
    private final Map<String, TIMGroupMemberInfo> changed;

    public TIMGroupTipsElem(TIMGroupTipsType tipsType, String opUser, List<String> userList, Map<String, TIMGroupMemberInfo> changed) {
        this.tipsType = tipsType;
        this.opUser = opUser;
        this.userList = userList;
        this.changed = changed;
    }

    public TIMGroupTipsType getTipsType() { return tipsType; }

    public String getOpUser() { return opUser; }

    public List<String> getUserList() { return userList; }

    public Map<String, TIMGroupMemberInfo> getChangedGroupMemberInfo() { return changed; }

    @Override public TIMElemType getType() { return TIMElemType.GroupTips; }
}
