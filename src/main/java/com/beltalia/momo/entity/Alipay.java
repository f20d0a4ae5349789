/*
 * Holds four string settings: a system time, an app id, a notify URL and a private key.
 */
package com.beltalia.momo.entity;

public class Alipay {
    public String system_time;
    public String app_id;
    public String notify_url;
    public String merchant_private_key ;
}
