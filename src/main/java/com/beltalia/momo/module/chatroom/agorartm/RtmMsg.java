/*
 * Shape of the JSON sent on the RTM channel. AgoraRtm decrypts each channel message and Gson maps
 * it onto these public fields, with nested classes for the face, entry, giver and gift parts.
 * Because the class has a no-argument constructor, Gson keeps the field initializers, so any "0"
 * flag missing from the JSON stays "0". timestamp is a boxed Long and stays null when absent.
 * GiveGiftConfig holds its list of gifts as GiftBean objects.
 */
package com.beltalia.momo.module.chatroom.agorartm;

import com.beltalia.base_util.utils.User;
import com.beltalia.momo.entity.RoomData;

import java.io.Serializable;

//Rtm 消息体类
public class RtmMsg implements Serializable {

    //消息类型
    public int type;
    //用户信息
    public User user;
    //礼物人
    public GiveUser give_user;
    //文字
    public String text;
    public boolean istop;
    public String room_id;
    //欢迎语
    public String msg;
    //显示
    public String isShow = "0";
    //表情显示
    public  String isFaceShow="0";
    //欢迎新人显示
    public  String isShowWelcome="0";
    //文字是否加微信发言
    public String isAddtextWei="0";
    //进入是否加微信发言
    public String isAddenterWei="0";
    //进入处理
    public  EnterWayBean enterWay;
    //表情处理
    public  FaceBean face;
    //礼物数据
    public GiftBean gift;
    //司机数据
    public RoomData.DriverInfo driver;
    //时间戳
    public  Long timestamp ;
    //APP 版本
    public String version;

    /**
     * randomNum and random_num are filled from separate JSON keys; a message may carry either one
     * or both.
     */
    public static class FaceBean{
        public String name;
        public String id;
        public String icon;
        public String randomNum;
        public String random_num;
    }

    public static class EnterWayBean {
        public String name;
        public String user_id;
        public String subname;
    }

    public static class GiveUser {
        //送礼用户头像
        public String head_pic;
        //送礼用户名
        public String nickname;
        //送礼用户id
        public String user_id;
    }


    /**
     * Every gift value, amounts included, is a string, so readers must parse numbers themselves.
     */
    public static class GiftBean {
        public String icon;
        public String gold;
        public String num;
        public String name;
        public String isShow;
        public String gift_file;
        public String gift_type;
        public String money;
    }
}
