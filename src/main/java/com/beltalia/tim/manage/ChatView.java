/*
 * Callbacks through which the chat presenter and the input bar drive the chat screen. They cover
 * showing one or many messages, showing a revoked message by its locator, and clearing all
 * messages. They also report send success or failure with the message concerned, restore a draft,
 * and carry the input bar's actions for text, media, voice, games, gifts and toasts.
 */
package com.beltalia.tim.manage;

import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageLocator;

import java.util.List;

/**
 * The chat screen as the chat presenter and the input bar see it.
 */
public interface ChatView extends MvpView {
    void showMessage(TIMMessage message);

    void showMessage(List<TIMMessage> messages);

    void showRevokeMessage(TIMMessageLocator timMessageLocator);

    void clearAllMessage();

    void onSendMessageSuccess(TIMMessage message);

    void onSendMessageFail(int code, String desc, TIMMessage message);

    void showDraft(TIMMessageDraft draft);

    void sendText();

    void sendImage();

    void sendPhoto();

    void sendFile();

    void sendVideo(String fileName);

    void videoAction();

    void sending();

    void showToast(String msg);

    void startSendVoice();

    void endSendVoice();

    void cancelSendVoice();

    void sendGame();

    void showGift();

    void sendGangUp();
}
