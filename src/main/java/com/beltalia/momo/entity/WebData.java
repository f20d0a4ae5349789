/*
 * Plain holder of string request values such as version, channel, token and device id.
 */
package com.beltalia.momo.entity;

public class WebData {
    public String version;
    public String channel_id;
    public String source;
    public String token;
    public String ads_idf;
    public String app_device_id;
    public String app_style;
}
