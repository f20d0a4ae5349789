/*
 * Static message helpers. getMsgText flattens a message's elements into plain preview text, and
 * the other two methods play the default notification sound and vibrate, both through the
 * application context, so no Activity is needed.
 */
package com.beltalia.momo.module.msg.im.manage;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.text.SpannableStringBuilder;

import com.beltalia.momo.common.manage.App;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息工具类
 */
public class MsgTools {


    /**
     * 获取文本消息内容
     */
    public static String getMsgText(Context context, TIMMessage msg) {
        // Copies every element into a list for getString and records whether at least one of them
        // is a text element.
        List<TIMElem> elemList = new ArrayList<>();
        boolean isTrueText = false;
        for (int i = 0; i < msg.getElementCount(); i++) {
            elemList.add(msg.getElement(i));
            if (msg.getElement(i).getType() == TIMElemType.Text) {
                isTrueText = true;
            }
        }
        SpannableStringBuilder spannableStringBuilder = getString(elemList, context);
        // Worked cases: a lone face element gives "[表情]", which becomes " [表情]"; an image-only
        // message gives an empty string, which becomes " "; text "hi" followed by a face gives
        // "hi[表情]" with no leading space.
        if (!isTrueText) {
            //不是文本消息时在前面添加一个空格
            spannableStringBuilder.insert(0, " ");
        }
        return spannableStringBuilder.toString();
    }

    /**
     * 将 Element 集合转换为 Span文本内容
     */
    public static SpannableStringBuilder getString(List<TIMElem> list, Context context) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        for (int i = 0; i < list.size(); i++) {
            // Only Text and Face contribute output; every other element type falls through the
            // switch and adds nothing.
            switch (list.get(i).getType()) {
                case Text:
                    TIMTextElem textElem = (TIMTextElem) list.get(i);
                    spannableStringBuilder.append(textElem.getText());
                    break;
                case Face:
                    spannableStringBuilder.append("[表情]");
                    break;
            }
        }
        return spannableStringBuilder;
    }


    /**
     * 播放系统通知提示音
     */
    public static void setSysVoice() {
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone r = RingtoneManager.getRingtone(App.application, notification);
        r.play();
    }

    /**
     * 震动
     */
    public static void setSysShake() {
        Vibrator vibrator = (Vibrator) App.application.getSystemService(Context.VIBRATOR_SERVICE);
        // getSystemService can return null, and in that case the vibration is skipped.
        if (vibrator != null) {
            // The duration is in milliseconds, so the device vibrates once for 0.3 seconds.
            vibrator.vibrate(300);
        }
    }
}
