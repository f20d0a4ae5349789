/*
 * Shows the recording hint over the chat page, with a frame-animated microphone inflated from
 * voice_sending. showRecording starts the animation; release stops it and resets it to the first
 * frame, so the next recording starts from the beginning.
 */
package com.beltalia.momo.module.msg.im.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.beltalia.momo.R;

/**
 * 录音时盖在聊天页中间的提示: 话筒动画和"手指上滑，取消发送"
 */
public class VoiceSendingView extends RelativeLayout {

    private final AnimationDrawable frameAnimation;

    public VoiceSendingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.voice_sending, this);
        ImageView img = findViewById(R.id.microphone_iv);
        img.setBackgroundResource(R.drawable.animtion_list_chat_voice);
        // The cast needs the background resource to be an animation-list.
        frameAnimation = (AnimationDrawable) img.getBackground();
    }

    public void showRecording() {
        frameAnimation.start();
    }

    public void release() {
        frameAnimation.stop();
        frameAnimation.selectDrawable(0);
    }
}
