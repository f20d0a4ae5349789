/*
 * Holds the prize details for one room-activity winner banner, plus a flag saying whether the
 * banner has been sent.
 */
package com.beltalia.momo.common.tools.mqtt;

/**
 * 房间活动中奖(贡品单)的横幅内容；send 为 false 时表示还没发出横幅
 */
public class GongpinDanBean {
    public String activity_name;
    public String user_id;
    public String nickname;
    public String gift_name;
    public String gift_money;
    public String gift_num;
    /**
     * Starts as true, so a new instance counts as sent until setSend(false) is called.
     */
    public boolean send = true;

    public boolean isSend() {
        return send;
    }

    public void setSend(boolean send) {
        this.send = send;
    }
}
