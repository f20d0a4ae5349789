/*
 * Builds the chat input bar from chat_input and keeps its parts consistent through one InputMode.
 * setInputMode shows the more panel, face panel, voice panel or text field that fits the mode and
 * opens or hides the soft keyboard. Buttons either switch modes or call the ChatView passed to
 * setChatView; until that call, clicks and voice touches are ignored. Pressing the voice panel
 * starts recording, and releasing it ends or cancels the recording. Typing swaps the add button
 * for send and reports typing to the ChatView.
 */
package com.beltalia.momo.module.msg.im.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.beltalia.momo.R;
import com.beltalia.momo.common.view.SoftKeyboardUtils;
import com.beltalia.momo.common.view.face.FaceUtils;
import com.beltalia.tim.manage.ChatView;

/**
 * 聊天输入栏: 文字(含表情)、按住说话、表情面板、更多(相册、拍照、礼物、邀请进房)，动作交给 ChatView
 */
public class ChatInput extends LinearLayout implements View.OnClickListener, TextWatcher {

    /**
     * NONE hides every panel and the keyboard; each other value names what the bar shows.
     */
    public enum InputMode {
        NONE, TEXT, VOICE, EMOTICON, MORE
    }

    /** 上滑超过这么多像素后松手算取消发送语音 */
    private static final int CANCEL_DISTANCE = 150;
    /** 礼物面板显示时占住它的位置 */
    public RelativeLayout rlGiftPlaceholder;
    private final EditText editText;
    private final TextView voicePanel, btnSend;
    private final View btnAdd, btnVoice, btnKeyboard, morePanel, facePanel;
    private ChatView chatView;
    private String type;
    private InputMode inputMode = InputMode.NONE;
    /**
     * Set once the face pages are built, so FaceShow runs at most once per view, and only with a
     * FragmentActivity context.
     */
    private boolean isFaceInit = false;
    /**
     * Finger y at ACTION_DOWN on the voice panel, in the panel's own coordinates; it is compared
     * on release.
     */
    private float downY;

    public ChatInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.chat_input, this);
        editText = findViewById(R.id.input_et);
        voicePanel = findViewById(R.id.voice_panel_tv);
        btnSend = findViewById(R.id.btn_send_tv);
        btnAdd = findViewById(R.id.btn_add_iv);
        btnVoice = findViewById(R.id.btn_voice_iv);
        btnKeyboard = findViewById(R.id.btn_keyboard_iv);
        morePanel = findViewById(R.id.more_panel_ll);
        facePanel = findViewById(R.id.face_panel_ll);
        rlGiftPlaceholder = findViewById(R.id.rl_gift_placeholder);
        // One handler serves all nine buttons; onClick tells them apart by id.
        for (int id : new int[]{R.id.btn_send_tv, R.id.btn_add_iv, R.id.btn_voice_iv, R.id.btn_keyboard_iv, R.id.btn_face_iv,
                R.id.btn_image_tv, R.id.btn_photo_tv, R.id.btn_gift_tv, R.id.btn_gang_up_tv}) {
            findViewById(id).setOnClickListener(this);
        }
        editText.addTextChangedListener(this);
        // Focusing the field, for example by tapping it, switches to TEXT, which also closes the
        // more and face panels.
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) setInputMode(InputMode.TEXT);
            }
        });
        voicePanel.setOnTouchListener(new OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onVoiceTouch(event);
            }
        });
        // Starts with add shown and send hidden, matching an empty field.
        setSendVisible(false);
    }

    /**
     * type: 聊天的种类(私聊为 "2")
     */
    public void setChatView(ChatView chatView, String type) {
        this.chatView = chatView;
        this.type = type;
    }

    public InputMode getInputMode() {
        return inputMode;
    }

    public void setInputMode(InputMode mode) {
        // For example, VOICE hides the text field and the voice button, shows the voice panel and
        // the keyboard button, and closes the more and face panels.
        inputMode = mode;
        morePanel.setVisibility(mode == InputMode.MORE ? VISIBLE : GONE);
        // The face panel is only hidden here; EMOTICON shows it in the switch below.
        if (mode != InputMode.EMOTICON) facePanel.setVisibility(GONE);
        boolean voice = mode == InputMode.VOICE;
        voicePanel.setVisibility(voice ? VISIBLE : GONE);
        editText.setVisibility(voice ? GONE : VISIBLE);
        btnVoice.setVisibility(voice ? GONE : VISIBLE);
        btnKeyboard.setVisibility(voice ? VISIBLE : GONE);
        switch (mode) {
            case TEXT:
                // When this is called from the focus listener the field already has focus, so no
                // second request is made.
                if (!editText.hasFocus()) editText.requestFocus();
                SoftKeyboardUtils.showSystemKeyBord(getContext(), editText);
                break;
            case EMOTICON:
                hideKeyboard();
                // Without a FragmentActivity context the pages are never built, and the else
                // branch only makes the panel visible.
                if (!isFaceInit && getContext() instanceof FragmentActivity) {
                    // 第一次打开时建表情页，面板由 FaceShow 稍后显示
                    isFaceInit = true;
                    FaceUtils.getInstance().FaceShow(getContext(), facePanel,
                            ((FragmentActivity) getContext()).getSupportFragmentManager(), editText);
                } else {
                    facePanel.setVisibility(VISIBLE);
                }
                break;
            default:
                hideKeyboard();
                editText.clearFocus();
                break;
        }
    }

    public Editable getText() {
        return editText.getText();
    }

    public void setText(String text) {
        editText.setText(text);
    }

    /**
     * 聊天页关闭时: 收起键盘和面板
     */
    public void chatInputClose() {
        setInputMode(InputMode.NONE);
    }

    private void hideKeyboard() {
        SoftKeyboardUtils.hideKeyboard(getContext(), editText.getWindowToken());
    }

    private void setSendVisible(boolean visible) {
        btnSend.setVisibility(visible ? VISIBLE : GONE);
        btnAdd.setVisibility(visible ? GONE : VISIBLE);
    }

    private boolean onVoiceTouch(MotionEvent event) {
        // Without a ChatView the event is not consumed and recording never starts.
        if (chatView == null) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                voicePanel.setPressed(true);
                voicePanel.setText(R.string.chat_release_send);
                chatView.startSendVoice();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                voicePanel.setPressed(false);
                voicePanel.setText(R.string.chat_press_talk);
                // Up means a smaller y. With downY 400, a release at 200 gives 200 > 150 and
                // cancels; a release at 300 gives 100 and sends. ACTION_CANCEL always cancels.
                if (event.getAction() == MotionEvent.ACTION_CANCEL || downY - event.getY() > CANCEL_DISTANCE) {
                    chatView.cancelSendVoice();
                } else {
                    chatView.endSendVoice();
                }
                break;
        }
        // Consuming ACTION_DOWN keeps the later events of the gesture coming to this panel.
        return true;
    }

    @Override
    public void onClick(View v) {
        if (chatView == null) return;
        int id = v.getId();
        if (id == R.id.btn_send_tv) {
            chatView.sendText();
        } else if (id == R.id.btn_add_iv) {
            // Toggles: MORE closes back to NONE, and any other mode opens MORE.
            setInputMode(inputMode == InputMode.MORE ? InputMode.NONE : InputMode.MORE);
        } else if (id == R.id.btn_voice_iv) {
            setInputMode(InputMode.VOICE);
        } else if (id == R.id.btn_keyboard_iv) {
            setInputMode(InputMode.TEXT);
        } else if (id == R.id.btn_face_iv) {
            // Toggles back to TEXT rather than NONE, which reopens the keyboard.
            setInputMode(inputMode == InputMode.EMOTICON ? InputMode.TEXT : InputMode.EMOTICON);
        } else if (id == R.id.btn_image_tv) {
            chatView.sendImage();
        } else if (id == R.id.btn_photo_tv) {
            chatView.sendPhoto();
        } else if (id == R.id.btn_gift_tv) {
            // Closes the panels and the keyboard before the gift view is asked for.
            setInputMode(InputMode.NONE);
            chatView.showGift();
        } else if (id == R.id.btn_gang_up_tv) {
            chatView.sendGangUp();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * 有字时显示"发送"，并告诉对方正在输入
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // setText fires this too, so text put in by code also shows send and reports typing.
        setSendVisible(s.length() > 0);
        if (s.length() > 0 && chatView != null) chatView.sending();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
