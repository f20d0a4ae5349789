/*
 * Plain data holder for a response with a status, text, room id and password plus a nested result
 * that carries a receive entry, a gift entry, several flags and a word list. Every value, the
 * flags included, is kept as a String.
 */
package com.beltalia.momo.entity;

import java.io.Serializable;
import java.util.List;

public class AddChatUserLnfo implements Serializable {
    public String status;
    public String text;
    public String room_id;
    public String password;
    public Result result;
    /**
     * Result, ReceiveInfo and GiftInfo are static nested classes, so they can be created without
     * an outer instance.
     */
    public static class Result implements Serializable{
        public String msg;
        public String is_new_activity;
        public ReceiveInfo receive_info;
        public GiftInfo  gift_info;
        public String is_join;
        public String is_collect;
        public String show_gift_effects;
        /**
         * words_list is null until filled, since it has no default.
         */
        public List<String> words_list;
    }
    public static class ReceiveInfo implements Serializable{
        public String user_id;
        public String red_type_id;
        public String red_id;
        public String red_image;
        public String red_name;
        public String icon;
        public String nickname;
        public String room_id;
        public String svga_url;
        public String head_pic;
        public String svip_icon;

    }
    public static class GiftInfo implements Serializable{
        public String user_id;
        public String nickname;
        public String num;
        public String icon;
        public String name;
        public String test1;
        public String test2;
        public String test3;
    }
}
