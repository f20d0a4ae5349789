package com.beltalia.momo.common.tools.mqtt;

import com.beltalia.momo.entity.RoomData;

/**
 * MQTT 房间消息(type_cat = chat_room): data.type 说明改了什么 ——
 * "1" 房间信息 chat_info，"2" 排麦列表 wait_list，"3" 权限人员 power_user_list，
 * "4" 在麦人员 row_wheat_list，"5" 活动中奖 prize_info
 */
public class MqttData {
    public String type_cat;
    public DataBean data;

    public static class DataBean extends RoomData.RoomMainInfoBean {
        public String type;
        public PrizeInfoBean prize_info;
    }

    public static class PrizeInfoBean {
        public String activity_name;
        public String user_id;
        public String nickname;
        public String gift_name;
        public String gift_money;
        public String gift_num;
    }
}
