/*
 * Serializable data tree for one chat message. It holds the sender's Userinfo, a driver_info
 * block, the msg text, version, chartype and timestamp. It also holds the give_userinfo, extro,
 * gift_info and receive_info blocks, a chatroomFace entry and guard_info. Each nested class
 * declared here is itself Serializable, so these blocks can be written along with the outer object
 * by Java serialization.
 */
package com.beltalia.momo.entity;

import java.io.Serializable;

public class MessageBean implements Serializable {

    public Userinfo userinfo;
    public driver_Info driver_info;
    public String msg;
    public String version;
    public String chartype;
    /**
     * A primitive long, so a value that was never set reads as 0 rather than null.
     */
    public long timestamp;
    public giveUserinfo give_userinfo;
    public extroInfo extro;
    public AddChatUserLnfo.GiftInfo gift_info;
    public chatroomFaceInfo chatroomFace;
    public GuardInfo guard_info;
    public AddChatUserLnfo.ReceiveInfo receive_info;
    /**
     * A primitive flag that stays false unless it is set.
     */
    public boolean isWelcome;

    public static class GuardInfo implements Serializable{

        public String type;
        public String name;
        public String image_url;
    }

    public static class driver_Info implements Serializable{

        public String driver_name;
        public String alias_name;
        public String image;
    }

    public static class Userinfo implements Serializable{

        public String user_id;
        public String nickname;
        public String city;
        public String avatar_url;
        public String level_url;
        public String svip_icon;
        public String official_icon;
        public String exp_icon;
        public String crown_name;
        public String new_user_icon;
        public String charm_icon;
        public String fire_icon;
    }

    public static class giveUserinfo implements Serializable{

        public String user_id;
        public String nickname;
        public String avatar_url;
        public String category;
        public String theme;
        public String city;
        public String level_url;
        public String svip_icon;
        public String official_icon;
        public String exp_icon;
        public String crown_name;
        public String new_user_icon;
    }

    public static class chatroomFaceInfo implements Serializable{

        public String randomNum;
        public String name;
        public String icon;
        public String time;
        public String id;
        /**
         * Selection flag kept with the face data; false unless set.
         */
        public boolean isSelect;
    }

    public static class extroInfo implements Serializable{

        public String receiverName;
        public String gift_name;
        public String gift_type;
        public String gift_icon;
        /**
         * Count and money are held as strings, so they must be parsed before any arithmetic.
         */
        public String num;
        public String money;
        public String image_file;
    }
}
