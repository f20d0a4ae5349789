// Stand-in for ShareSDK / MobSDK (cn.sharesdk, com.mob; not served): sharing and third-party authorisation answer the listener in-process; written from the app's callers.
package cn.sharesdk.framework;

import org.json.JSONObject;

import java.util.HashMap;

/** The account a platform authorised; exportData gives it as JSON. */
public class PlatformDb {
    final HashMap<String, Object> data = new HashMap<>();

    public String exportData() { return new JSONObject(data).toString(); }

    public String getUserId() { return (String) data.get("userID"); }

    public String getToken() { return (String) data.get("token"); }

    public String getUserName() { return (String) data.get("nickname"); }

    public String getUserIcon() { return (String) data.get("icon"); }

    public boolean isValid() { return data.get("token") != null; }
}
