package com.beltalia.momo.entity;

import java.util.List;

/**
 * A user ranking (rich or charm list): the users in rank order and the time left in the period,
 * in milliseconds, as a String.
 */
public class RankingBean {
    private String countdown;
    private List<ResultBean> list;

    public String getCountdown() {
        return countdown;
    }

    public List<ResultBean> getList() {
        return list;
    }

    /**
     * Every field is a String; rank is the place shown in the row.
     */
    public static class ResultBean {
        private String user_id;
        private String nickname;
        private String head_pic;
        private String level_img;
        private String rank;
        private String total_money;

        public String getUser_id() {
            return user_id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHead_pic() {
            return head_pic;
        }

        public String getLevel_img() {
            return level_img;
        }

        public String getRank() {
            return rank;
        }

        public String getTotal_money() {
            return total_money;
        }
    }
}
