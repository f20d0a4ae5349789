/*
 * Runs gift sending inside a private chat. It wraps a GiftView built inside the given layout, and
 * when that view reports a send it calls the givingGift API. On success it updates the gift count,
 * turns the gift info plus the receiver name into an extroInfo, passes it to SendGiftCallback and
 * posts an EventBus event. isClickGift lets only one request be in flight at a time. isOpen
 * records whether the gift data has finished loading: setGift either shows the panel directly or
 * first loads data, and the finish listener then shows it. closeGift hides the panel again.
 */
package com.beltalia.momo.module.msg.im.manage;

import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.beltalia.base_util.utils.EventBase;
import com.beltalia.base_util.utils.EventBusUtil;
import com.beltalia.momo.common.base.HttpResult;
import com.beltalia.momo.common.http.NetWorkManager;
import com.beltalia.momo.common.http.schedulers.SchedulerProvider;
import com.beltalia.momo.common.tools.ToastUtil;
import com.beltalia.momo.entity.MessageBean;
import com.beltalia.momo.entity.SendGiftBean;
import com.beltalia.momo.entity.SendGiftInfo;
import com.beltalia.momo.module.chatroom.fragmentchatroom.gift.GiftView;
import com.beltalia.momo.module.msg.im.view.ChatInput;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

/**
 * 私聊中送礼物的工具类
 */
public class MsgGiftTools {


    private final RelativeLayout rlgift;
    private GiftView giftView;
    private ChatInput chatInput;
    private String receiverName;
    private CompositeDisposable cd = new CompositeDisposable();
    private String userId;
    /**
     * Cleared before a request starts and set back to true in both the success and error handlers.
     * Sends made while a request is pending are silently dropped.
     */
    private boolean isClickGift = true;
    /**
     * Set to true only by the HTTP-finish listener and never reset in this class. Once data has
     * loaded, later setGift calls just toggle visibility without reloading.
     */
    boolean isOpen = false;
    private SendGiftCallback sendGiftCallback;


    public MsgGiftTools(RelativeLayout rlgift, ChatInput chatInput, String userId, FragmentActivity activity, SendGiftCallback sendGiftCallback) {
        this.sendGiftCallback = sendGiftCallback;
        this.rlgift = rlgift;
        this.giftView = new GiftView(activity, rlgift);
        this.chatInput = chatInput;
        this.userId = userId;

        // Listeners are attached during construction, so they are already in place before the
        // first setGift triggers setData.
        setListener();
    }


    private void setListener() {
        giftView.setOnSendGiftListener(new GiftView.OnSendGiftListener() {
            @Override
            public void onSendGift(SendGiftInfo sendGiftInfo) {
                if (isClickGift) {
                    isClickGift = false;
                    cd.add(NetWorkManager
                            .getApi()
                            .givingGift(sendGiftInfo.giftId, sendGiftInfo.num, userId, "0", sendGiftInfo.gift_cat)
                            .compose(SchedulerProvider
                                    .getInstance()
                                    .<HttpResult<SendGiftBean>>applySchedulers())
                            .subscribe(r -> {
                                // The flag is reset before the status check, so a rejected gift
                                // still allows the next attempt.
                                isClickGift = true;
                                // Only status 1 counts as success; any other status shows the
                                // server's text as a toast.
                                if (r.getStatus() == 1) {
                                    SendGiftBean bean = r.getResult();
                                    if (null != giftView) {
                                        // my_num from the response replaces the count the view
                                        // shows for that gift in its category.
                                        giftView.setGiftNumber(sendGiftInfo.giftId, bean.my_num, sendGiftInfo.gift_cat);
                                    }
                                    startSendGift(sendGiftInfo);

                                    EventBusUtil.sendEvent(new EventBase<>(16777239));
                                } else {
                                    ToastUtil.show(r.getText());
                                }
                                // At most one givingGift subscription exists at a time, so
                                // clearing the container disposes only the request that just
                                // finished.
                                cd.clear();
                            }, e -> {
                                cd.clear();
                                isClickGift = true;
                                Log.e("MsgGiftTools", "givingGift failed", e);
                                ToastUtil.show(e.getMessage() != null ? e.getMessage() : e.toString());
                            }));
                }
            }
        });

        giftView.setOnHttpFinishListener(new GiftView.OnHttpFinishListener() {
            @Override
            public void onFinish() {
                chatInput.rlGiftPlaceholder.setVisibility(View.VISIBLE);
                rlgift.setVisibility(View.VISIBLE);
                isOpen = true;
            }
        });

        giftView.setTvTimeListerer((cv, endUpdateTime) -> {

        });
    }


    /**
     * Must be called before a send; otherwise startSendGift copies a null receiverName into the
     * extroInfo.
     */
    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }


    private void startSendGift(SendGiftInfo sendGiftInfo) {
        Gson gson = new Gson();
        MessageBean.extroInfo mExtroInfo = new MessageBean.extroInfo();
        mExtroInfo.gift_icon = sendGiftInfo.icon;
        mExtroInfo.receiverName = receiverName;
        mExtroInfo.gift_name = sendGiftInfo.name;
        mExtroInfo.num = sendGiftInfo.num;
        mExtroInfo.image_file = sendGiftInfo.image_file;
        mExtroInfo.money = sendGiftInfo.money;

        setAnimation(mExtroInfo);
        // The callback runs only after the server has confirmed the gift.
        sendGiftCallback.sendGiftHttpSuccess(mExtroInfo);

    }

    public void setAnimation(MessageBean.extroInfo mExtroInfo) {
    }


    /**
     * On the first call setData loads the gift data, and the panel appears later via onFinish.
     * After that, the panel and placeholder are shown at once.
     */
    public void setGift() {
        if (isOpen) {
            rlgift.setVisibility(View.VISIBLE);
            chatInput.rlGiftPlaceholder.setVisibility(View.VISIBLE);
        } else {
            giftView.setData();
        }
    }

    public void closeGift() {
        if (null != giftView) {
            giftView.setCloseGiftCountListView();
        }
        chatInput.rlGiftPlaceholder.setVisibility(View.GONE);

        // The placeholder is GONE and releases its space, while the gift layout stays INVISIBLE
        // and keeps its space in the layout.
        rlgift.setVisibility(View.INVISIBLE);
    }

    public void setYue() {
        if (null != giftView) {
            giftView.setYue();
        }
    }


    public interface SendGiftCallback {
        void sendGiftHttpSuccess(MessageBean.extroInfo mExtroInfo);
    }
}
