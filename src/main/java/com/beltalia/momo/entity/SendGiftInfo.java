/*
 * Gift choice as public Strings only; even numeric or flag values such as num, money, gold,
 * giftType and gift_cat are text and default to null.
 */
package com.beltalia.momo.entity;

import java.io.Serializable;

public class SendGiftInfo implements Serializable {
   public String giftType;//0 整排 1 一个
    public String num;
    public String giftId;
    public String name;
    public String icon;
    public String image_file;
    public String is_send;
    public String is_gem;//是否是宝石
    public String money;
    public String gift_cat;//礼物类型  0礼物、1改名卡、2碎片、3勋章、4勋章过期卡、5坐骑、6坐骑过期卡、7vip时间卡、8弹幕卡、9、贵族爵位
    public String gift_cat_name;//礼物类型名称

    public String gold;

    public String isAllMai;//选择 麦上
}
