/*
 * Flat bag of string fields, all null until set. It covers a page url and type, ids for a user,
 * room, order, record, comment, goods, category and seller, and the share title, text, image, link
 * and type values.
 */
package com.beltalia.momo.entity;

import java.io.Serializable;

public class H5Info implements Serializable {

    public String uid;
    public String url;
    public String type;
    public String viewType;
    public String activity;
    public String room_id;
    public String order_id;
    public String record;
    public String title;
    public String share_url;
    public String content;
    public String img;
    public String share_link;
    public String user_id;
    public String is_gift;
    public String qr_code_url;
    public String perfect_number;
    public String nickname;
    public String head_pic;
    public String share_descr;
    public String link;
    public String comment_id;
    public String image;
    public String goods_id;
    public String cat_id;
    public String share_type;
    public String record_id;
    public String seller_id;
    public String cat_name;
}
