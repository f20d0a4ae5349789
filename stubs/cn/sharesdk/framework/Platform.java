// Stand-in for ShareSDK / MobSDK (cn.sharesdk, com.mob; not served): sharing and third-party authorisation answer the listener in-process; written from the app's callers.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * One third-party platform (Wechat, QQ, ...). Authorising makes the account up: a user id generated once per
 * platform in this process (so the same "person" comes back), a fresh token, a nickname from the platform name.
 */
public class Platform {
    public static final int ACTION_AUTHORIZING = 1, ACTION_USER_INFOR = 8, ACTION_SHARE = 9;
    private static final Map<String, String> userIds = new HashMap<>();
    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private boolean sso = true;

    Platform(String name) { this.name = name; }

    public String getName() { return name; }

    public PlatformDb getDb() { return db; }

    public void setPlatformActionListener(PlatformActionListener l) { listener = l; }

    public PlatformActionListener getPlatformActionListener() { return listener; }

    /** false = authorise through the platform's app (single sign-on), true = through a web page. */
    public void SSOSetting(boolean disable) { sso = !disable; }

    public void removeAccount(boolean removeCookie) { db.data.clear(); }

    public boolean isAuthValid() { return db.isValid(); }

    /** Authorises if needed and reports the user's data (account = null: the authorised user). */
    public void showUser(String account) {
        if (!db.isValid()) {
            String id;
            synchronized (userIds) {
                id = userIds.get(name);
                if (id == null) userIds.put(name, id = name.toLowerCase() + "_" + UUID.randomUUID().toString().replace("-", "").substring(0, 16));
            }
            db.data.put("platform", name);
            db.data.put("userID", id);
            db.data.put("token", UUID.randomUUID().toString().replace("-", ""));
            db.data.put("expiresIn", 7200L);
            db.data.put("nickname", name + "用户" + id.substring(id.length() - 4));
            db.data.put("icon", "");
            db.data.put("authBy", sso ? "sso" : "web");
        }
        HashMap<String, Object> res = new HashMap<>(db.data);
        res.put("openid", db.getUserId());
        if (listener != null) listener.onComplete(this, ACTION_USER_INFOR, res);
    }

    @Override public String toString() { return name; }
}
