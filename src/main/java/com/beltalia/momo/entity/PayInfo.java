package com.beltalia.momo.entity;

/**
 * The order made by a recharge. pay_code says how to pay it: "alipay" uses account and order_sn
 * with the Alipay config, "weixin" uses created and prepay_id, "yopalipay" and "yopweixin" open a
 * mini program with the nested fields.
 */
public class PayInfo {
    public String pay_code;
    public String account;
    public String order_sn;
    public String created;
    public String prepay_id;
    public Yopalipay yopalipay;
    public Yopweixin yopweixin;

    public static class Yopalipay {
        public String path;
    }

    public static class Yopweixin {
        public String appId;
        public String userName;
        public String path;
    }
}
