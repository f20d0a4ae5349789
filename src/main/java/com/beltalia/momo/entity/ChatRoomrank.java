package com.beltalia.momo.entity;

import java.util.List;

/**
 * The room ranking: the rooms in rank order and the time left in the period, in milliseconds, as
 * a String.
 */
public class ChatRoomrank {
    private String countdown;
    private List<ResultBean> list;

    public String getCountdown() {
        return countdown;
    }

    public List<ResultBean> getList() {
        return list;
    }

    public static class ResultBean {
        private String room_id;
        private String room_name;
        private String room_number;
        private String room_img;
        private String rank_money;

        public String getRoom_id() {
            return room_id;
        }

        public String getRoom_name() {
            return room_name;
        }

        public String getRoom_number() {
            return room_number;
        }

        public String getRoom_img() {
            return room_img;
        }

        public String getRank_money() {
            return rank_money;
        }
    }
}
