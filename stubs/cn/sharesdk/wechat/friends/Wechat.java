// Stand-in for ShareSDK / MobSDK (cn.sharesdk, com.mob; not served): sharing and third-party authorisation answer the listener in-process; written from the app's callers.
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
