/*
 * Gift details as seven public Strings, counts and money included; there are no methods or
 * defaults.
 */
package com.beltalia.momo.entity;

import java.io.Serializable;

public class SendGiftBean implements Serializable {

    public String icon;
    public String name;
    public String num;
    public String gift_id;
    public String image_file;
    public String userMoney;
    public String my_num;

}
