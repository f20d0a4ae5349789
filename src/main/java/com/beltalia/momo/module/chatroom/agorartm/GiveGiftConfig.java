/*
 * Static state shared by the whole process for gift sending: one list of gift entries and three
 * completion flags, which start out empty and false.
 */
package com.beltalia.momo.module.chatroom.agorartm;

import java.util.ArrayList;
import java.util.List;

public class GiveGiftConfig {

    public static List<RtmMsg.GiftBean> giftBeans = new ArrayList<>();

    //礼物是否发送完毕
    public static boolean isSend = false;

    //消息是否都处理完毕
    public static boolean isOver = false;

    //消息是否处理完成
    public static  boolean isFinish = false;
}
