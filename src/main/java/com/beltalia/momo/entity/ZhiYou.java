/*
 * Pairs a type_cat string with a nested BestFriendBean that records a gift and who sent it. The
 * gift is described by its id, name and current count. Both classes are plain getter and setter
 * holders with no checks, so every value reads back exactly as last set, or null if never set.
 */
package com.beltalia.momo.entity;

public class ZhiYou {

    /**
     * best_friend is null until setBest_friend is called, so callers reading its fields must check
     * it first.
     */
    private BestFriendBean best_friend;
    private String type_cat;

    public String getType_cat() {
        return type_cat;
    }

    public void setType_cat(String type_cat) {
        this.type_cat = type_cat;
    }

    public BestFriendBean getBest_friend() {
        return best_friend;
    }

    public void setBest_friend(BestFriendBean best_friend) {
        this.best_friend = best_friend;
    }

    /**
     * Every field is a String, including now_gift_num, so a count arrives as text. Reading it as a
     * number needs a parse that throws on empty or non-numeric values.
     */
    public static class BestFriendBean {

        private String gift_id;
        private String gift_name;
        private String now_gift_num;
        private String send_type;
        private String send_id;
        private String send_user_id;
        private String send_nickname;
        private String send_perfect_number;

        public String getNow_gift_num() {
            return now_gift_num;
        }

        public void setNow_gift_num(String now_gift_num) {
            this.now_gift_num = now_gift_num;
        }

        public String getGift_id() {
            return gift_id;
        }

        public void setGift_id(String gift_id) {
            this.gift_id = gift_id;
        }

        public String getSend_type() {
            return send_type;
        }

        public void setSend_type(String send_type) {
            this.send_type = send_type;
        }

        public String getSend_id() {
            return send_id;
        }

        public void setSend_id(String send_id) {
            this.send_id = send_id;
        }

        public String getSend_user_id() {
            return send_user_id;
        }

        public void setSend_user_id(String send_user_id) {
            this.send_user_id = send_user_id;
        }

        public String getSend_nickname() {
            return send_nickname;
        }

        public void setSend_nickname(String send_nickname) {
            this.send_nickname = send_nickname;
        }

        public String getSend_perfect_number() {
            return send_perfect_number;
        }

        public void setSend_perfect_number(String send_perfect_number) {
            this.send_perfect_number = send_perfect_number;
        }

        public String getGift_name() {
            return gift_name;
        }

        public void setGift_name(String gift_name) {
            this.gift_name = gift_name;
        }
    }
}
