/*
 * Groups configuration values as public fields: plain Strings plus nested holders for account
 * data, two sets of MQ connection settings, article links, wchat and appAndroid data. There are no
 * methods, so each value is whatever was assigned, and is null or 0 otherwise.
 */
package com.beltalia.momo.entity;

import java.io.Serializable;

/**
 * The outer class does not implement Serializable even though each nested class does, so a SysInfo
 * object itself cannot be written with ObjectOutputStream.
 */
public class SysInfo {


    public AccountList account_list;
    public String conver_time;
    public String is_can_send;
    public  MQInfo  MQ;
    public  MQOnLine  MQ_Online;
    public articleInfo  article;
    public wchatInfo  wchat;
    public appAndroidInfo  appAndroid;
    public String  sensitive_words;
    public String texiao520; //是否关闭520/0521 礼物
    public String sys_time;
    public String texiao1314;
    public String  appName;
    public String  barrage_url;

    public static class AccountList implements Serializable {
        public Agora agora;
    }

    public static class Agora implements Serializable {
        public String appid;
        public String agora_rtm_token;
    }

    public static class MQInfo implements Serializable {
        public String instanceid;
        public String host;
        public String port;
        public String  GroupId;
        public String  AccessKeySecret;
        public String  AccessKeyId;

        public String barrage_topic;

    }

    /**
     * Has the same fields as MQInfo plus topic, but is a separate type with no shared parent, so
     * code handling both must read each field from each class.
     */
    public static class MQOnLine implements Serializable {
        public String instanceid;
        public String host;
        public String port;
        public String  GroupId;
        public String  AccessKeySecret;
        public String  AccessKeyId;
        public String barrage_topic;
        public String topic;

    }

    public static class Topic implements Serializable {
        public String product;
        public String dev;

    }
    public static class articleInfo implements Serializable {
        public String regist;
        public String privacy;
        public String level_url;
        public String shop_url;

    }

    public static class appAndroidInfo implements Serializable {
        public int  version;
        public String  downLoadUrl;
        public String  versionName;
    }

    public static class wchatInfo implements Serializable {
        public String  partnerId;
        public String  key;

    }
}
