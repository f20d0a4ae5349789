/*
 * Connects the chat room's gift panel to gift sending and to the gift effects for one
 * ActivityChatRoom. setGiftAdapter builds the GiftModuleRoom and routes its send clicks. The
 * all-mic target "-1" posts givingGift here, writes the new stock back to the panel and then calls
 * setGiftAnimation, while other targets go through SendGiftsTools. setGiftAnimation builds a type
 * 2 RtmMsg and sends it through the fragment's rtmView, then plays the full-screen SVGA, the
 * banner and the small-gift animation depending on isNeedHasGift and the target. The players are
 * created lazily and released, together with any pending request, by closevgaPlayer.
 */
package com.beltalia.momo.module.chatroom.fragmentchatroom.gift;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltalia.base_util.utils.EventBase;
import com.beltalia.base_util.utils.EventBusUtil;
import com.beltalia.base_util.utils.SP;
import com.beltalia.momo.common.base.BaseActivity;
import com.beltalia.momo.common.http.NetWorkManager;
import com.beltalia.momo.common.http.schedulers.SchedulerProvider;
import com.beltalia.momo.common.manage.App;
import com.beltalia.momo.common.tools.ToastUtil;
import com.beltalia.momo.entity.SendBarrageBean;
import com.beltalia.momo.entity.SendGiftBean;
import com.beltalia.momo.module.chatroom.ActivityChatRoom;
import com.beltalia.momo.module.chatroom.agorartm.RtmMsg;
import com.beltalia.momo.module.chatroom.agorartm.SVGAPlayer;
import com.beltalia.momo.module.chatroom.agorartm.SVGAPlayer2;
import com.beltalia.momo.module.chatroom.agorartm.SmallGiftAnimater;
import com.opensource.svgaplayer.SVGAImageView;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

public class ChatRoomModle {
    private SmallGiftAnimater smallGiftAnimater;
    public SVGAPlayer svgaPlayer;
    public SVGAPlayer2 svgaPlayer2;
    public GiftModuleRoom module;
    private String room_id;
    private ActivityChatRoom activity;
    /**
     * Holds the in-flight all-mic request; it is cleared on success, on error and in
     * closevgaPlayer.
     */
    private CompositeDisposable cd;
    /**
     * False while an all-mic request is pending, so repeated taps send nothing; reset on success,
     * on error and on close.
     */
    private boolean isClickGift = true;
    private SendGiftsTools sendGiftsTools;
    public ChatRoomModle(ActivityChatRoom activity) {
        cd = new CompositeDisposable();
        this.activity = activity;
        // The room id is read once here and sent with every all-mic request; roomData must already
        // be loaded because the chain is dereferenced at once.
        room_id = activity.roomData.getRoom_main_info().getChat_info().getRoom_id() + "";
    }
    /**
     * Must run before any gift is sent and before setGiftAnimation, which reads module.tyGiftNum.
     */
    public void setGiftAdapter() {
        module = new GiftModuleRoom(activity);
        TextView tvSendGift = module.giftView.tvSendGift;
        sendGiftsTools = new SendGiftsTools();
        module.setOnItemClickListener((info, user, name, head_pic) -> {
            // The button text is replaced while the request runs. Targets other than "-1" are
            // handed to SendGiftsTools along with the same button view.
            if (user.equals("-1")) {//全麦送
                //单独处理
                if (isClickGift) {
                    isClickGift = false;
                    tvSendGift.setText("赠送中...");
                    cd.add(NetWorkManager.getApi().givingGift(info.giftId, info.num, user, room_id, info.gift_cat)
                            .compose(SchedulerProvider.getInstance().applySchedulers())
                            .subscribe(result -> {

                                if (result.getStatus() == 1) {
                                    SendGiftBean giftBean = result.getResult();
                                    // On status 1 the returned my_num is written back into the
                                    // panel. The animation is then sent with isNeedHasGift "0", so
                                    // the banner and the small-gift path always run for an all-mic
                                    // send.
                                    activity.chatRoomModle.module.restData(info.giftId, giftBean.my_num, info.gift_cat);
                                    setGiftAnimation("" + info.num, name, head_pic, info.icon, info.money, user, info.image_file, "0", info.name);
                                    EventBusUtil.sendEvent(new EventBase<>(1048595));
                                } else {
                                    ToastUtil.show(result.getText());

                                }
                                isClickGift = true;
                                tvSendGift.setText("赠送");
                                // Clearing the container disposes this finished subscription and
                                // leaves cd empty for the next send.
                                cd.clear();
                            }, throwable -> {
                                cd.clear();
                                isClickGift = true;
                                tvSendGift.setText("赠送");
                            }));
                }
            } else {
                sendGiftsTools.click(activity, info, user, name, head_pic, tvSendGift);

            }
        });
    }

    /**
     * With isNeedHasGift "1" and a single recipient, the message is sent and an SVGA effect plays
     * if image_file is set, but the method returns before the banner. With "0", or with "1" and
     * sendId "-1", it goes on to showGift and setGiftAnimator.
     */
    public void setGiftAnimation(String num, String name, String head_pic, String icon, String money, String sendId, String image_file, String isNeedHasGift, String giftName) {
        RtmMsg msg = activity.fragmentCR.rtmView.createUser();
        msg.type = 2;
        //此处已添加时间差
        msg.timestamp = System.currentTimeMillis() + App.application.getTimeDifference();
        RtmMsg.GiveUser user = new RtmMsg.GiveUser();
        user.head_pic = head_pic;
        // A sendId of "-1" shows a fixed all-mic label as the receiver; otherwise the passed name
        // is shown.
        if (sendId.equals("-1")){
            user.nickname = "所有麦上嘉宾";
        }else {
            user.nickname = name;
        }
        user.user_id = sendId;
        msg.give_user = user;
        RtmMsg.GiftBean gift = new RtmMsg.GiftBean();
        gift.icon = icon;
        gift.name = giftName;
        gift.gift_file = image_file;
        gift.isShow = isNeedHasGift;
        gift.num = num;
        msg.gift = gift;
        // A null or empty effect file gives gift_type "1" (small gift), and anything else gives
        // "2" (SVGA); setGiftAnimator branches on this value.
        if (image_file == null ||image_file.equals("")){
            msg.gift.gift_type = "1";
        }else {
            msg.gift.gift_type = "2";
        }
        // A failed send only shows a toast; the local effects below still run.
        try {
            activity.fragmentCR.rtmView.sendMsg(msg);
        } catch (Exception e) {
            ToastUtil.show("发送礼物失败001");
            e.printStackTrace();
        }
        TextView tyGiftNum = module.tyGiftNum;
        if (isNeedHasGift.equals("1") ) {
            if (msg.gift.gift_type.equals("2")) {
               toggleGiftImage(msg.gift.gift_file);
            }
        }

        if (isNeedHasGift.equals("1") &&!sendId.equals("-1")) {
            return;
        }
        creatAnimation();
        // msg.user comes from rtmView.createUser, so the banner takes the sender from that object
        // and the receiver from give_user.
        activity.showGift(msg.user.getHead_pic(), msg.user.getNickname(), msg.give_user.nickname, gift.icon, gift.num);
        setGiftAnimator(msg);
    }
    /**
     * Builds the small-gift animator and the full-screen SVGAPlayer in rlBigGiftAnimator only when
     * they are missing; closevgaPlayer nulls the player, so the next call rebuilds it.
     */
    public void creatAnimation(){
        if (smallGiftAnimater == null) {
            smallGiftAnimater = new SmallGiftAnimater(activity);
        }
        if (svgaPlayer == null){
            WeakReference<ActivityChatRoom> weak = new WeakReference<>(activity);
            BaseActivity activity = weak.get();
            if (activity !=null){
                svgaPlayer =new SVGAPlayer(activity,this.activity.rlBigGiftAnimator);
                svgaPlayer.initSVGAPlayer(false);
            }
        }
    }
    /**
     * Creates SVGAPlayer2 in rlSvg on the first call only; views passed to later calls are ignored
     * until closevgaPlayer resets it. toggleGiftImage2 relies on this having run.
     */
    public void creatAnimation2(SVGAImageView svgaImg, TextView tvNameGift, TextView tvGiftNum, ImageView gift, TextView btnName, TextView btnMoney, TextView tvName,LinearLayout llRoot){
        if (svgaPlayer2 == null) {
            WeakReference<ActivityChatRoom> weak = new WeakReference<>(activity);
            BaseActivity activity = weak.get();
            if (activity != null) {
                svgaPlayer2 = new SVGAPlayer2(activity, this.activity.rlSvg, svgaImg);
                svgaPlayer2.initSVGAPlayer( false);
                svgaPlayer2.setView( tvNameGift,  tvGiftNum,  gift,  btnName,  btnMoney,  tvName,  llRoot);
            }
        }
    }

    /**
     * 播放礼物或进场动画
     * @param msg
     */
    public void setGiftAnimator(RtmMsg msg) {
        // Makes sure smallGiftAnimater exists, since the small-gift and entry branches both use
        // it.
        creatAnimation();
        try {
            if (msg.type == 2) {
                if (msg.gift.gift_type.equals("2")) {//大礼物
                    // In this path an SVGA gift plays only when isShow is "1" and the file is
                    // non-empty.
                    if (msg.gift.gift_file != null && !msg.gift.gift_file.equals("") &&msg.gift.isShow !=null && msg.gift.isShow.equals("1")){
                        toggleGiftImage(msg.gift.gift_file);
                    }
                } else if (msg.gift.gift_type.equals("1")) {//小礼物
                    smallGiftAnimater.show(msg.give_user.user_id,  msg.gift.icon + "", msg.gift.num);
                }
            } else if (msg.type == 3) {//进场
                // An entry animation plays only when the driver has both an alias name and a
                // driver name; otherwise nothing is shown.
                if (msg.driver != null) {
                    String author = msg.driver.getAlias_name();
                    String name = msg.driver.getDriver_name();//座驾代码
                    if (author ==null ||author.equals("") || name == null || name.equals(""))
                        return;
                    smallGiftAnimater.showInputAnimator(msg, activity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
    /**
     * 展示送礼物动画
     */
    public void toggleGiftImage(String svgaPath) {
        // The player is created whenever the path is non-empty, but it only plays when the user's
        // show_gift_effects setting is "1".
        String showGiftEffects = SP.INSTANCE.getUser("show_gift_effects");
        if (svgaPath != null && !svgaPath.equals("")) {
            creatAnimation();
            if (showGiftEffects.equals("1")) {
                svgaPlayer.startSVGAPlay(svgaPath);
            }
        }
    }
    /**
     * Assumes creatAnimation2 has already created svgaPlayer2.
     */
    public void toggleGiftImage2(String path, SendBarrageBean bean) {
        String svgaPath = path;
        if (svgaPath != null && !svgaPath.equals("")) {
            svgaPlayer2.startmsgPlay(path,bean);
        }
    }
    /**
     * Nulls both players so the next creatAnimation call builds fresh ones. It also closes
     * SendGiftsTools, cancels a pending all-mic request and re-enables sending.
     */
    public void closevgaPlayer(){
        if (svgaPlayer !=null){
            svgaPlayer.closeSVGAAnima();
            svgaPlayer = null;
        }
        if (svgaPlayer2 !=null){
            svgaPlayer2.closeSVGAAnima();
            svgaPlayer2 =null;
        }
        if (sendGiftsTools != null)
            sendGiftsTools.close();
        cd.clear();
        isClickGift = true;
    }
}
