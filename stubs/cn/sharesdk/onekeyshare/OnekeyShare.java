// Stand-in for ShareSDK / MobSDK (cn.sharesdk, com.mob; not served): sharing and third-party authorisation answer the listener in-process; written from the app's callers.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.widget.Toast;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/** Shares to the set platform and reports the result (the shared fields) to the callback. */
public class OnekeyShare {
    private final HashMap<String, Object> params = new HashMap<>();
    private String platform;
    private boolean silent;
    private PlatformActionListener callback;

    public void setPlatform(String platform) { this.platform = platform; }

    public void setDisappearShareToast(boolean disappear) { silent = disappear; }

    public void setTitle(String title) { params.put("title", title); }

    public void setTitleUrl(String titleUrl) { params.put("titleUrl", titleUrl); }

    public void setText(String text) { params.put("text", text); }

    public void setImageUrl(String imageUrl) { params.put("imageUrl", imageUrl); }

    public void setUrl(String url) { params.put("url", url); }

    public void setCallback(PlatformActionListener callback) { this.callback = callback; }

    public void show(Context context) {
        if (platform == null) {
            if (callback != null) callback.onError(null, Platform.ACTION_SHARE, new IllegalStateException("no platform chosen"));
            return;
        }
        Platform p = ShareSDK.getPlatform(platform);
        if (!silent && context != null) Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
        if (callback != null) callback.onComplete(p, Platform.ACTION_SHARE, new HashMap<>(params));
    }
}
