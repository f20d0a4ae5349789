/*
 * Static helpers for the signed-in session, stored through SP. Login saves a User with addHashMap,
 * then opens the main screen or the profile-completion screen depending on the sex value.
 * exitLogin shuts down the messaging, voice, RTM and floating-view services and resets the stored
 * user. addSys copies server configuration fields from SysInfo into public preferences. The static
 * hashMap is created on first use and reused by every later addHashMap call.
 */
package com.beltalia.momo.module.login;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.beltalia.base_util.utils.EventBase;
import com.beltalia.base_util.utils.EventBusUtil;
import com.beltalia.base_util.utils.SP;
import com.beltalia.base_util.utils.User;
import com.beltalia.momo.common.base.BaseActivity;
import com.beltalia.momo.common.manage.App;
import com.beltalia.momo.entity.SysInfo;
import com.beltalia.momo.module.MainActivity;
import com.beltalia.momo.module.msg.im.manage.TIMManagerUtil;
import com.beltalia.um_utils.UMManger;

import java.util.HashMap;

public class LoginTools {
    private static HashMap<String, String> hashMap;

    /**
     * With type false, the login screen is opened and an event is posted before the shutdown; with
     * true, only the shutdown runs. FLAG_ACTIVITY_NEW_TASK lets the start work from a context that
     * is not an Activity.
     */
    public static void exitLogin(Context context, boolean type) {
        if (!type) {
            context.startActivity(new Intent(context, OneLoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            EventBusUtil.sendEvent(new EventBase<>(1048850));
        }
        TIMManagerUtil.INSTANCE.logOutTIM();
        UMManger.INSTANCE.deleteAlias(context);
        // Each service shutdown has its own try, so a failure in one still lets the later ones and
        // the preference reset run.
        try {
            App.application.MQTTclose();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            App.agoraVoice.exitRoom();
            App.agoraVoice.leaveRoom();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            App.agoraRtm.leaveRoom();
            App.agoraRtm.logout();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            App.application.closeFloatView();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Preferences are reset only after every service shutdown, and the token key is given a
        // fixed value instead of being removed.
        SP.INSTANCE.clearUser("sp_userinfo");
        SP.INSTANCE.saveUser("token", "8d8e4cc65719ccf51e70520ef7d951ce");
    }

    /**
     * A null user is ignored. Otherwise the user is saved before any navigation. A sex value that
     * is null, empty or "0" opens PerfectActivity; any other value, such as "1", opens
     * MainActivity.
     */
    public static void Login(BaseActivity context, User user) {
        if (user == null) {
            return;
        }

        addHashMap(user);
        if (user.getSex() != null && !user.getSex().equals("") && !user.getSex().equals("0")) {
            context.startActivity(new Intent(context, MainActivity.class));
        } else {
            context.startActivity(new Intent(context, PerfectActivity.class));
        }


    }


    /**
     * Copies selected User fields into the shared map as strings, with two of them going through
     * String.valueOf, and adds the whole User as JSON under "user". The map is then saved with
     * saveUserMap. Every call writes the same keys, so each call overwrites the previous user's
     * entries.
     */
    public static void addHashMap(User user) {
        if (hashMap == null) {
            hashMap = new HashMap<>();
        }
        hashMap.put("user_id", user.getUser_id());
        hashMap.put("my_light", String.valueOf(user.getMy_light()));
        hashMap.put("mobile", user.getMobile());
        hashMap.put("is_paypwd", user.is_paypwd());
        hashMap.put("is_pwd", user.is_pwd());
        hashMap.put("nickname", user.getNickname());
        hashMap.put("head_pic", user.getHead_pic());
        hashMap.put("perfect_number", user.getPerfect_number());
        hashMap.put("diamond_money", user.getDiamond_money());
        hashMap.put("user_type", user.getUser_type());
        hashMap.put("show_gift_effects", user.getShow_gift_effects());
        hashMap.put("level_img", user.getLevel_img());
        hashMap.put("user_sig", user.getUser_sig());
        hashMap.put("wages_money", user.getWages_money());
        hashMap.put("sex", user.getSex());
        hashMap.put("all_recharge", user.getAll_recharge());
        hashMap.put("age", user.getAge());
        hashMap.put("follow_count", user.getFollow_count());
        hashMap.put("fans_count", user.getFans_count());
        hashMap.put("friend_count", user.getFriend_count());
        hashMap.put("new_fans_count", user.getNew_fans_count());
        hashMap.put("official_icon", user.getOfficial_icon());
        hashMap.put("new_user_icon", user.getNew_user_icon());
        hashMap.put("my_bubble", String.valueOf(user.getMy_bubble()));
        hashMap.put("visit_num", user.getVisit_num());
        hashMap.put("province", user.getProvince());
        hashMap.put("city", user.getCity());
        hashMap.put("user_city", user.getUser_city());
        hashMap.put("remark", user.getRemark());
        String json = new Gson().toJson(user);
        hashMap.put("user", json);

        // A token that is null, empty or "0" is not saved, so the token stored earlier stays in
        // place.
        if (user.getToken() != null && !user.getToken().equals("") && !user.getToken().equals("0")) {
            SP.INSTANCE.saveUser("token", user.getToken());
        }
        SP.INSTANCE.saveUserMap(hashMap);
    }


    /**
     * Each value is saved in its own try. A null section such as article or MQ therefore makes
     * only the reads from it fail, and the other keys are still written.
     */
    public static void addSys(SysInfo infoBean) {

        try {
            SP.INSTANCE.savePublic("registURL", infoBean.article.regist);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            SP.INSTANCE.savePublic("registURL", infoBean.article.regist);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            SP.INSTANCE.savePublic("barrageURL", infoBean.barrage_url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            SP.INSTANCE.savePublic("shop_url", infoBean.article.shop_url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            SP.INSTANCE.savePublic("level_url", infoBean.article.level_url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Concatenating with "" turns a null into the string "null" instead of throwing.
            SP.INSTANCE.savePublic("wchat_partnerId", infoBean.wchat.partnerId + "");
            SP.INSTANCE.savePublic("wchat_key", infoBean.wchat.key + "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String words = infoBean.sensitive_words + "";
            SP.INSTANCE.savePublic("sensitive_words", words);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //MQ配置
        try {
            SP.INSTANCE.savePublic("host", infoBean.MQ.host);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            SP.INSTANCE.savePublic("port", infoBean.MQ.port);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            SP.INSTANCE.savePublic("AccessKeyId", infoBean.MQ.AccessKeyId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            SP.INSTANCE.savePublic("AccessKeySecret", infoBean.MQ.AccessKeySecret);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            SP.INSTANCE.savePublic("GroupId", infoBean.MQ.GroupId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            SP.INSTANCE.savePublic("barrage_topic", infoBean.MQ.barrage_topic);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // instanceid is written only when it is non-empty, so an empty or null value leaves
            // any earlier stored value untouched.
            if (infoBean.MQ.instanceid != null && !infoBean.MQ.instanceid.equals("")) {
                SP.INSTANCE.savePublic("instanceid", infoBean.MQ.instanceid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //MQ在线配置
        try {
            // Settings from MQ_Online go under keys prefixed "online_", except its topic, which is
            // stored under the plain key "topic".
            SP.INSTANCE.savePublic("online_host", infoBean.MQ_Online.host);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            SP.INSTANCE.savePublic("online_port", infoBean.MQ_Online.port);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            SP.INSTANCE.savePublic("online_AccessKeyId", infoBean.MQ_Online.AccessKeyId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            SP.INSTANCE.savePublic("online_AccessKeySecret", infoBean.MQ_Online.AccessKeySecret);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            SP.INSTANCE.savePublic("online_GroupId", infoBean.MQ_Online.GroupId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            SP.INSTANCE.savePublic("topic", infoBean.MQ_Online.topic);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            SP.INSTANCE.savePublic("online_barrage_topic", infoBean.MQ_Online.barrage_topic);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (infoBean.MQ_Online.instanceid != null && !infoBean.MQ_Online.instanceid.equals("")) {
                SP.INSTANCE.savePublic("online_instanceid", infoBean.MQ_Online.instanceid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
