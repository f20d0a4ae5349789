/*
 * Wraps an IM SDK message in the app's Message subclass for the type of its first element, so the
 * chat list gets one display class per message kind.
 */
package com.beltalia.momo.module.msg.im.manage;

import com.beltalia.momo.entity.CustomMessage;
import com.beltalia.momo.entity.FileMessage;
import com.beltalia.momo.entity.GroupTipMessage;
import com.beltalia.momo.entity.ImageMessage;
import com.beltalia.momo.entity.Message;
import com.beltalia.momo.entity.TextMessage;
import com.beltalia.momo.entity.VideoMessage;
import com.beltalia.momo.entity.VoiceMessage;
import com.tencent.imsdk.TIMMessage;

/**
 * 消息工厂: 按第一个元素的类型把 TIMMessage 包成界面用的 Message
 */
public class MessageFactory {

    /**
     * 无元素或不认识的类型返回 null
     */
    public static Message getMessage(TIMMessage message) {
        if (message == null || message.getElementCount() == 0) return null;
        // Only element 0 decides the class: a message holding text followed by an image becomes a
        // TextMessage.
        switch (message.getElement(0).getType()) {
            case Text:
            // Face elements fall through to TextMessage together with Text.
            case Face:
                return new TextMessage(message);
            case Image:
                return new ImageMessage(message);
            case Sound:
                return new VoiceMessage(message);
            case Video:
                return new VideoMessage(message);
            case GroupTips:
                return new GroupTipMessage(message);
            case File:
                return new FileMessage(message);
            case Custom:
                return new CustomMessage(message);
            // Callers must handle this null just as they handle an empty message.
            default:
                return null;
        }
    }
}
