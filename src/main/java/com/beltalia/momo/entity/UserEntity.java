/*
 * Holds one user's profile and account data as public fields. A mapper or caller fills and reads
 * them directly, because the class has no logic of its own. Almost every value is kept as a
 * String, including counts and balances such as user_money, gold and fans_count. Any arithmetic
 * therefore needs an explicit parse, which can fail on empty or non-numeric text. Implementing
 * Serializable lets the whole object pass through Java serialization.
 */
package com.beltalia.momo.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserEntity implements Serializable {

    public String nickname;
    public String head_pic;
    public String user_id;
    public String sex;
    public String birthday;
    public String user_money;
    public String city;
    public String mobile;
    public String token;
    public String level;
    public String level_img;
    public String service_qq;
    public String token_expiry_time;
    public String fans_count;
    public String follow_count;
    public String friend_count;
    public String interest;
    public String is_perfect;
    public String perfect_number;
    public String is_hide;
    public String visit_num;
    public String browse_num;
    public String unread_num;
    public String is_send_mob;
    public String is_send_sms;
    public String user_sig;
    public String is_svip;
    public String svip_icon;
    public String bind_id;
    public String collection_num;
    public String gold;
    public String ispay;
    public String wages_money;
    public String trainer_level;
    public String service_status;
    public String iscredit;
    public String crown_name;
    public String dress_url;
    public String privilege_url;
    public String is_fast_order;
    public String order_count;
    public String seller_url;
    public String shop_url;
    public String task_url;
    public String transaction_url;
    public String diamond_money;
    public String official_icon;
    public String country_code;
    public String realname;
    public String coupon_count;
    public String tag_id;
    public String micro;
    public String new_fans_count;
    public String seller_trate;
    public String trate;
    public String seller_duration;
    public String is_first;
    public String online_status;
    public String admin_type;
    public String welcome_color;
    public String user_type;
    public String visit_invisible_state;
    public String online_invisible_state;
    public String room_invisible_state;
    public String top_invisible_state;
    public String all_recharge;
    public String help_url;
    public String new_user_icon;
    public String room_id;
    public String isShowCoupon;
    public String user_code;
    public String svip_url;
    public String nobility_img;
    public String province;
    public String exp_icon;
    /**
     * Only three fields are not object references. guild_is_show is a boolean that defaults to
     * false and is_show_sign_new is an int that defaults to 0. The String fields default to null
     * when left unset.
     */
    public boolean guild_is_show;
    public String level_url;
    public List<String> user_taglist;
    public int is_show_sign_new;

    /**
     * Serializing this object succeeds only if every GiftListBean in the list is itself
     * serializable. The list stays null until something assigns it.
     */
    public ArrayList<GiftListBean> gift_info;
}
