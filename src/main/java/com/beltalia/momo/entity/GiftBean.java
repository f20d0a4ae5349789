/*
 * Gift catalogue for a user: gold and diamond counts, plus gifts grouped into categories, where
 * each giftListNamw carries a cid, a cat_name and its own list of giftListData.
 */
package com.beltalia.momo.entity;

import java.io.Serializable;
import java.util.List;

public class GiftBean implements Serializable {


    public String gold;
    public String userMoney;//用户钻石数量

    public List<giftListNamw> giftList;

    /**
     * giftListNamw and giftListData are inner, non-static classes, so each one needs an enclosing
     * GiftBean instance to be created.
     */
    public class giftListNamw implements Serializable {
        public String cid;
        public String cat_name;

        public List<giftListData> list;
    }

    public class giftListData implements Serializable {
        public String image_file;
        public String gift_id;
        public String name;
        public String gold;
        public String icon;
        public String  yicon;
        public String money;//礼物币
        public String is_whole_wheat;//1为全麦礼物
        public String is_gem;//1为宝石礼物
        public String firepower;
        public String type;
        public String is_send;
        public String my_num;
        public String  time;
        public String  image_gray;
        public String  default_num;
        public List<String> giftNum;
    }
}
