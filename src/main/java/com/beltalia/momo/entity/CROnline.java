/*
 * Mutable bean with a getter and setter for each value of one online room user: id, nickname, head
 * picture, number, and the level, owner, admin and official image strings.
 */
package com.beltalia.momo.entity;

/**
 * Description: 房间用户在线列表
 */
public class CROnline {

    /**
     * user_id and perfect_number are ints, so unset values read as 0 instead of null.
     */
    private int user_id;
    private String nickname;
    private String head_pic;
    private int perfect_number;
    private String level_img;
    /**
     * Starts as an empty string, so the getter returns "" rather than null until it is set;
     * room_admin_img has no such default.
     */
    private String room_owner_img = "";
    private String room_admin_img;
    /**
     * Also defaults to an empty string instead of null.
     */
    private String official_icon = "";

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public void setHead_pic(String head_pic) {
        this.head_pic = head_pic;
    }

    public int getPerfect_number() {
        return perfect_number;
    }

    public void setPerfect_number(int perfect_number) {
        this.perfect_number = perfect_number;
    }

    public String getLevel_img() {
        return level_img;
    }

    public void setLevel_img(String level_img) {
        this.level_img = level_img;
    }

    public String getRoom_owner_img() {
        return room_owner_img;
    }

    public void setRoom_owner_img(String room_owner_img) {
        this.room_owner_img = room_owner_img;
    }

    public String getRoom_admin_img() {
        return room_admin_img;
    }

    public void setRoom_admin_img(String room_admin_img) {
        this.room_admin_img = room_admin_img;
    }

    public String getOfficial_icon() {
        return official_icon;
    }

    public void setOfficial_icon(String official_icon) {
        this.official_icon = official_icon;
    }


}
