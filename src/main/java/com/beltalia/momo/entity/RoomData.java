/*
 * Holds the state of one room as a tree of plain beans: RoomData at the root, with nested static
 * classes for the main room info, chat details, privileged user id lists, waiting and row_wheat
 * entries, activities, sharing, agora details and driver info. Every class here only stores and
 * returns values through getters and setters, with no checks, copies or derived results, so a
 * value reads back exactly as it was set. Each type in the tree implements Serializable, and every
 * field is a String, an int, an ArrayList or another of these nested types, so a whole RoomData
 * can pass through Java serialization.
 */
package com.beltalia.momo.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared here or in the nested classes, so Java computes one from each
 * class's shape. Adding, removing or renaming a field changes that value, and bytes written before
 * the change then fail to deserialize with InvalidClassException.
 */
public class RoomData implements Serializable {

        /**
         * Root of the nested room details and null until setRoom_main_info is called, so code
         * reaching chat_info or the user lists through it must check each level for null.
         */
        private RoomMainInfoBean room_main_info;
        private String room_topic;
        /**
         * Null until set, not an empty list, so callers need a null check before iterating it.
         */
        private ArrayList<ActivityListBean> activity_list;
        private AgoraInfoBean agora_info;
        /**
         * Kept as an int, so an instance never given a value reads 0, the same as an explicit 0.
         */
        private int is_collect;
        /**
         * Unlike is_collect and is_join, this flag is a String, so it defaults to null and must be
         * compared with equals, not with == or as a number.
         */
        private String is_person_room;
        private ShareInfoBean share_info;
        /**
         * Follows the same int convention as is_collect and reads 0 when unset.
         */
        private int is_join;
        private String office_notice;
        /**
         * Null until setDriver_info runs.
         */
        private DriverInfo driver_info;


        /**
         * Returns the stored object itself, so changing its fields through the result also changes
         * this RoomData.
         */
        public DriverInfo getDriver_info() {
            return driver_info;
        }

        public void setDriver_info(DriverInfo driver_info) {
            this.driver_info = driver_info;
        }


        /**
         * Three String fields, none with a default, so each reads null until its setter runs.
         */
        public  static  class DriverInfo implements Serializable {

            private String driver_name;
            private String alias_name;

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            /**
             * Declared below its getter and setter; where it sits in the class body does not
             * change how they reach it.
             */
            private String image;

            public String getAlias_name() {
                return alias_name;
            }

            public void setAlias_name(String alias_name) {
                this.alias_name = alias_name;
            }

            public String getDriver_name() {
                return driver_name;
            }

            public void setDriver_name(String driver_name) {
                this.driver_name = driver_name;
            }
        }

    public String getOffice_notice() {
        return office_notice;
    }

    public void setOffice_notice(String office_notice) {
        this.office_notice = office_notice;
    }

    /**
     * Returns 0 both for an unset value and for one set to 0; nothing here tells the two apart.
     */
    public int getIs_join() {
        return is_join;
    }

    public void setIs_join(int is_join) {
        this.is_join = is_join;
    }

    public String getIs_person_room() {
        return is_person_room;
    }

    public void setIs_person_room(String is_person_room) {
        this.is_person_room = is_person_room;
    }

    public ShareInfoBean getShare_info() {
        return share_info;
    }

    public void setShare_info(ShareInfoBean share_info) {
        this.share_info = share_info;
    }

    public int getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(int is_collect) {
        this.is_collect = is_collect;
    }

    public AgoraInfoBean getAgora_info() {
        return agora_info;
    }

    public void setAgora_info(AgoraInfoBean agora_info) {
        this.agora_info = agora_info;
    }

    /**
     * Returns the held object, not a copy; a null result means the main info was never set.
     */
    public RoomMainInfoBean getRoom_main_info() {
        return room_main_info;
    }

    public void setRoom_main_info(RoomMainInfoBean room_main_info) {
        this.room_main_info = room_main_info;
    }

    public String getRoom_topic() {
        return room_topic;
    }

    public void setRoom_topic(String room_topic) {
        this.room_topic = room_topic;
    }

    /**
     * Hands back the same ArrayList held in the field, so adding or removing entries through the
     * result changes this RoomData's list.
     */
    public ArrayList<ActivityListBean> getActivity_list() {
        return activity_list;
    }

    /**
     * Keeps the caller's list by reference, so later changes the caller makes to that list show up
     * here. Passing null clears the field.
     */
    public void setActivity_list(ArrayList<ActivityListBean> activity_list) {
        this.activity_list = activity_list;
    }

    /**
     * Four Strings for sharing the room: title, content, image and url. Each is null until set and
     * is never checked or trimmed.
     */
    public  static  class ShareInfoBean implements Serializable {

        private String title;
        private String content;
        private String image;
        private String url;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Three independent Strings: a token, an rtm token and a channel. Nothing here ties the tokens
     * to the channel or checks that all three are present.
     */
    public static class AgoraInfoBean implements Serializable{

        private String agora_token;
        private String agora_rtm_token;
        private String agora_channel;

        public String getAgora_token() {
            return agora_token;
        }

        public void setAgora_token(String agora_token) {
            this.agora_token = agora_token;
        }

        public String getAgora_rtm_token() {
            return agora_rtm_token;
        }

        public void setAgora_rtm_token(String agora_rtm_token) {
            this.agora_rtm_token = agora_rtm_token;
        }

        public String getAgora_channel() {
            return agora_channel;
        }

        public void setAgora_channel(String agora_channel) {
            this.agora_channel = agora_channel;
        }
    }

    /**
     * Groups the room's chat details, the privileged user id lists and two lists of user entries;
     * all four fields start null.
     */
    public static class RoomMainInfoBean implements Serializable{

        private ChatInfoBean chat_info;
        private PowerUserListBean power_user_list;
        /**
         * The list keeps whatever order the setter's list had, since nothing here sorts it by
         * position or any other field.
         */
        private ArrayList<WaitListBean> wait_list;
        /**
         * Holds RowWheatListBean entries, a narrower type than the entries in wait_list, so
         * converting between the two lists means copying user_id, perfect_number, nickname and
         * head_pic one field at a time.
         */
        private ArrayList<RowWheatListBean> row_wheat_list;

        public ChatInfoBean getChat_info() {
            return chat_info;
        }

        public void setChat_info(ChatInfoBean chat_info) {
            this.chat_info = chat_info;
        }

        public PowerUserListBean getPower_user_list() {
            return power_user_list;
        }

        public void setPower_user_list(PowerUserListBean power_user_list) {
            this.power_user_list = power_user_list;
        }

        public ArrayList<WaitListBean> getWait_list() {
            return wait_list;
        }

        public void setWait_list(ArrayList<WaitListBean> wait_list) {
            this.wait_list = wait_list;
        }

        public ArrayList<RowWheatListBean> getRow_wheat_list() {
            return row_wheat_list;
        }

        public void setRow_wheat_list(ArrayList<RowWheatListBean> row_wheat_list) {
            this.row_wheat_list = row_wheat_list;
        }

        /**
         * Every field is a String, including room_id, room_number and popularity, so numeric use
         * needs parsing, and Integer.parseInt throws NumberFormatException on null or on
         * non-numeric text.
         */
        public static class ChatInfoBean implements Serializable{
            private String permission;
            private String room_id;
            private String owner;
            private String popularity;
            private String room_img;
            private String room_name;
            private String cat_name;
            private String room_number;
            private String status;
            private String announcement;
            private String notice;
            private String back_image;
            /**
             * A list of Strings that is null until set; the getter returns the stored list itself.
             */
            private ArrayList<String> rank_msg;
            private String cat_img;
            /**
             * The flags in this class (is_row_wheat, is_close_screen, is_block, is_close_charm)
             * are Strings, unlike the int flags on RoomData, so they need equals comparisons and
             * default to null.
             */
            private String is_row_wheat;

          private String  is_close_screen;

          private String  is_block;

          private String  is_close_charm;
          /**
           * The only field in the tree with an initializer. A fresh instance reads an empty string
           * here rather than null, until setCity stores something else.
           */
          private String city = "";

            public String getPermission() {
                return permission;
            }

            public void setPermission(String permission) {
                this.permission = permission;
            }

            public String getRoom_id() {
                return room_id;
            }

            public void setRoom_id(String room_id) {
                this.room_id = room_id;
            }

            public String getOwner() {
                return owner;
            }

            public void setOwner(String owner) {
                this.owner = owner;
            }

            public String getPopularity() {
                return popularity;
            }

            public void setPopularity(String popularity) {
                this.popularity = popularity;
            }

            public String getRoom_img() {
                return room_img;
            }

            public void setRoom_img(String room_img) {
                this.room_img = room_img;
            }

            public String getRoom_name() {
                return room_name;
            }

            public void setRoom_name(String room_name) {
                this.room_name = room_name;
            }

            public String getCat_name() {
                return cat_name;
            }

            public void setCat_name(String cat_name) {
                this.cat_name = cat_name;
            }

            public String getRoom_number() {
                return room_number;
            }

            public void setRoom_number(String room_number) {
                this.room_number = room_number;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getAnnouncement() {
                return announcement;
            }

            public void setAnnouncement(String announcement) {
                this.announcement = announcement;
            }

            public String getNotice() {
                return notice;
            }

            public void setNotice(String notice) {
                this.notice = notice;
            }

            public String getBack_image() {
                return back_image;
            }

            public void setBack_image(String back_image) {
                this.back_image = back_image;
            }

            public ArrayList<String> getRank_msg() {
                return rank_msg;
            }

            public void setRank_msg(ArrayList<String> rank_msg) {
                this.rank_msg = rank_msg;
            }

            public String getCat_img() {
                return cat_img;
            }

            public void setCat_img(String cat_img) {
                this.cat_img = cat_img;
            }

            public String getIs_row_wheat() {
                return is_row_wheat;
            }

            public void setIs_row_wheat(String is_row_wheat) {
                this.is_row_wheat = is_row_wheat;
            }

            public String getIs_close_screen() {
                return is_close_screen;
            }

            public void setIs_close_screen(String is_close_screen) {
                this.is_close_screen = is_close_screen;
            }

            public String getIs_block() {
                return is_block;
            }

            public void setIs_block(String is_block) {
                this.is_block = is_block;
            }

            public String getIs_close_charm() {
                return is_close_charm;
            }

            public void setIs_close_charm(String is_close_charm) {
                this.is_close_charm = is_close_charm;
            }

            public String getCity() {
                return city;
            }

            /**
             * Stores any value, null included, so after setCity(null) getCity returns null despite
             * the empty-string default.
             */
            public void setCity(String city) {
                this.city = city;
            }
        }

        /**
         * Four lists of boxed Integer ids. On an ArrayList<Integer>, remove(3) removes the element
         * at index 3, while remove(Integer.valueOf(3)) removes the id 3.
         */
        public static class PowerUserListBean implements Serializable{

            /**
             * Null until set; contains(id) autoboxes an int argument and compares with
             * Integer.equals, so an int id matches its boxed entry.
             */
            private ArrayList<Integer> admin_list;
            private ArrayList<Integer> host_list;
            private ArrayList<Integer> gag_list;
            private ArrayList<Integer> delete_list;

            public ArrayList<Integer> getAdmin_list() {
                return admin_list;
            }

            public void setAdmin_list(ArrayList<Integer> admin_list) {
                this.admin_list = admin_list;
            }

            public ArrayList<Integer> getHost_list() {
                return host_list;
            }

            public void setHost_list(ArrayList<Integer> host_list) {
                this.host_list = host_list;
            }

            public ArrayList<Integer> getGag_list() {
                return gag_list;
            }

            public void setGag_list(ArrayList<Integer> gag_list) {
                this.gag_list = gag_list;
            }

            public ArrayList<Integer> getDelete_list() {
                return delete_list;
            }

            public void setDelete_list(ArrayList<Integer> delete_list) {
                this.delete_list = delete_list;
            }
        }

        /**
         * One waiting user. It mixes int fields (user_id, perfect_number, user_type, position,
         * status) with String ones, so an unset int reads 0 while an unset String reads null.
         */
        public static class WaitListBean implements Serializable{

            /**
             * Kept as an int here, while SearchListInfo and SearchHotInfo keep user_id as a
             * String, so matching users across them needs a conversion.
             */
            private int user_id;
            private int perfect_number;
            private String crown_name;
            private String nickname;
            private String head_pic;
            private int user_type;
            private int position;
            /**
             * An int, whereas ChatInfoBean.status is a String; they are separate fields with
             * separate types.
             */
            private int status;
            private String wait_charm;
            private String is_host;
            private String best_friend_icon;
            private String head_avatar;

            public int getUser_id() {
                return user_id;
            }

            public void setUser_id(int user_id) {
                this.user_id = user_id;
            }

            public int getPerfect_number() {
                return perfect_number;
            }

            public void setPerfect_number(int perfect_number) {
                this.perfect_number = perfect_number;
            }

            public String getCrown_name() {
                return crown_name;
            }

            public void setCrown_name(String crown_name) {
                this.crown_name = crown_name;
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

            public int getUser_type() {
                return user_type;
            }

            public void setUser_type(int user_type) {
                this.user_type = user_type;
            }

            public int getPosition() {
                return position;
            }

            public void setPosition(int position) {
                this.position = position;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getWait_charm() {
                return wait_charm;
            }

            public void setWait_charm(String wait_charm) {
                this.wait_charm = wait_charm;
            }

            public String getIs_host() {
                return is_host;
            }

            public void setIs_host(String is_host) {
                this.is_host = is_host;
            }

            public String getBest_friend_icon() {
                return best_friend_icon;
            }

            public void setBest_friend_icon(String best_friend_icon) {
                this.best_friend_icon = best_friend_icon;
            }

            public String getHead_avatar() {
                return head_avatar;
            }

            public void setHead_avatar(String head_avatar) {
                this.head_avatar = head_avatar;
            }
        }

        /**
         * Carries only four of WaitListBean's fields and shares no supertype with it, so neither
         * type can stand in for the other.
         */
        public static class RowWheatListBean implements Serializable{

            private int user_id;
            private int perfect_number;
            private String nickname;
            private String head_pic;


            public int getUser_id() {
                return user_id;
            }

            public void setUser_id(int user_id) {
                this.user_id = user_id;
            }

            public int getPerfect_number() {
                return perfect_number;
            }

            public void setPerfect_number(int perfect_number) {
                this.perfect_number = perfect_number;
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

        }
    }

    /**
     * One activity entry: image and url as Strings, plus is_app, width, height and flag as ints
     * that each read 0 until set.
     */
    public static class ActivityListBean implements Serializable {

        private String image;
        private String url;
        private int is_app;
        /**
         * Plain ints with no range check. Both read 0 if never set, so integer division by an
         * unset height or width throws ArithmeticException.
         */
        private int width;
        private int height;

        /**
         * No constraint applies; any int is stored as given.
         */
        private int flag;

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getIs_app() {
            return is_app;
        }

        public void setIs_app(int is_app) {
            this.is_app = is_app;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getFlag() {
            return flag;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }
    }
}
