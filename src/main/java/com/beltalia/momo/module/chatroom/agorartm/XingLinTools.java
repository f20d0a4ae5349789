/*
 * Decides whether a real-time chat message is displayed, both for messages this client sends and
 * for ones it receives. A received message must first pass the timestamp freshness check in
 * checkGift, and then the same type rules as a sent one apply.
 */
package com.beltalia.momo.module.chatroom.agorartm;

import com.google.gson.Gson;
import com.beltalia.momo.common.manage.App;
import com.beltalia.momo.common.tools.KeyTools;

public class XingLinTools {

    /**
     * 检测自己是否显示消息 返回true则显示
     */
    public static boolean checkSendIsShowMsg(RtmMsg msg) {
        // Type 4 with a face id other than 14 or 15 is shown, type 2 whose gift isShow equals 2 is
        // hidden, and everything else, a null message included, is shown.
        if (msg != null && msg.type == 4 && !msg.face.id.equals("14") && !msg.face.id.equals("15")) {
            return true;
        }
        if (msg != null && msg.type == 2 && msg.gift.isShow != null && msg.gift.isShow.equals("2")) {
            return false;
        }
        return true;
    }

    /**
     * 检测接受到的消息 msg 是否显示该消息 返回true则显示
     */
    public static boolean checkAcceptIsShowMsg(RtmMsg msg, Gson gson) {
        // A stale timestamp hides the message before any type rule is checked.
        boolean hasGift = checkGift(msg, gson);
        if (!hasGift) {
            return false;
        }

        if (msg != null && msg.type == 4 && !msg.face.id.equals("14") && !msg.face.id.equals("15")) {
            return true;
        }
        if (msg != null && msg.type == 2 && msg.gift.isShow != null && msg.gift.isShow.equals("2")) {
            return false;
        }
        return true;
    }

    /**
     * Accepts the message when its twice Base64-decoded payload carries a timestamp
     * within 30 seconds of the server-adjusted current time; on missing payload or errors it is accepted.
     */
    public static boolean checkGift(RtmMsg msg, Gson gson) {
        try {
            // A null msg throws here, and the catch returns true.
            String encryptRtmMsg = msg.msg;
            if (encryptRtmMsg != null && !encryptRtmMsg.equals("")) {
                encryptRtmMsg = KeyTools.setBase64Decrypt(encryptRtmMsg);
                encryptRtmMsg = KeyTools.setBase64Decrypt(encryptRtmMsg);
                RtmMsg trueMsg = gson.fromJson(encryptRtmMsg, RtmMsg.class);
                long serverTimestamp = trueMsg.timestamp;
                long currentTimestamp = System.currentTimeMillis();
                // The local clock is shifted by the app's stored time difference before comparing;
                // with local 1,000,000 ms, difference 500 and payload 990,000 the gap is 10,500,
                // inside the window. Both bounds are exclusive, so a gap of exactly 30,000 fails.
                long difference = (currentTimestamp + App.application.getTimeDifference()) - serverTimestamp;
                if (difference < 30000L && difference > -30000L) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }
}
