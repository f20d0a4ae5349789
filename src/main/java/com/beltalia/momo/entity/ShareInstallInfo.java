/*
 * Plain holder of nine public String fields with ids, channel, names and a type code; every field
 * is text and null until set.
 */
package com.beltalia.momo.entity;

import java.io.Serializable;

public class ShareInstallInfo implements Serializable {
    public String type;//1普通分享 2领取分享报名
    public String user_id;
    public String channel;
    public String guild_id;
    public String record_id;
    public String nickname;
    public String follow_user;
    public String room_id;
    public String room_name;

}
