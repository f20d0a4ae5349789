package com.beltalia.momo.entity;

import android.content.Context;

import com.beltalia.momo.module.msg.im.ui.ChatAdapter;
import com.beltalia.tim.ChatStateInfo;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;

import org.json.JSONObject;

import java.nio.charset.Charset;

/**
 * 自定义消息. Carries a notice such as "the peer is typing" as JSON {"userAction":"TYPING"} in a
 * custom element; it never becomes a chat row.
 */
public class CustomMessage extends Message {

    public enum Type {
        TYPING,
        INVALID,
    }

    private Type type;

    /**
     * Reads the type from a received message; anything unreadable or unknown is INVALID.
     */
    public CustomMessage(TIMMessage message) {
        this.message = message;
        type = Type.INVALID;
        try {
            TIMCustomElem elem = (TIMCustomElem) message.getElement(0);
            String action = new JSONObject(new String(elem.getData(), Charset.forName("UTF-8"))).getString("userAction");
            type = Type.valueOf(action);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public CustomMessage(Type type) {
        this.type = type;
        message = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        try {
            elem.setData(new JSONObject().put("userAction", type.name()).toString().getBytes(Charset.forName("UTF-8")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        message.addElement(elem);
    }

    public Type getType() {
        return type;
    }

    /**
     * Custom messages are not shown as rows, so there is nothing to draw.
     */
    @Override
    public void showMessage(ChatAdapter.ViewHolder holder, Context context, ChatStateInfo.infoData infoData) {
    }

    @Override
    public String getSummary() {
        return "";
    }

    @Override
    public void save() {
    }
}
