package com.beltalia.momo.entity;

/**
 * A "sendBarrage" MQTT message: a gift floating across every room. msg.type 1 is a gift from
 * send_user to receiver_user, 2 a prize worth all_money; room_id is where it happened.
 */
public class SendBarrageBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private MsgBean msg;

        public MsgBean getMsg() {
            return msg;
        }
    }

    public static class MsgBean {
        private int type;
        private String room_id;
        private String send_user;
        private String receiver_user;
        private String gift_name;
        private String gift_num;
        private String icon;
        private String all_money;

        public int getType() {
            return type;
        }

        public String getRoom_id() {
            return room_id;
        }

        public String getSend_user() {
            return send_user;
        }

        public String getReceiver_user() {
            return receiver_user;
        }

        public String getGift_name() {
            return gift_name;
        }

        public String getGift_num() {
            return gift_num;
        }

        public String getIcon() {
            return icon;
        }

        public String getAll_money() {
            return all_money;
        }
    }
}
