/*
 * Wraps an instant-messaging message whose first element is a sound element and renders it as a
 * tappable voice bubble. One constructor builds an outgoing message from a duration and an audio
 * path; the other wraps an existing message. showMessage lays out an animated speaker icon and a
 * duration label, ordered by sender side. On tap, playAudio fetches the sound into a temp file,
 * plays it through the shared MediaUtil player and runs the frame animation until the player
 * reports a stop.
 */
package com.beltalia.momo.entity;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltalia.momo.R;
import com.beltalia.momo.common.manage.App;
import com.beltalia.momo.common.tools.Check;
import com.beltalia.momo.module.msg.im.ui.ChatAdapter;
import com.beltalia.tim.ChatStateInfo;
import com.beltalia.tim.utils.FileUtil;
import com.beltalia.tim.utils.MediaUtil;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;

import java.io.File;
import java.io.FileInputStream;

/**
 * 语音消息
 */
public class VoiceMessage extends Message{
    public VoiceMessage(TIMMessage message){
        this.message = message;
    }
    /**
     * The duration goes into the element unchanged and later becomes the number on the label.
     */
    public VoiceMessage(long duration,String audioPath) {
        message = new TIMMessage();
        TIMSoundElem elem = new TIMSoundElem();
        elem.setPath(audioPath);
        elem.setDuration(duration);
        message.addElement(elem);
    }

    @Override
    public void save() {

    }

    /**
     * The revoke check runs first. clearView is called only after the new layout is built, just
     * before it is added to the bubble.
     */
    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, final Context context, ChatStateInfo.infoData mdatas) {
        //已撤回的消息不再显示内容
        if (checkRevoke(viewHolder, mdatas)) return;
        viewHolder.tvToMiaoMiao.setVisibility(View.GONE);
        if(isSelf()){
            viewHolder.rightMessage.setVisibility(View.VISIBLE);
            viewHolder.rightGift.setVisibility(View.GONE);
            viewHolder.rlGangUp_R.setVisibility(View.GONE);
            viewHolder.rlGangUp_L.setVisibility(View.GONE);
            viewHolder.rlTribe_R.setVisibility(View.GONE);
            viewHolder.rlTribe_L.setVisibility(View.GONE);
        }else {
            viewHolder.leftMessage.setVisibility(View.VISIBLE);
            viewHolder.leftGift.setVisibility(View.GONE);
            viewHolder.rlGangUp_R.setVisibility(View.GONE);
            viewHolder.rlGangUp_L.setVisibility(View.GONE);
            viewHolder.rlTribe_R.setVisibility(View.GONE);
            viewHolder.rlTribe_L.setVisibility(View.GONE);
        }
        // The layout, icon and label are created on the application context, not on the context
        // passed in.
        LinearLayout linearLayout = new LinearLayout(App.application);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER);

        final ImageView imageView = new ImageView(App.application);
        imageView.setBackgroundResource(R.drawable.animtion_list_chat_voice);
        // The background from the animation-list resource is cast to AnimationDrawable. This one
        // instance is captured so the click handler can start and stop it.
        final AnimationDrawable frameAnimatio = (AnimationDrawable) imageView.getBackground();
        TextView duration = new TextView(App.application);
        duration.setPadding(15, 0, 15, 0);
        duration.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
        duration.setTextColor(App.application.getResources().getColor(isSelf() ? R.color.black_fill : R.color.black_fill));
        // The long duration is turned into text, so it is never null and the parse below fails
        // only on values outside int range.
        final String durationNumber = String.valueOf(((TIMSoundElem)message.getElement(0)).getDuration());
        // we is the left margin in pixels between icon and label. It is 63 for durations of 20 or
        // more and 23 otherwise, so 8 gives 23 and 45 gives 63. The initial 25 remains only if
        // parsing throws.
        int we = 25;
        try {
            if (durationNumber!=null || !durationNumber.equals("")){
                if (Integer.parseInt(durationNumber)>=20)we=63;else we=23;
            }
        }catch (NumberFormatException e){e.printStackTrace();}
        // The label is the number followed by a double-quote mark, so 8 shows as 8".
        duration.setText(durationNumber+"\"");
        // The icon is 14dp wide by 18dp high, converted to pixels with the display density; at
        // density 2.0 that is 28 by 36 px.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,18,context.getResources().getDisplayMetrics());
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,14,context.getResources().getDisplayMetrics());
        LinearLayout.LayoutParams durationLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams imageViewLp = new LinearLayout.LayoutParams(width, height);
        // For own messages the label comes first and the margin goes on the icon. For others the
        // icon comes first and the margin goes on the label, so the gap always sits between the
        // two.
        if (message.isSelf()) {
            linearLayout.addView(duration);
            imageViewLp.setMargins(we,0,0,0);
            imageView.setLayoutParams(imageViewLp);
            linearLayout.addView(imageView);
        } else {
            imageView.setLayoutParams(imageViewLp);
            linearLayout.addView(imageView);
            durationLp.setMargins(we,0,0,0);
            duration.setLayoutParams(durationLp);
            linearLayout.addView(duration);
        }

        clearView(viewHolder);
        getBubbleView(viewHolder).addView(linearLayout);

        getBubbleView(viewHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while Check.isFloatingWindow returns true. The application
                // context must be an App instance, or this cast throws outside the try block.
                if (Check.isFloatingWindow((App) context.getApplicationContext())){
                    return;
                }
                // Exceptions from playAudio are printed rather than propagated out of the click
                // handler.
                try {
                    playAudio(frameAnimatio);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        showStatus(viewHolder);

    }

    /**
     * Returns the revoke summary when getRevokeSummary gives one, otherwise the localized voice
     * summary string.
     */
    @Override
    public String getSummary() {
        String s = getRevokeSummary();
        if (s != null) return s;
        return App.application.getString(R.string.summary_voice);
    }

    /**
     * Each tap fetches the sound into a file from FileUtil.getTempFile before playing. onError is
     * empty, so a failed fetch plays nothing and the animation never starts.
     */
    private void playAudio(final AnimationDrawable frameAnimatio) {

        final TIMSoundElem elem = (TIMSoundElem) message.getElement(0);

        //获取音频文件
        final File tempAudio = FileUtil.getTempFile(FileUtil.FileType.AUDIO);

        elem.getSoundToFile(tempAudio.getAbsolutePath(), new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onSuccess() {
                // 播放音频
                try {
                    // The animation starts only after play returns without throwing. Any exception
                    // here is printed and the icon stays still.
                    FileInputStream fis = new FileInputStream(tempAudio);
                    MediaUtil.getInstance().play(fis);
                    frameAnimatio.start();
                    // On stop, the animation halts and resets to frame 0, so the icon shows its
                    // resting image again.
                    MediaUtil.getInstance().setEventListener(new MediaUtil.EventListener() {
                        @Override
                        public void onStop() {
                            frameAnimatio.stop();
                            frameAnimatio.selectDrawable(0);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
