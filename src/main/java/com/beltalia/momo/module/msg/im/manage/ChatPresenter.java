/*
 * Connects one chat screen to the IM conversation picked by type and peer. start subscribes to the
 * shared MessageEvent and RefreshEvent observables, loads the newest page and shows any draft.
 * stop unsubscribes and should follow every start, since the shared events keep a reference to
 * each observer. Paging, sending, revoking and read marks go to the conversation. Results return
 * to the ChatView through callbacks, or through update, which filters new messages down to this
 * conversation.
 */
package com.beltalia.momo.module.msg.im.manage;

import com.beltalia.tim.manage.ChatView;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMMessageLocator;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 聊天界面逻辑: 一个会话的收发、历史消息、撤回和已读
 */
public class ChatPresenter implements Observer {

    /** 每次取的历史消息条数 */
    private static final int LAST_MESSAGE_NUM = 20;
    private final ChatView view;
    private final TIMConversation conversation;
    /**
     * True while a page request is out; it is set before the call and cleared in both callbacks.
     */
    private boolean isGetingMessage = false;

    public ChatPresenter(ChatView view, String identify, TIMConversationType type) {
        this.view = view;
        conversation = TIMManager.getInstance().getConversation(type, identify);
    }

    /**
     * 开始监听新消息、撤回和会话刷新，显示草稿并取最近的消息
     */
    public void start() {
        MessageEvent.getInstance().addObserver(this);
        RefreshEvent.getInstance().addObserver(this);
        getMessage(null, false);
        if (conversation.hasDraft()) {
            view.showDraft(conversation.getDraft());
        }
    }

    public void stop() {
        MessageEvent.getInstance().deleteObserver(this);
        RefreshEvent.getInstance().deleteObserver(this);
    }

    /**
     * 取 message 之前的一页消息(为 null 时取最新的一页)。isMore 为向上翻页: 没有锚点的消息时不取，
     * 以免把最新一页再加一遍
     */
    public void getMessage(TIMMessage message, boolean isMore) {
        // A call made while a page is still loading is dropped, not queued.
        if (isGetingMessage || (isMore && message == null)) return;
        isGetingMessage = true;
        conversation.getMessage(LAST_MESSAGE_NUM, message, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int i, String s) {
                // A failed page is not reported to the view; clearing the flag lets the next call
                // try again.
                isGetingMessage = false;
            }

            @Override
            public void onSuccess(List<TIMMessage> timMessages) {
                isGetingMessage = false;
                view.showMessage(timMessages);
            }
        });
    }

    /**
     * 发送消息: 先显示(发送中)，结果回报给界面
     */
    public void sendMessage(final TIMMessage message) {
        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                // The view gets the message it passed in, since the error callback carries only a
                // code and a description.
                view.onSendMessageFail(code, desc, message);
            }

            @Override
            public void onSuccess(TIMMessage msg) {
                // 发送成功后刷新一遍列表，更新状态
                MessageEvent.getInstance().onNewMessage(null);
                view.onSendMessageSuccess(msg);
            }
        });
        // Called right after the send starts rather than from a callback, so MessageEvent hears of
        // the message before the result arrives.
        MessageEvent.getInstance().onNewMessage(message);
    }

    /**
     * 只发给在线的对方，不存(如"正在输入")
     */
    public void sendOnlineMessage(TIMMessage message) {
        // Both callbacks are empty, so the outcome of an online-only send is never reported.
        conversation.sendOnlineMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(TIMMessage msg) {
            }
        });
    }

    public void revokeMessage(final TIMMessage message) {
        conversation.revokeMessage(message, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                view.showToast(desc);
            }

            @Override
            public void onSuccess() {
                view.showRevokeMessage(new TIMMessageLocator(message));
            }
        });
    }

    /**
     * 本会话的消息全部标记已读
     */
    public void readMessages() {
        conversation.setReadMessage(null, null);
    }

    /**
     * 新消息(本会话的，或为 null 时只刷新)、撤回和整体刷新
     */
    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof MessageEvent) {
            if (data instanceof TIMMessageLocator) {
                view.showRevokeMessage((TIMMessageLocator) data);
            } else if (data == null) {
                view.showMessage((TIMMessage) null);
            } else if (data instanceof TIMMessage) {
                TIMMessage msg = (TIMMessage) data;
                TIMConversation c = msg.getConversation();
                // A message without a conversation is always shown. Otherwise both type and peer
                // must match, so a message from the same peer in another conversation type is
                // filtered out.
                if (c == null || (c.getType() == conversation.getType() && conversation.getPeer().equals(c.getPeer()))) {
                    view.showMessage(msg);
                }
            }
        } else if (observable instanceof RefreshEvent && data == null) {
            // Only RefreshEvent's full refresh, with null data, reaches here; the list passed by
            // onRefreshConversation is ignored. The shown list is cleared before the newest page
            // is fetched again.
            view.clearAllMessage();
            getMessage(null, false);
        }
    }
}
