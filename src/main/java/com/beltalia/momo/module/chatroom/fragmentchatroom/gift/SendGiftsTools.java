/*
 * Sends chat-room gifts in batches. click checks the free-gift stock, then either merges a repeat
 * of the same gift to the same recipients into the pending batch, or asks the server for the
 * current balance and starts a new batch. setCount checks the backpack or the diamond/gold balance
 * locally, plays the local animation and updates the shown balances, and sendGift starts a 2500 ms
 * TimeCount whose finish makes sendHttp post the accumulated giftCount in one request.
 * sendGiftsInfo keeps the last batch's recipients, gift, time and remaining balance for merged
 * taps, while isClickGift blocks a second balance request when one is pending.
 */
package com.beltalia.momo.module.chatroom.fragmentchatroom.gift;

import android.content.Intent;
import android.widget.TextView;

import com.beltalia.base_util.utils.EventBase;
import com.beltalia.base_util.utils.EventBusUtil;
import com.beltalia.momo.common.http.NetWorkManager;
import com.beltalia.momo.common.http.schedulers.SchedulerProvider;
import com.beltalia.momo.common.manage.App;
import com.beltalia.momo.common.tools.IdentificationTools;
import com.beltalia.momo.common.tools.MyTools;
import com.beltalia.momo.common.tools.ToastUtil;
import com.beltalia.momo.common.tools.time.TimeCount;
import com.beltalia.momo.common.tools.time.TimeCountListener;
import com.beltalia.momo.common.view.dialog.MyDialog;
import com.beltalia.momo.common.view.dialog.MyDialogListener;
import com.beltalia.momo.entity.GetSendGiftData;
import com.beltalia.momo.entity.SendGiftBean;
import com.beltalia.momo.entity.SendGiftInfo;
import com.beltalia.momo.entity.SendGiftsInfo;
import com.beltalia.momo.module.chatroom.ActivityChatRoom;
import com.beltalia.momo.module.my.view.ActivityBayCoin;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

public class SendGiftsTools {

    private ActivityChatRoom activity;
    /**
     * False while a balance request is pending; every outcome of that request sets it back to
     * true.
     */
    private boolean isClickGift = true;
    /**
     * Per-recipient count of the current batch: set to the tapped count on a fresh send and raised
     * by voNum on each merged tap, then sent by sendHttp.
     */
    private int giftCount = 0;
    /**
     * Pending flush timer; null once it has finished or been cancelled.
     */
    private TimeCount timeTools;
    private CompositeDisposable cd = new CompositeDisposable();
    /**
     * Snapshot of the last batch, used to detect repeats and as their balance source.
     */
    private SendGiftsInfo sendGiftsInfo;
    private TextView tvSendGift;//发送

    /**
     * Entry point for one tap on the send button; tvSendGift is relabelled while a request is
     * pending and restored afterwards.
     */
    public void click(ActivityChatRoom activity, SendGiftInfo sendGiftInfo, String toUserID, String name, String headPic, TextView tvSendGift) {
        this.activity = activity;
        this.tvSendGift = tvSendGift;
        //判断是否是免费礼物
        int myNum = 0;
        // Free gifts are checked against the local stock giftTime.mun: asking for more than is
        // held, or holding none, shows a toast and sends nothing. Example: num "3" with mun 2 is
        // refused.
        if (sendGiftInfo.is_send != null && sendGiftInfo.is_send.equals("1")) {
            myNum = (int) Double.parseDouble(sendGiftInfo.num);
            if (App.application.giftTime.mun <myNum) {
                //本地做判断
                ToastUtil.show("礼物个数不足~");
                return;
            }
            if (App.application.giftTime.mun<1){
                ToastUtil.show("请等待3分钟获得免费礼物");
                return;
            }
            EventBusUtil.sendEvent(new EventBase<Integer>(1048596, myNum));
        }


        // Gold gifts copy their gold price into money, so every later price check uses gold.
        if (sendGiftInfo.giftType.equals("2")) {
            sendGiftInfo.money = sendGiftInfo.gold;//金币
        }
        long currTime = System.currentTimeMillis();
        // A repeat is the same recipient string and the same gift id within 2500 ms of the last
        // batch time. It skips the server and reuses the remaining counts stored in sendGiftsInfo.
        // oldTime moves on each merge, so taps at 1000, 3000 and 4000 ms all merge.
        if (sendGiftsInfo != null && sendGiftsInfo.oldToUserID.equals(toUserID)) { //判断是否对同一个角色
            if ((currTime - sendGiftsInfo.oldTime) < 2500 && sendGiftsInfo.oldGiftID.equals(sendGiftInfo.giftId)) {
                //判断的 是同一个角色在2.5秒内发送的同一种礼物
                setCount((int) Double.parseDouble(sendGiftInfo.money), Integer.parseInt(sendGiftInfo.num), sendGiftsInfo.myNum,
                        sendGiftsInfo.myDiamond, currTime, toUserID, sendGiftInfo, name, headPic, true);

                return;
            }
        }

        // Any other gift or recipient within 2500 ms of the last batch is refused with a toast.
        if (sendGiftsInfo != null && System.currentTimeMillis() - sendGiftsInfo.oldTime < 2500) {
            ToastUtil.show("正在发送礼物请稍后...");
            return;
        }

        if (isClickGift) {
            isClickGift = false;
            tvSendGift.setText("赠送中...");
            // Calls onFinish on any pending timer before a new batch starts.
            if (timeTools != null) {
                timeTools.onFinish();
            }
            String roomID = "";
            // The room id stays empty if any link of the room data chain throws.
            try {
                roomID = activity.roomData.getRoom_main_info().getChat_info().getRoom_id() + "";

            } catch (Exception e) {
                e.printStackTrace();
            }
            cd.add(NetWorkManager.getApi().getmydiamond(sendGiftInfo.giftId, toUserID + "", roomID).compose(SchedulerProvider.getInstance().applySchedulers()).subscribe(result -> {
                if (result.getStatus() == 1) {

                    try {
                        GetSendGiftData getSendGiftData = result.getResult();
                        // Fractional prices are truncated through the double parse, e.g. "9.9"
                        // becomes 9.
                        int money = (int) Double.parseDouble(sendGiftInfo.money);

                        int count = Integer.parseInt(sendGiftInfo.num);
                        int firePower = 0;
                        // Category "3" takes the server's backpack count as the available stock;
                        // diamond gifts (type "1") and gold gifts (type "2") take the matching
                        // balance instead.
                        if (sendGiftInfo.gift_cat != null && sendGiftInfo.gift_cat.equals("3")) {

                            if (getSendGiftData.my_num != null && !getSendGiftData.my_num.equals(""))
                                firePower = Integer.parseInt(getSendGiftData.my_num);
                        }
                        int diamond = 0;
                        if (sendGiftInfo.giftType.equals("1")) {
                            if (getSendGiftData.diamond != null && !getSendGiftData.diamond.equals(""))
                                diamond = Integer.parseInt(getSendGiftData.diamond);
                        } else if (sendGiftInfo.giftType.equals("2")) {
                            if (getSendGiftData.gold != null && !getSendGiftData.gold.equals(""))
                                diamond = Integer.parseInt(getSendGiftData.gold);
                        }
                        giftCount = count;
                        setCount(money, count, firePower, diamond, currTime, toUserID, sendGiftInfo, name, headPic, false);
                    } catch (NumberFormatException e) {
                        isClickGift = true;
                        tvSendGift.setText("赠送");
                        e.printStackTrace();

                    }
                } else if (result.getStatus() == -1) {
                    // Status -1 shows a verification prompt; button 1 starts
                    // IdentificationTools.sendSMHttp.
                    isClickGift = true;
                    tvSendGift.setText("赠送");
                    MyDialog myDialog = new MyDialog(activity, null, "为了保障你的资金安全，请先进行实人认证", "取消", "确定", which -> {
                        if (which == 1) {
                            IdentificationTools.sendSMHttp(activity, null);
                        }
                    });
                } else {
                    isClickGift = true;
                    tvSendGift.setText("赠送");
                    ToastUtil.show(result.getText());
                }
                // Clears the finished request so cd holds at most the current one.
                cd.clear();
            }, throwable -> {
                cd.clear();
                isClickGift = true;
                tvSendGift.setText("赠送");
            }));
        }
    }

    /**
     * @param money     这个礼物价格
     * @param voNum     这个礼物数量
     * @param myVo_num  我本地的数量
     * @param myDiamond 我当前钻石
     * @param currTime  当前时间
     * @param toUserID  目前赠送的人
     * @param sendGiftInfo  礼物描述
     * @param toName    赠送的人名字
     * @param headPic   赠送的人头像
     * @param isRepeat  是否重复赠送
     */
    private void setCount(int money, int voNum, int myVo_num,
                          int myDiamond, long currTime, String toUserID, SendGiftInfo sendGiftInfo, String toName, String headPic, boolean isRepeat) {
        // Total items is recipient count times the per-recipient count, e.g. "11,12,13" with 2
        // each gives 6.
        int sendNum = MyTools.splitString(",", toUserID).length * voNum;
        if (sendGiftInfo.gift_cat != null && sendGiftInfo.gift_cat.equals("3")) {
            // A positive shortfall means too few items in the backpack, e.g. 6 needed with 5 held
            // gives 1 and is refused; otherwise -num is what remains, e.g. 10 held leaves 4.
            int num = sendNum - myVo_num;
            if (num > 0) {
                ToastUtil.show("背包中数量不足~快去寻宝吧");
                if (isRepeat) {
                    if (timeTools != null) {
                        timeTools.onFinish();
                    }
                }
                isClickGift = true;
                tvSendGift.setText("赠送");
                return;
            } else {
                SendGiftsInfo sendGiftsInfo = new SendGiftsInfo();
                sendGiftsInfo.oldTime = currTime;
                sendGiftsInfo.oldToUserID = toUserID;
                sendGiftsInfo.oldGiftID = sendGiftInfo.giftId;
                sendGiftsInfo.myDiamond = myDiamond;
                sendGiftsInfo.myNum = -num;
                sendGiftsInfo.name = toName;
                sendGiftsInfo.headPic = headPic;
                sendGiftsInfo.icon = sendGiftInfo.icon;
                sendGiftsInfo.money = sendGiftInfo.money;
                sendGiftsInfo.image_file = sendGiftInfo.image_file;
                //本地调用 自己发送礼物动画
                activity.chatRoomModle.setGiftAnimation(voNum + "", toName, headPic, sendGiftInfo.icon, sendGiftInfo.money, toUserID, sendGiftInfo.image_file, "2", sendGiftInfo.name);
                // On a merged tap the batch grows and the old timer is cancelled; sendGift starts
                // a new one, so the 2500 ms wait restarts at each tap.
                if (isRepeat) {
                    giftCount = giftCount + voNum;
                    if (timeTools != null) {
                        timeTools.cancel();
                        timeTools = null;
                    }
                }
                sendGift(sendGiftsInfo, sendGiftInfo);

            }
        } else {
            // The long product is checked first, so totals of 2,100,000,000 or more never reach
            // the int multiplication on the right. Example: price 10 for 6 items with a balance of
            // 50 needs 60, so the recharge prompt opens.
            if ((long) sendNum * money >= 2100000000L || myDiamond < money * sendNum) {
                startActivity(sendGiftInfo.giftType);
                if (isRepeat) {
                    if (timeTools != null) {
                        timeTools.onFinish();
                    }
                }
                isClickGift = true;
                tvSendGift.setText("赠送");
                return;
            } else {
                SendGiftsInfo sendGiftsInfo = new SendGiftsInfo();
                sendGiftsInfo.oldTime = currTime;
                sendGiftsInfo.oldToUserID = toUserID;
                sendGiftsInfo.oldGiftID = sendGiftInfo.giftId;
                // Remaining balance after this tap; merged taps check against it.
                sendGiftsInfo.myDiamond = myDiamond - money * sendNum;
                sendGiftsInfo.myNum = 0;
                sendGiftsInfo.name = toName;
                sendGiftsInfo.headPic = headPic;
                sendGiftsInfo.icon = sendGiftInfo.icon;
                sendGiftsInfo.money = sendGiftInfo.money;
                sendGiftsInfo.image_file = sendGiftInfo.image_file;
                //本地调用 自己发送礼物动画
                activity.chatRoomModle.setGiftAnimation(voNum + "", toName, headPic, sendGiftInfo.icon, sendGiftInfo.money, toUserID, sendGiftInfo.image_file, "2", sendGiftInfo.name);
                if (isRepeat) {
                    giftCount = giftCount + voNum;
                    if (timeTools != null) {
                        timeTools.cancel();
                        timeTools = null;
                    }
                }
                sendGift(sendGiftsInfo, sendGiftInfo);

            }
        }

    }

    /**
     * Shows the insufficient-balance dialog for gold ("2") or diamonds ("1"); for diamonds, button
     * 1 opens ActivityBayCoin.
     */
    private void startActivity(String type) {
        if (type.equals("2")) {
            MyDialog myDialog = new MyDialog(activity, null, "金币余额不足", "取消", "充值", new MyDialogListener() {
                @Override
                public void onClick(int which) {

                }
            });
        } else if (type.equals("1")) {
            MyDialog myDialog = new MyDialog(activity, null, "您的钻石余额不足", "取消", "充值", new MyDialogListener() {
                @Override
                public void onClick(int which) {
                    if (which == 1) {
                        activity.startActivity(new Intent(activity, ActivityBayCoin.class));
                    }
                }
            });

        }

    }

    /**
     * Stores the batch, shows the new counts and balances at once, and starts a 2500 ms timer with
     * 1000 ms ticks; when it finishes, the batch is posted and the timer dropped.
     */
    private void sendGift(SendGiftsInfo sendGiftsInfo, SendGiftInfo sendGiftInfo) {
        this.sendGiftsInfo = sendGiftsInfo;
        //刷新 UI
        activity.chatRoomModle.module.restData(this.sendGiftsInfo.oldGiftID, this.sendGiftsInfo.myNum + "", sendGiftInfo.gift_cat);
        if (sendGiftInfo.giftType.equals("1")) {
            activity.chatRoomModle.module.DiamondYue(this.sendGiftsInfo.myDiamond + "");

        } else if (sendGiftInfo.giftType.equals("2")) {
            activity.chatRoomModle.module.JingBiYue(this.sendGiftsInfo.myDiamond + "");
        }
        timeTools = new TimeCount("second", 2500, 1000, null, new TimeCountListener() {
            @Override
            public void onListenerFinish() {
                sendHttp(sendGiftInfo);
                if (timeTools != null) {
                    timeTools.cancel();
                    timeTools = null;
                }
            }
        });
        timeTools.start();
    }

    /**
     * @param sendGiftInfo 礼物描述
     */
    private void sendHttp(SendGiftInfo sendGiftInfo) {
        // The request takes the gift id and recipients from the stored batch and the accumulated
        // giftCount as num, e.g. three merged taps of 1 send "3".
        SendGiftInfo giftInfo = new SendGiftInfo();
        giftInfo.giftId = sendGiftsInfo.oldGiftID;
        giftInfo.num = giftCount + "";
        giftInfo.giftType = sendGiftInfo.giftType;
        giftInfo.gift_cat = sendGiftInfo.gift_cat;
        String roomID = "";
        try {
            roomID = activity.roomData.getRoom_main_info().getChat_info().getRoom_id() + "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        cd.add(NetWorkManager.getApi().givingGift(giftInfo.giftId, giftInfo.num, sendGiftsInfo.oldToUserID, roomID, giftInfo.gift_cat)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(result -> {
                            if (result.getStatus() == 1) {
                                "1".equals(sendGiftInfo.is_send);
                                // On success the backpack count shown is replaced with the
                                // server's my_num.
                                activity.chatRoomModle.module.restData(sendGiftsInfo.oldGiftID, ((SendGiftBean) result.getResult()).my_num, sendGiftInfo.gift_cat);

                                String names = "" + sendGiftsInfo.name;
                                MyTools.splitString("，", names);
                                String[] toUserIDs = MyTools.splitString(",", "" + sendGiftsInfo.oldToUserID);
                                // When isAllMai is "2" the animation names all guests on mic as
                                // the recipient; otherwise it uses the stored name. Either way it
                                // passes "1" instead of the "2" used for the local animation.
                                if (toUserIDs != null && toUserIDs.length > 0 && sendGiftInfo.isAllMai != null && sendGiftInfo.isAllMai.equals("2")) {
                                    activity.chatRoomModle.setGiftAnimation(giftCount + "", "所有麦上嘉宾", sendGiftsInfo.headPic, sendGiftsInfo.icon, sendGiftsInfo.money, sendGiftsInfo.oldToUserID + "", sendGiftsInfo.image_file, "1", sendGiftInfo.name);
                                } else {
                                    activity.chatRoomModle.setGiftAnimation(giftCount + "", sendGiftsInfo.name + "", sendGiftsInfo.headPic, sendGiftsInfo.icon, sendGiftsInfo.money, sendGiftsInfo.oldToUserID + "", sendGiftsInfo.image_file, "1", sendGiftInfo.name);

                                }
                                EventBusUtil.sendEvent(new EventBase<Integer>(1048595));

                            } else {

                                ToastUtil.show(result.getText());
                            }

                            // The button is re-enabled after any response, successful or not.
                            isClickGift = true;
                            tvSendGift.setText("赠送");


                            cd.clear();
                        }, ex -> {
                            cd.clear();

                            isClickGift = true;
                            tvSendGift.setText("赠送");

                        }
                )
        );
    }


    /**
     * Calls onFinish on any pending timer and drops it, so no later batch can use it.
     */
    public void close() {
        if (timeTools != null) {
            timeTools.onFinish();
            timeTools = null;
        }
    }


}
