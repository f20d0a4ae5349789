/*
 * Runs the gift panel of a chat room activity. It looks up the panel views, wraps a GiftView, and
 * builds recipient lists from the room's wait list. ShowAndHide opens the panel in list mode, and
 * ShowAndHideSendGift opens it for one fixed recipient; both lead into setGift, and closeGift
 * hides the panel again. Each send reported by GiftView becomes a sendGem request through
 * setZhiYou or a call to onItemClickListener, while "more" gifts go through sendHttpMoreGift.
 * Network subscriptions sit in cd until they finish, and the flags isOpen, isRestSendhttp,
 * isMoreSelect and isSignUser decide whether setGift reloads data or only shows the panel again.
 */
package com.beltalia.momo.module.chatroom.fragmentchatroom.gift;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.iwgang.countdownview.CountdownView;

import com.beltalia.base_util.utils.EventBase;
import com.beltalia.base_util.utils.EventBusUtil;
import com.beltalia.base_util.utils.SP;
import com.beltalia.base_util.utils.glidetools.FreeImageLoader;
import com.beltalia.momo.R;
import com.beltalia.momo.common.http.NetWorkManager;
import com.beltalia.momo.common.http.schedulers.SchedulerProvider;
import com.beltalia.momo.common.manage.App;
import com.beltalia.momo.common.tools.ToastUtil;
import com.beltalia.momo.common.view.dialog.MyDialog;
import com.beltalia.momo.entity.DaShangInfo;
import com.beltalia.momo.entity.GiftBean;
import com.beltalia.momo.entity.RoomData;
import com.beltalia.momo.entity.SendGiftInfo;
import com.beltalia.momo.module.chatroom.ActivityChatRoom;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class GiftModuleRoom {
    private ActivityChatRoom activity;
    private RelativeLayout rlgift, rlgiftall;
    private RecyclerView mRVGift;
    /**
     * Holds the in-flight subscriptions from setZhiYou and sendHttpMoreGift; each one is taken out
     * with delete once it succeeds or fails.
     */
    private CompositeDisposable cd  = new CompositeDisposable();
    private DaShangAdapter daShangAdapter;
    private DaShangMoreAdapter daShangMoreAdapter;
    /**
     * Chooses which list setGift and onMoreSelect build: true binds DaShangMoreAdapter, whose tap
     * picks one user; false binds DaShangAdapter, which has a leading all-seats row and reports
     * its selections through getSelectUsers.
     */
    private boolean isMoreSelect = false;
    /**
     * The single recipient used in single-user mode and for "more" gifts. It is set by
     * ShowAndHideSendGift or a DaShangMoreAdapter tap, and cleared by closeGift and whenever the
     * list is rebuilt in list mode.
     */
    private DaShangInfo daShangsingleUser;
    public LinearLayout llSingleUser;
    public ImageView imUserHead, imGuide;
    public TextView tvUsername;
    public GiftView giftView;
    public TextView tyGiftNum;
    private TextView tvMun;
    private CountdownView tvTime;
    public String InputType = "0";
    /**
     * The views are looked up before GiftView is created and setlistener runs, because the
     * listeners use rlgiftall, mRVGift and imGuide.
     */
    public GiftModuleRoom(ActivityChatRoom activity) {
        this.activity = activity;
        rlgiftall = activity.findViewById(R.id.rlgiftall);
        rlgift = activity.findViewById(R.id.rlgift);
        mRVGift = activity.findViewById(R.id.mRVGift);
        llSingleUser = activity.findViewById(R.id.llSingleUser);
        imUserHead = activity.findViewById(R.id.imUserHead);
        tvUsername = activity.findViewById(R.id.tvUsername);
        imGuide = activity.findViewById(R.id.im_gift_guide);
        giftView = new GiftView(activity, rlgift);
        setlistener();
        // The guide image stays visible until "gift_guide" reads "1", which only the item click in
        // setUserListView writes. The guide therefore disappears after the first tap in that list.
        if (SP.INSTANCE.getPublickey("gift_guide").equals("1")) {
            imGuide.setVisibility(View.GONE);
        }else {
            imGuide.setVisibility(View.VISIBLE);
        }
    }

    public interface OnItemClickListener {
        /**
         * Receives a gift ready to send with its recipient ids (comma-joined when there are
         * several), display names and one head image; every send whose is_gem is not "1" ends
         * here.
         */
        public void onItemClick(SendGiftInfo giftInfo, String userId, String name, String head);
    }
    public GiftModuleRoom.OnItemClickListener onItemClickListener;
    public void setOnItemClickListener(GiftModuleRoom.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setMoreListView(List<RoomData.RoomMainInfoBean.WaitListBean> results) {
        // A null or empty wait list returns early, so the previous adapter stays bound to mRVGift.
        if (results == null || results.size() == 0) {
            return;
        }
        // Works on a copy, so filtrateUser never walks the caller's list.
        List<RoomData.RoomMainInfoBean.WaitListBean> dataSource = new ArrayList<>();
        dataSource.addAll(results);
        // false leaves out the all-seats row, so each entry is one real user and a tap can store
        // it as the single recipient.
        List<DaShangInfo> daShangInfos = filtrateUser(dataSource, false);
        daShangMoreAdapter = new DaShangMoreAdapter(activity, daShangInfos);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRVGift.setLayoutManager(linearLayoutManager);
        mRVGift.setAdapter(daShangMoreAdapter);
        daShangMoreAdapter.setmOnItemClickListerer(new DaShangMoreAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(DaShangInfo daShangsingleUser) {
                GiftModuleRoom.this.daShangsingleUser = daShangsingleUser;
            }
        });
    }

    public void setUserListView(List<RoomData.RoomMainInfoBean.WaitListBean> results) {
        if (results == null || results.size() == 0) {
            return;
        }
        List<RoomData.RoomMainInfoBean.WaitListBean> dataSource = new ArrayList<>();
        dataSource.addAll(results);
        // true puts the all-seats row with userId "-1" first, ahead of the real users.
        List<DaShangInfo> daShangInfos = filtrateUser(dataSource, true);
        daShangAdapter = new DaShangAdapter(activity, daShangInfos);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRVGift.setLayoutManager(linearLayoutManager);
        mRVGift.setAdapter(daShangAdapter);
        daShangAdapter.setmOnItemClickListerer(new DaShangAdapter.OnItemClickListener() {
            @Override
            public void onItemClick() {
                // Any tap in this list marks the guide as seen for good and hides it at once.
                SP.INSTANCE.savePublic("gift_guide", "1");
                imGuide.setVisibility(View.GONE);
            }
        });
    }

    private void setlistener() {
        // A tap on the backdrop closes the panel, then asks the chat fragment's rtmView to
        // setFastMsg. The try keeps a missing fragment or view from crashing the click.
        rlgiftall.setOnClickListener(v -> {
            closeGift();
            try {
                activity.fragmentCR.rtmView.setFastMsg();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        giftView.setOnSendGiftListener(giftInfo -> {
            // In single-user mode the list is ignored and daShangsingleUser is always the target.
            if (isSignUser) {
                if (giftInfo.is_gem.equals("1")) {
                    setZhiYou(giftInfo, daShangsingleUser.userId);
                } else {
                    if (daShangsingleUser != null) {
                        onItemClickListener.onItemClick(giftInfo, daShangsingleUser.userId, daShangsingleUser.name, daShangsingleUser.head);
                    }
                }
            }else {
                // List mode needs at least one selected user; with none, a toast is shown and
                // nothing is sent.
                if (daShangAdapter != null && daShangAdapter.getSelectUsers() != null && daShangAdapter.getSelectUsers().size() > 0) {
                   if (daShangAdapter.checkIsAllMai()) {
                    giftInfo.isAllMai = "2";
                }
                //本次礼物的赠送对象
                List<DaShangInfo> SelectUsers = daShangAdapter.getSelectUsers();
                String head = SelectUsers.get(0).head;
                String userId = "";
                String name = "";
                // Ids are joined with an ASCII comma and names with a full-width comma, and the
                // head comes from the first selection. Example: selecting 12 "A" then 34 "B" gives
                // userId "12,34", name "A，B" and the head of user 12.
                for (int i = 0; i < SelectUsers.size(); i++){
                    if (userId.equals("")) {
                        userId = SelectUsers.get(i).userId;
                        name = SelectUsers.get(i).name;
                    }else {
                        userId += "," + SelectUsers.get(i).userId;
                        name += "，" + SelectUsers.get(i).name;
                    }
                }
                // setZhiYou rejects any id string that contains a comma, so an is_gem gift only
                // goes through when one user is selected.
                if (giftInfo.is_gem.equals("1")) {
                    setZhiYou(giftInfo, userId);
                } else {
                    onItemClickListener.onItemClick(giftInfo, userId, name, head);
                }
            }else {
                    ToastUtil.show("请选择赠送人");
                }
            }
        });
        giftView.setOnSendMoreGiftListener(giftInfo -> {
            // daShangsingleUser is only set by a DaShangMoreAdapter tap or by ShowAndHideSendGift,
            // so in list mode a "more" gift needs a tap in the "more" list first.
            if (daShangsingleUser != null) {
                sendHttpMoreGift(daShangsingleUser, giftInfo);
            }else {
                ToastUtil.show("请选择你要赠送的人");
            }
        });
        giftView.setOnHttpFinishListener(new GiftView.OnHttpFinishListener() {
            @Override
            public void onFinish() {
                // Runs once GiftView has loaded its data: the panel becomes visible and isOpen is
                // set, so later setGift calls only show the panel without reloading.
                rlgiftall.setVisibility(View.VISIBLE);
                isOpen = true;
            }
        });
        giftView.setOnHttpMoreSelectListener(new GiftView.OnHttpMoreSelectListener() {
            @Override
            public void onMoreSelect(boolean isSelect) {
                isMoreSelect = isSelect;
                // Switching modes clears the chosen user and rebuilds the matching list, but only
                // in list mode; in single-user mode the fixed recipient stays.
                if (!isSignUser) {
                    daShangsingleUser = null;
                    if (isSelect) {
                        setMoreListView(activity.roomData.getRoom_main_info().getWait_list());
                    }else {
                        setUserListView(activity.roomData.getRoom_main_info().getWait_list());
                    }
                }
            }
        });
        giftView.setTvTimeListerer((tvTime, tvMun) -> {
            setTimeView(tvTime, tvMun);
        });
    }

    /**
     * Posts sendGem for one user id with "0" as the last argument. Status 1 shows the server text
     * as a toast; any other status shows it in a dialog.
     */
    private void setZhiYou(SendGiftInfo giftInfo, String userId) {
        if (userId.contains(",")) {
            ToastUtil.show("挚友礼物不能同时送给多个人");
        }else {
            // A one-element array lets the callbacks reach the Disposable that subscribe returns,
            // because a captured local must be effectively final and the value only exists after
            // subscribe returns.
            Disposable[] request = new Disposable[1];
            request[0] = NetWorkManager.getApi().sendGem(userId, giftInfo.giftId, "0")
                    .compose(SchedulerProvider.getInstance().applySchedulers())
                    .subscribe(base -> {
                        if (base.getStatus() == 1) {
                            ToastUtil.show(base.getText());
                        } else {
                            MyDialog diaPayFail = new MyDialog(activity, "提示", base.getText(), "","确定", null, R.color.colorHei, R.color.colorHei, R.color.theme, R.color.theme, true, true);
                        }
                        // Only this request's subscription is taken out of cd, so any other call
                        // still in flight through cd keeps running.
                        finishRequest(request[0]);
                    }, error -> {
                        finishRequest(request[0]);
                    });
            // The subscription stays in cd until finishRequest removes it in either callback.
            cd.add(request[0]);
        }
    }

    /**
     * Shows the count as "x" + giftTime.mun and starts the timer with giftTime.time only while mun
     * is below 3. Each time the countdown ends, the label steps from "x0" or empty to "x1" to
     * "x2", restarting a 180000 ms countdown each time, then to "x3" with no restart. Example: mun
     * 1 shows "x1"; at the end it shows "x2" and runs 3 minutes, then it shows "x3" and stops.
     */
    public void setTimeView(CountdownView tvTime, TextView tvMun) {
        this.tvTime = tvTime;
        this.tvMun = tvMun;
        tvTime.setVisibility(View.VISIBLE);
        tvMun.setText("x" + App.application.giftTime.mun);
        if (App.application.giftTime.mun < 3) {
            tvTime.start(App.application.giftTime.time);
        }
        tvTime.setOnCountdownEndListener(cv-> {
            // After the first start, the next step is read back from the label text, not from
            // giftTime.mun, so the label itself is the counter.
            String usMun = tvMun.getText().toString();
            if (usMun.equals("") || usMun.equals("x0")) {
                tvMun.setText("x1");
                tvTime.start(1000l * 60 * 3);
            } else if (usMun.equals("x1")) {
                tvMun.setText("x2");
                tvTime.start(1000l * 60 * 3);
            } else if (usMun.equals("x2")) {
                tvMun.setText("x3");
            }
        });
    }

    /**
     * Posts sendBoxGift for one user in the current room. On status 1 the returned gift list goes
     * to GiftView.setBackDate, one animation is played per returned gift, and an event is posted.
     * On any other status only the server text is shown.
     */
    private void sendHttpMoreGift(DaShangInfo daShangInfo, SendGiftInfo giftInfo) {
        Disposable[] request = new Disposable[1];
        request[0] = NetWorkManager.getApi().sendBoxGift(daShangInfo.userId, giftInfo.giftId, activity.roomData.getRoom_main_info().getChat_info().getRoom_id() + "")
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(base -> {
                    if (base.getStatus() == 1) {
                        if (giftView != null) {
                            giftView.setBackDate(base.getResult());
                        }
                        if (base.getResult() != null && base.getResult().size() > 0) {
                            for (int i = 0; i < base.getResult().size(); i++) {
                                GiftBean.giftListData giftListData = base.getResult().get(i);
                                // Each animation has its own try, so one bad entry does not stop
                                // the others from playing.
                                try {
                                    activity.chatRoomModle.setGiftAnimation(giftListData.my_num + "", daShangInfo.name, daShangInfo.head, giftListData.icon, giftListData.money, daShangInfo.userId, giftListData.image_file, "0", giftListData.name);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    Double.parseDouble(giftListData.money);
                                    Integer.parseInt(giftListData.my_num);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // The event is posted after the loop even when the result list is empty or
                        // null.
                        EventBusUtil.sendEvent(new EventBase<>(1048595));
                    } else {
                        ToastUtil.show(base.getText());
                    }
                    finishRequest(request[0]);
                }, error -> {
                    finishRequest(request[0]);
                });
        cd.add(request[0]);
    }

    private void finishRequest(Disposable request) {
        // delete removes the subscription from cd without disposing it. The null check covers a
        // callback that runs before subscribe has returned and request[0] has been assigned.
        if (request != null) {
            cd.delete(request);
        }
    }

    //筛选有效人员
    private List<DaShangInfo> filtrateUser(List<RoomData.RoomMainInfoBean.WaitListBean> results, boolean isWan) {
        // Builds recipient rows from the wait list. With isWan, the first row is an all-seats
        // entry with userId "-1" and the room image as head. Null entries, user id 0 and the
        // logged-in user are skipped; a host flag of "1" gets the host label, and every other user
        // gets its position as text. Example: host 5, seat 2 user 7 and the current user, with
        // isWan true, give rows -1, 5 (host) and 7 ("2").
        List<DaShangInfo> daShangInfos = new ArrayList<>();
        if (isWan) {
            DaShangInfo daShangInfo = new DaShangInfo();
            daShangInfo.userId = -1 + "";
            daShangInfo.positionName = "全麦";
            daShangInfo.name = "全麦";
            daShangInfo.head = activity.roomData.getRoom_main_info().getChat_info().getRoom_img();
            daShangInfos.add(daShangInfo);
        }
        if (results == null || results.size() == 0) {
            return daShangInfos;
        }

        for (int i = 0; i < results.size(); i++) {
            RoomData.RoomMainInfoBean.WaitListBean waitListBean = results.get(i);
            // The id is compared as a string with the stored user id, so the sender never appears
            // as a recipient.
            if (waitListBean == null || waitListBean.getUser_id() == 0 || (waitListBean.getUser_id() + "").equals(SP.INSTANCE.getUserObj().getUser_id())) {
                continue;
            }
            DaShangInfo daShangInfo = new DaShangInfo();
            daShangInfo.userId = waitListBean.getUser_id() + "";
            if (waitListBean.getIs_host() != null && !waitListBean.getIs_host().equals("") && waitListBean.getIs_host().equals("1")) {
                daShangInfo.positionName = "主持";
                daShangInfo.name = waitListBean.getNickname() + "";
            } else {
                daShangInfo.positionName = waitListBean.getPosition() + "";
                daShangInfo.name = waitListBean.getNickname() + "";
            }
            daShangInfo.head = waitListBean.getHead_pic();
            daShangInfos.add(daShangInfo);
        }
        return daShangInfos;
    }

    boolean isShow = false;
    boolean isOpen = false;
    /**
     * True only while the panel was opened for one fixed user. It decides which branch of the send
     * listener runs and whether setGift builds a list.
     */
    private boolean isSignUser = false;
    public void ShowAndHide() {
        // List mode is set before the toggle, so a later setGift builds the wait-list recipients.
        isSignUser = false;
        if (isShow) {
            closeGift();
        }else {
            setGift();
        }
    }
    //送礼打开
    public void ShowAndHideSendGift(DaShangInfo daShangsingleUser) {
        // The recipient is stored before setGift, which only clears it in list mode, and the list
        // is swapped for the avatar and name row.
        isSignUser = true;
        if (isShow) {
            closeGift();
        }else {
            this.daShangsingleUser = daShangsingleUser;
            mRVGift.setVisibility(View.GONE);
            llSingleUser.setVisibility(View.VISIBLE);
            FreeImageLoader.getInstance().displayCircle(activity, imUserHead, daShangsingleUser.head);
            tvUsername.setText(daShangsingleUser.name + "");
            setGift();
            setGIOOpenViewDialog(daShangsingleUser);
            }
    }

    private void setGIOOpenViewDialog(DaShangInfo daShangsingleUser) {
        try {
            InputType = "1";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //显示礼物界面
    public void setGift() {
        // There are three cases. isRestSendhttp reloads data once and clears the flag, isOpen only
        // shows the backdrop again, and otherwise a first load through setData makes onFinish show
        // the panel later. Both reload paths reset isMoreSelect, so the panel reopens in
        // multi-select mode.
        if (isRestSendhttp) {
            isMoreSelect = false;
            giftView.setData();
            isRestSendhttp = false;
        } else if (isOpen) {
            rlgiftall.setVisibility(View.VISIBLE);
        } else {
            isMoreSelect = false;
            giftView.setData();
        }
        try {
            // In list mode the recipients are rebuilt from roomData on every open, which drops any
            // earlier single pick; the catch covers room data that is not available yet.
            if (!isSignUser) {
                mRVGift.setVisibility(View.VISIBLE);
                llSingleUser.setVisibility(View.GONE);
                daShangsingleUser = null;
                if (isMoreSelect) {
                    setMoreListView(activity.roomData.getRoom_main_info().getWait_list());
                }else {
                    setUserListView(activity.roomData.getRoom_main_info().getWait_list());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (giftView != null) {
                // "1" is passed only when GiftView's listUser has exactly one entry whose cid is
                // "3"; every other case passes "0".
                if (giftView.listUser != null && giftView.listUser.size() == 1 && giftView.listUser.get(0).cid != null && giftView.listUser.get(0).cid.equals("3")) {
                    giftView.setMoreViewClose("1");
                } else {
                    giftView.setMoreViewClose("0");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void storeGiftTime() {

    }

    //关闭礼物界面
    public void closeGift() {
        // Clears the chosen user and hides the lists. The backdrop becomes INVISIBLE, not GONE,
        // and isOpen is left set, so the next setGift only shows it again.
        daShangsingleUser = null;
        llSingleUser.setVisibility(View.GONE);
        mRVGift.setVisibility(View.GONE);
        rlgiftall.setVisibility(View.INVISIBLE);
        if (giftView != null) {
            giftView.setCloseGiftCountListView();
        }
    }

    /**
     * Once this is true, the next setGift reloads gift data through setData and then sets it back
     * to false.
     */
    public boolean isRestSendhttp = false;
    //更新礼物界面的数量信息
    public void restData(String myDiamond, String giftEffects, String gpDiamond) {
        // Each of these balance setters forwards to GiftView and does nothing while giftView is
        // null.
        if (giftView != null) {
            giftView.setGiftNumber(myDiamond, giftEffects, gpDiamond);
        }
    }
    //修改钻石余额
    public void DiamondYue(String myDiamond) {
        if (giftView != null) {
            giftView.setDiamondYue(myDiamond);
        }
    }
    //修改晶币余额
    public void JingBiYue(String jingBi) {
        if (giftView != null) {
            giftView.setJingBiYue(jingBi);
        }
    }
    //修改余额
    public void setYue() {
        if (giftView != null) {
            giftView.setYue();
        }
    }
}
