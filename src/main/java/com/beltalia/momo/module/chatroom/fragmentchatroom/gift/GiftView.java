/*
 * Builds a bottom gift panel inside the given RelativeLayout and drives it: the constructor
 * inflates the layout and binds its views, and setData fetches the gift categories from the
 * server. Only after a non-empty list arrives does the panel create one Fragment_gift per
 * category, place them in the fl container and bind the click handlers. Fragment callbacks write
 * the chosen category and gift into selecGiftType and selecGiftPosition. The send handlers, the
 * count list and setGiftNumber all read those two indices. The category whose cid is "3" gets a
 * multi-select mode with select-all and a combined send that takes its ids from that fragment's
 * positionSet. Balances are shown from values stored through SP, and results go out through the
 * public listener interfaces.
 */
package com.beltalia.momo.module.chatroom.fragmentchatroom.gift;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import cn.iwgang.countdownview.CountdownView;

import com.beltalia.base_util.utils.EventBase;
import com.beltalia.base_util.utils.EventBusUtil;
import com.beltalia.base_util.utils.SP;
import com.beltalia.momo.R;
import com.beltalia.momo.common.base.HttpResult;
import com.beltalia.momo.common.http.NetWorkManager;
import com.beltalia.momo.common.http.schedulers.SchedulerProvider;
import com.beltalia.momo.common.tools.Check;
import com.beltalia.momo.common.tools.ToastUtil;
import com.beltalia.momo.common.view.NumberInputDialogFragment;
import com.beltalia.momo.entity.GiftBean;
import com.beltalia.momo.entity.GiftNum;
import com.beltalia.momo.entity.SendGiftInfo;
import com.beltalia.momo.module.my.view.ActivityBayCoin;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class GiftView {

    private final FragmentActivity activity;
    private final RelativeLayout layout;
    /**
     * Replaced by a new adapter on every setCountAdapter call; the count list's item click reads
     * its entries back from here.
     */
    private  ArrayAdapter<Object> adapter;
    private CheckBox cbMoreAll;
    public TextView tvSendGift;
    /**
     * Container that switchFrament adds the category fragments into, through the R.id.fl id.
     */
    FrameLayout fl;
    private LinearLayout llMore;
    private LinearLayout llMoreClick;
    private ImageView imMoreSelect;
    private LinearLayout llNormal;
    private TextView tvMoreClose;
    private ImageView imMoreSend;
    private LinearLayout llhead;
    private LinearLayout llMorePrice;
    private TextView tvMorePrice;
    private TextView tvCustom;
    /**
     * The fragment built for a category with cid "3". If several categories match, the last one
     * wins. It stays null when none match, and then the multi-send button does nothing.
     */
    private Fragment_gift fragment_gift_back;
    private TextView tvItemGift;
    private TextView tvItemNaming;
    private LinearLayout llBackMenu;
    private TextView tvItemBack;
    /**
     * The fragment currently shown in fl; switchFrament compares against it and then replaces it,
     * so a repeated tab tap is a no-op.
     */
    private Fragment mFragment;


    /**
     * Inflates and binds the views right away; no data is loaded and no click handler is bound
     * until setData gets a successful response.
     */
    public GiftView(FragmentActivity activity, RelativeLayout layout) {

        this.activity = activity;
        this.layout = layout;
        initView();
    }

    /**
     * Each call starts a new request. Each successful response builds a fresh fragment list and
     * binds the handlers again.
     */
    public void setData() {
        sendHttp();
    }

    /**
     * In multi-select mode, the head row and recharge button give way to the total-price bar;
     * leaving the mode swaps them back.
     */
    private void setMoreSelectView(boolean isSelect) {
        if (isSelect) {
            llhead.setVisibility(View.GONE);
            btRecharge.setVisibility(View.GONE);
            llMorePrice.setVisibility(View.VISIBLE);
        } else {
            llhead.setVisibility(View.VISIBLE);
            btRecharge.setVisibility(View.VISIBLE);
            llMorePrice.setVisibility(View.GONE);
        }
    }

    private void initView() {
        // Inflated without a root, so the layout params given to addView below decide its size,
        // filling the host in both directions.
        View giftlayout = LayoutInflater.from(activity).inflate(R.layout.giftlayout, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.BOTTOM;
        layout.addView(giftlayout, params);
        fl = giftlayout.findViewById(R.id.fl);
        diamond_yue = giftlayout.findViewById(R.id.diamond_yue);
        jinbi_yue = giftlayout.findViewById(R.id.jinbi_yue);
        btRecharge = giftlayout.findViewById(R.id.btRecharge);
        rlNub = giftlayout.findViewById(R.id.rlNub);
        tvNub = giftlayout.findViewById(R.id.tvNub);
        rlSend = giftlayout.findViewById(R.id.rlSend);
        rlSelectNum = giftlayout.findViewById(R.id.rlSelectNum);
        imDown = giftlayout.findViewById(R.id.imDown);
        mLv = giftlayout.findViewById(R.id.mLv);
        tvSendGift = giftlayout.findViewById(R.id.tvSendGift);
        llMore = giftlayout.findViewById(R.id.llMore);
        llMoreClick = giftlayout.findViewById(R.id.llMoreClick);
        //赠送
        llNormal = giftlayout.findViewById(R.id.llNormal);
        //选择
        imMoreSelect = giftlayout.findViewById(R.id.imMoreSelect);
        //全选
        cbMoreAll = giftlayout.findViewById(R.id.cbMoreAll);
        //关闭
        tvMoreClose = giftlayout.findViewById(R.id.tvMoreClose);
        //多个赠送
        imMoreSend = giftlayout.findViewById(R.id.imMoreSend);

        llhead = giftlayout.findViewById(R.id.llhead);
        llMorePrice = giftlayout.findViewById(R.id.llMorePrice);
        tvMorePrice = giftlayout.findViewById(R.id.tvMorePrice);


        tvCustom = giftlayout.findViewById(R.id.tvCustom);
        tvItemGift = giftlayout.findViewById(R.id.tvItemGift);
        tvItemNaming = giftlayout.findViewById(R.id.tvItemNaming);
        tvItemBack = giftlayout.findViewById(R.id.tvItemBack);
        llBackMenu = giftlayout.findViewById(R.id.llBackMenu);
    }


    private void setBackView(){
        // The fragment index also indexes giftList, because initFragment creates the fragments in
        // the same order as the categories.
        if(giftBean.giftList.get(position).cid.equals("3")){
            imMoreSelect.setVisibility(View.VISIBLE);
            // Entering the backpack tab always starts with selection turned off, even if it was
            // left on in a previous visit.
            setMoreSelect(false);
        }else{
            llMore.setVisibility(View.GONE);
            llMoreClick.setVisibility(View.GONE);
            llNormal.setVisibility(View.VISIBLE);
            imMoreSelect.setVisibility(View.GONE);
        }

    }
    private void setMoreSelect(boolean select){
        // Applied to every category fragment, not only the backpack one, so no other tab keeps
        // checkboxes showing.
        for (int i=0;i<mBaseFragment.size();i++){
            Fragment_gift fragment_gift= (Fragment_gift) mBaseFragment.get(i);
            fragment_gift.setSelectView(select);
        }
    }
    private void setMoreAllSelect(boolean select){
        // Unchecking the box here fires its onCheckedChanged with false, which that listener
        // ignores, so this cannot recurse.
        if(!select){
            cbMoreAll.setChecked(false);
        }
        for (int i=0;i<mBaseFragment.size();i++){
            Fragment_gift fragment_gift= (Fragment_gift) mBaseFragment.get(i);
            fragment_gift.setAllSelectView(select);
        }
    }
    private GiftBean giftBean;
    private CompositeDisposable cd = new CompositeDisposable();
    private CompositeDisposable cdBack = new CompositeDisposable();

    private void sendHttp() {
        // Requests the list with argument "0". A status of 1 stores the result and builds the UI;
        // any other status only shows the server's text.
        cd.add(NetWorkManager.getApi().giftlist("0").compose(SchedulerProvider.getInstance().applySchedulers()).subscribe(new Consumer<HttpResult<GiftBean>>() {
            @Override
            public void accept(HttpResult<GiftBean> rs) {
                if (rs.getStatus() == 1) {
                    giftBean = rs.getResult();
                    setView();
                } else {
                    ToastUtil.show(rs.getText());
                }
                // clear() disposes every subscription held in cd. A setBackDate request uses its
                // own container, so it is not affected.
                cd.clear();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // A failed request shows nothing to the user, and the panel stays empty until
                // setData is called again.
                cd.clear();
            }
        }));
    }

    private void setView() {
        // A null or empty list stops here before onFinish, so listeners are told only when a
        // non-empty list arrived.
        if (giftBean.giftList == null || giftBean.giftList.isEmpty()) return;
        // Fires before fragments exist and before click handlers are bound, so the listener must
        // not call methods that need mBaseFragment.
        if(onHttpFinishListener!=null){
            onHttpFinishListener.onFinish();
        }
        initFragment();
        setListener();
        // Stores the server balance under "diamond_money"; setYue on the next line reads that key
        // back, so the label shows this value.
        SP.INSTANCE.saveUser("diamond_money", giftBean.userMoney);
        setYue();
    }

    /**
     * 刷新背包页面
     */
    public void setBackDate(List<GiftBean.giftListData> item){
        // The item argument is not read; the whole list is fetched again. It uses cdBack, so a
        // clear on cd cannot dispose it. giftBean is left unchanged, so the send handlers and the
        // count list keep reading the earlier copy.
        cdBack.add(NetWorkManager.getApi().giftlist("0").compose(SchedulerProvider.getInstance().applySchedulers()).subscribe(new Consumer<HttpResult<GiftBean>>() {
            @Override
            public void accept(HttpResult<GiftBean> rs) {
                if (rs.getStatus() == 1) {
                    GiftBean bean = rs.getResult();
                    if(rs!=null){
                        if(fragment_gift_back!=null){
                            // Calls reData for each category with cid "3". Nothing is refreshed
                            // when no backpack fragment was built.
                            for(int i=0;i<bean.giftList.size();i++){
                                if(bean.giftList.get(i).cid.equals("3")){
                                    fragment_gift_back.reData(bean.giftList.get(i).list);
                                }
                            }
                        }
                    }

                } else {
                    ToastUtil.show(rs.getText());
                }
                cdBack.clear();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                cdBack.clear();
            }
        }));
    }

    private void setListener() {
        // Shows the first fragment and sets the backpack controls for it before any handler can
        // fire.
        checkGiftTypePosition(0);
        rlNub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0 means the count list is closed and 1 means it is open; each tap flips between
                // the two.
                if (isOpenGiftCountListView ==0) {
                    setGiftCountListView();
                } else if(isOpenGiftCountListView ==1){
                    setCloseGiftCountListView();
                }
            }
        });
        rlSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both checks run before any selection is read, so an offline or teenager-mode tap
                // builds nothing and only shows a toast.
                if (!Check.isNetworkConnected(activity)) {
                    ToastUtil.show("发送礼物失败");
                    return;
                }
                if (Check.isTeenagerMode(activity)) {
                    ToastUtil.show("当前无法进行赠送，请关闭青少年模式");
                    return;
                }
                SendGiftInfo sendGiftInfo = new SendGiftInfo();
                // Reads the gift the fragments last reported. For example, type 1 and position 4
                // take the fifth gift of the second category. The "" concatenation turns null
                // fields into the text "null".
                sendGiftInfo.giftId = giftBean.giftList.get(selecGiftType).list.get(selecGiftPosition).gift_id + "";
                // The count is whatever tvNub shows: "1" after a new gift is picked, or a value
                // from the count list or the custom dialog.
                sendGiftInfo.num = tvNub.getText().toString() + "";
                sendGiftInfo.icon = giftBean.giftList.get(selecGiftType).list.get(selecGiftPosition).icon + "";
                sendGiftInfo.money  = giftBean.giftList.get(selecGiftType).list.get(selecGiftPosition).money + "";
                sendGiftInfo.gold  = giftBean.giftList.get(selecGiftType).list.get(selecGiftPosition).gold + "";
                sendGiftInfo.name  = giftBean.giftList.get(selecGiftType).list.get(selecGiftPosition).name + "";
                sendGiftInfo.image_file  = giftBean.giftList.get(selecGiftType).list.get(selecGiftPosition).image_file + "";
                sendGiftInfo.giftType  = giftBean.giftList.get(selecGiftType).list.get(selecGiftPosition).type + "";
                sendGiftInfo.gift_cat  = giftBean.giftList.get(selecGiftType).cid + "";
                sendGiftInfo.gift_cat_name  = giftBean.giftList.get(selecGiftType).cat_name + "";
                sendGiftInfo.is_send  = giftBean.giftList.get(selecGiftType).list.get(selecGiftPosition).is_send + "";
                sendGiftInfo.is_gem  = giftBean.giftList.get(selecGiftType).list.get(selecGiftPosition).is_gem + "";
                if(onSendGiftListener!=null){
                    onSendGiftListener.onSendGift(sendGiftInfo);
                }
            }
        });
        btRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                activity.startActivity(new Intent(activity, ActivityBayCoin.class));
            }
        });

        imMoreSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMoreViewOpen();
            }
        });
        tvMoreClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setMoreViewClose("1");
            }
        });
        // onCheckedChanged also fires on programmatic setChecked, so it only reacts to true; a
        // check, from the user or from code, selects all.
        cbMoreAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    setMoreAllSelect(true);
                }
            }
        });
        // Clearing the selection happens only on a user click that leaves the box unchecked. An
        // uncheck from onMore or setMoreAllSelect therefore keeps the fragments' current
        // selections.
        cbMoreAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!cbMoreAll.isChecked()){
                    setMoreAllSelect(false);
                }
            }
        });
        imMoreSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!Check.isNetworkConnected(activity)) {
                    ToastUtil.show("发送礼物失败");
                    return;
                }
                if (Check.isTeenagerMode(activity)) {
                    ToastUtil.show("当前无法进行赠送，请关闭青少年模式");
                    return;
                }
                // With no backpack fragment, the tap does nothing and shows no toast.
                if(fragment_gift_back!=null){
                    HashSet<String> positionSet = fragment_gift_back.positionSet;
                    if(positionSet!=null&& !positionSet.isEmpty()){
                        String str="";
                        // Joins the ids with commas, for example {"7","12"} becomes "7,12" or
                        // "12,7", because HashSet iteration order is unspecified.
                        for (String position:positionSet) {
                            if(str.equals("")){
                                str=position;
                            }else{
                                str+=","+position;
                            }

                        }
                        SendGiftInfo sendGiftInfo = new SendGiftInfo();
                        sendGiftInfo.giftId = str;
                        sendGiftInfo.num = tvNub.getText().toString() + "";
                        // Everything except giftId and num describes the single gift at
                        // selecGiftType and selecGiftPosition, not the gifts in the set.
                        sendGiftInfo.icon = giftBean.giftList.get(selecGiftType).list.get(selecGiftPosition).icon + "";
                        sendGiftInfo.money  = giftBean.giftList.get(selecGiftType).list.get(selecGiftPosition).money + "";
                        sendGiftInfo.gold  = giftBean.giftList.get(selecGiftType).list.get(selecGiftPosition).gold + "";
                        sendGiftInfo.name  = giftBean.giftList.get(selecGiftType).list.get(selecGiftPosition).name + "";
                        sendGiftInfo.image_file  = giftBean.giftList.get(selecGiftType).list.get(selecGiftPosition).image_file + "";
                        sendGiftInfo.giftType  = giftBean.giftList.get(selecGiftType).list.get(selecGiftPosition).type + "";
                        sendGiftInfo.gift_cat  = giftBean.giftList.get(selecGiftType).cid + "";
                        sendGiftInfo.gift_cat_name  = giftBean.giftList.get(selecGiftType).cat_name + "";
                        if(onSendMoreGiftListener!=null){
                            onSendMoreGiftListener.onSendGift(sendGiftInfo);
                        }
                    }else{
                        ToastUtil.show("请选择你要送的礼物");
                    }

                }

            }
        });
        tvCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first listener is the confirm action; it reads the entered count from the
                // clicked view's tag. Both paths close the count list.
                NumberInputDialogFragment.showDialog(activity, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tvNub.setText(v.getTag().toString());
                        setCloseGiftCountListView();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setCloseGiftCountListView();
                    }
                });
            }
        });
    }

    /**
     * Leaves multi-select: it hides the select bars, shows the tabs again and turns selection off
     * in all fragments. The caller must make sure giftBean is loaded, because type "1" passes
     * giftBean.giftList to setHAdapter.
     */
    public void setMoreViewClose(String type){
        llMore.setVisibility(View.GONE);
        llMoreClick.setVisibility(View.GONE);
        llNormal.setVisibility(View.VISIBLE);

        tvItemGift.setVisibility(View.VISIBLE);
        tvItemNaming.setVisibility(View.VISIBLE);
        llBackMenu.setVisibility(View.VISIBLE);
        setMoreSelect(false);
        if(type.equals("1")){
            // Only type "1" passes to setHAdapter, which redraws the tab highlight on the backpack
            // tab; other values keep the current highlight.
            setHAdapter(giftBean.giftList,type);
        }
        if(onHttpMoreSelectListener!=null){
            onHttpMoreSelectListener.onMoreSelect(false);
        }
        setMoreSelectView(false);
    }
    /**
     * Enters multi-select: it swaps the normal send bar for the multi bars, hides the other tabs
     * and highlights the backpack tab. It then closes the count list, clears every selection and
     * shows the price bar.
     */
    public void setMoreViewOpen(){
        llMore.setVisibility(View.VISIBLE);
        llMoreClick.setVisibility(View.VISIBLE);
        llNormal.setVisibility(View.GONE);

        tvItemGift.setVisibility(View.GONE);
        tvItemNaming.setVisibility(View.GONE);
        // Hiding tvItemGift also blocks the backpack tab's click, because that handler only acts
        // while tvItemGift is visible.
        llBackMenu.setVisibility(View.GONE);

        tvItemBack.setTextColor(Color.parseColor("#FFFFFF"));
        tvItemBack.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, R.drawable.gift_sub);

        setCloseGiftCountListView();
        setMoreSelect(true);
        // Clearing with false also unchecks the select-all box, so each visit starts with nothing
        // selected.
        setMoreAllSelect(false);
        if(onHttpMoreSelectListener!=null){
            onHttpMoreSelectListener.onMoreSelect(true);
        }
        setMoreSelectView(true);
    }
    /**
     * Collects the cid "3" categories and passes them with type "1". setHAdapter only checks that
     * this list is not empty and then highlights the backpack tab. Any exception is printed and
     * ignored.
     */
    private void setBackGiftHAdapter(){
        try {
            List<GiftBean.giftListNamw> listUser =new ArrayList<>();
            for(int i=0;i<giftBean.giftList.size();i++){
                if(giftBean.giftList.get(i).cid.equals("3")){
                    listUser.add(giftBean.giftList.get(i));
                }
            }
            setHAdapter(listUser,"1");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public  List<GiftBean.giftListNamw> listUser;
    /**
     * Repeats setView's empty check, so a direct call on an empty list cannot create an empty
     * fragment list.
     */
    private void initFragment() {
        if (giftBean.giftList == null || giftBean.giftList.size() < 1) {
            return;
        }

        mBaseFragment = new ArrayList<>();
        setHAdapter(giftBean.giftList,"0");
        //循环添加base fragment
        for (int i = 0; i < giftBean.giftList.size(); i++) {
            Fragment_gift mFragmentVideo = new Fragment_gift();
            // The "" concatenation lets a null cid compare as the text "null" instead of throwing.
            if((giftBean.giftList.get(i).cid+"").equals("3")){
                fragment_gift_back=mFragmentVideo;
            }
            Bundle bundle = new Bundle();
            // Every fragment gets the whole bean plus its own index and cid in the bundle, rather
            // than only its category's list.
            bundle.putSerializable("data", giftBean);
            bundle.putString("selectpos", "" + i);
            bundle.putString("gift_cat", "" + giftBean.giftList.get(i).cid);
            mFragmentVideo.setArguments(bundle);
            mFragmentVideo.setGiftClickListerer(new Fragment_gift.OnGiftClickListener() {
                @Override
                public void onItemClick(int selectPosstion, int selectType) {

                    // Picking a different gift resets the count to "1"; tapping the same gift
                    // again keeps a count the user already set.
                    if(GiftView.this.selecGiftPosition!=selectPosstion){
                        tvNub.setText("1");
                    }
                    GiftView.this.selecGiftPosition=selectPosstion;
                    GiftView.this.selecGiftType=selectType;
                    setCountAdapter();
                    // Clears the selection in every other category, so only one gift across all
                    // tabs appears selected.
                    deleItemFragmentCheck(selectType);
                }
            });
            mFragmentVideo.setMoreListerer(new Fragment_gift.OnMoreListener() {
                @Override
                public void onMore() {
                    cbMoreAll.setChecked(false);
                }
            });
            mFragmentVideo.setSelectListerer(new Fragment_gift.OnSelectListener() {
                @Override
                public void onSelectClick(double amountPayable) {
                    try {
                        // The double is cast to int, so 12.9 is shown as "12钻".
                        tvMorePrice.setText((int)amountPayable+"钻");
                    } catch (Exception e) {e.printStackTrace();}
                }
            });
            mFragmentVideo.setTvTimeListerer(new Fragment_gift.OnTvTimeListener() {
                @Override
                public void tvTime(CountdownView countdownView, TextView tvTime) {
                    // Forwards without a null check, so setTvTimeListerer has to be called before
                    // any fragment reports a timer.
                    mTvTimeListerer.tvTime(countdownView,tvTime);
                }
            });
            mBaseFragment.add(mFragmentVideo);
        }
    }


    public void setTvTimeListerer(OnTvTimeListener tvTimeListerer) {
        mTvTimeListerer= tvTimeListerer;
    }

    public interface OnTvTimeListener{
        public void tvTime(CountdownView countdownView, TextView tvTime);
    }
    public  OnTvTimeListener mTvTimeListerer;

    /**
     * Skips the fragment at selectType, which keeps the selection that was just made.
     */
    private void deleItemFragmentCheck(int selectType) {
        for (int i = 0; i < mBaseFragment.size(); i++) {
            if (i == selectType) continue;
            Fragment_gift fragment =(Fragment_gift) mBaseFragment.get(i);
            fragment.deleSelected();
        }
    }


    TextView diamond_yue;

    TextView jinbi_yue;

    Button btRecharge;

    RelativeLayout rlNub;

    TextView tvNub;

    RelativeLayout rlSend;

    RelativeLayout rlSelectNum;

    ImageView imDown;

    ListView mLv;

    /**
     * Binds the three tab handlers and highlights one tab. An empty or null list returns before
     * anything is bound, so the tabs stay inert.
     */
    private void setHAdapter(List<GiftBean.giftListNamw> list,String type) {
        if (list == null || list.size() == 0)return;
        tvItemGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tabs map to fixed fragment indices 0, 1 and 2, whatever the categories' cids
                // are.
                checkGiftTypePosition(0);
                tvItemGift.setVisibility(View.VISIBLE);
                tvItemGift.setTextColor(Color.parseColor("#FFFFFF"));
                tvItemGift.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, R.drawable.gift_sub);
                tvItemNaming.setVisibility(View.VISIBLE);
                tvItemNaming.setTextColor(Color.parseColor("#84868F"));
                tvItemNaming.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, R.drawable.gift_sub_false);
                llBackMenu.setVisibility(View.VISIBLE);
                tvItemBack.setTextColor(Color.parseColor("#84868F"));
                tvItemBack.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, R.drawable.gift_sub_false);
            }
        });
        tvItemNaming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkGiftTypePosition(1);
                tvItemGift.setVisibility(View.VISIBLE);
                tvItemGift.setTextColor(Color.parseColor("#84868F"));
                tvItemGift.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, R.drawable.gift_sub_false);
                tvItemNaming.setVisibility(View.VISIBLE);
                tvItemNaming.setTextColor(Color.parseColor("#FFFFFF"));
                tvItemNaming.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, R.drawable.gift_sub);
                llBackMenu.setVisibility(View.VISIBLE);
                tvItemBack.setTextColor(Color.parseColor("#84868F"));
                tvItemBack.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, R.drawable.gift_sub_false);
            }
        });
        tvItemBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only outside multi-select mode, where tvItemGift is visible. Its own
                // styling repeats what the tap implies before switching to fragment 2.
                if(tvItemGift.getVisibility()==View.VISIBLE){
                    tvItemGift.setVisibility(View.VISIBLE);
                    tvItemGift.setTextColor(Color.parseColor("#84868F"));
                    tvItemGift.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, R.drawable.gift_sub_false);
                    tvItemNaming.setVisibility(View.VISIBLE);
                    tvItemNaming.setTextColor(Color.parseColor("#84868F"));
                    tvItemNaming.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, R.drawable.gift_sub_false);
                    llBackMenu.setVisibility(View.VISIBLE);
                    tvItemBack.setTextColor(Color.parseColor("#FFFFFF"));
                    tvItemBack.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, R.drawable.gift_sub);
                    checkGiftTypePosition(2);
                }
            }
        });
        // Type "1" highlights the backpack tab; any other value highlights the gift tab. White
        // marks the selected tab and #84868F the others.
        if(type.equals("1")){
            tvItemGift.setVisibility(View.VISIBLE);
            tvItemGift.setTextColor(Color.parseColor("#84868F"));
            tvItemGift.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, R.drawable.gift_sub_false);
            tvItemNaming.setVisibility(View.VISIBLE);
            tvItemNaming.setTextColor(Color.parseColor("#84868F"));
            tvItemNaming.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, R.drawable.gift_sub_false);
            llBackMenu.setVisibility(View.VISIBLE);
            tvItemBack.setTextColor(Color.parseColor("#FFFFFF"));
            tvItemBack.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, R.drawable.gift_sub);
        }else{
            tvItemGift.setVisibility(View.VISIBLE);
            tvItemGift.setTextColor(Color.parseColor("#FFFFFF"));
            tvItemGift.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, R.drawable.gift_sub);
            tvItemNaming.setVisibility(View.VISIBLE);
            tvItemNaming.setTextColor(Color.parseColor("#84868F"));
            tvItemNaming.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, R.drawable.gift_sub_false);
            llBackMenu.setVisibility(View.VISIBLE);
            tvItemBack.setTextColor(Color.parseColor("#84868F"));
            tvItemBack.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, R.drawable.gift_sub_false);
        }

    }

    /**
     * Index of the tab last requested by checkGiftTypePosition; setBackView uses it to look up
     * that tab's category.
     */
    private int position = 0;

    /**
     * Any exception, for example a tab index beyond the number of categories, is printed and
     * swallowed. The shown fragment is then left unchanged.
     */
    private void checkGiftTypePosition(int position) {
        try {
            this.position = position;
            GiftBaseFragment fragment = mBaseFragment.get(position);
            switchFrament(mFragment, fragment);
            setBackView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private List<GiftBaseFragment> mBaseFragment;
    private FragmentTransaction ft;
    /**
     * Each fragment is added to fl once and afterwards only hidden or shown, so its state survives
     * tab switches.
     */
    private void switchFrament(Fragment from, Fragment to) {
        if (from != to) {
            mFragment = to;
            try {
                ft = activity.getSupportFragmentManager().beginTransaction();
            }catch (Exception e){}
            if (!to.isAdded()) {    // 先判断是否被add过
                if(from!=null)
                ft.hide(from); // 隐藏当前的fragment
                if(to!=null)
                ft.add(R.id.fl, to).commitAllowingStateLoss(); // 隐藏当前的fragment，添加下一个到Activity中
            } else {
                if(from!=null)
                ft.hide(from); // 隐藏当前的fragment
                if(to!=null)
                ft.show(to).commitAllowingStateLoss(); // 隐藏当前的fragment，显示下一个
            }
        }
    }


    /**
     * Both indices start at 0 and are changed only by a fragment item click. They index
     * giftBean.giftList and that category's list.
     */
    public int selecGiftPosition = 0;//当前选择的礼物
    public int selecGiftType = 0;//当前礼物的类型  哪个栏目下的点击

    public int isOpenGiftCountListView = 0;

    /**
     * Also rebuilds the entries, so the list always matches the currently selected gift.
     */
    public void setGiftCountListView() {
        isOpenGiftCountListView = 1;
        rlSelectNum.setVisibility(View.VISIBLE);
        imDown.setImageResource(R.drawable.xiangxiaxiaoyuhao_w);
        setCountAdapter();
    }

    public void setCloseGiftCountListView() {
        isOpenGiftCountListView = 0;
        rlSelectNum.setVisibility(View.GONE);
        imDown.setImageResource(R.drawable.xiangshangdayuhao_w);
    }

    /**
     * Fills a new adapter with the selected gift's preset counts, each shown through its toString.
     * It then adds a backpack-remaining entry when my_num applies.
     */
    public void setCountAdapter() {
        adapter = new ArrayAdapter<Object>(activity, R.layout.gift_count_tem);
        mLv.setAdapter(adapter);
        List nums = giftBean.giftList.get(selecGiftType).list.get(selecGiftPosition).giftNum;
        for (int i = 0; i < nums.size(); i++) {
            adapter.add(nums.get(i));
        }

        Object myNum = giftBean.giftList.get(selecGiftType).list.get(selecGiftPosition).my_num;
        String aNum = myNum == null ? null : myNum + "";

        // The remaining entry is added only when my_num is non-null, not empty and not "0".
        if (aNum != null && !aNum.equals("") && !aNum.equals("0")) {
            adapter.add("背包剩余（" + aNum + "）");
        }

        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setCloseGiftCountListView();
                String str = adapter.getItem(position).toString();
                if (str.contains("背包剩余")) {
                    // Strips the label and the full-width brackets, so "背包剩余（5）" sets the count to
                    // "5".
                    str = str.replaceAll("背包剩余", "").replaceAll("（", "").replaceAll("）", "");
                }
                tvNub.setText(str);
            }
        });
    }
    public interface OnHttpFinishListener {
        void onFinish();
    }

    public OnHttpFinishListener onHttpFinishListener;

    public void setOnHttpFinishListener(OnHttpFinishListener onHttpFinishListener) {
        this.onHttpFinishListener = onHttpFinishListener;
    }
    /**
     * 更新背包礼物的剩余数量
     */
    public void setGiftNumber(String giftId,String my_num,String cid) {
        // Updates the count only when cid is "3" and giftId matches the currently selected gift;
        // every other call changes nothing.
        if(giftBean!=null&&giftBean.giftList.get(selecGiftType).list.get(selecGiftPosition).gift_id!=null){
                if(cid.equals("3")){
                    if (giftBean.giftList.get(selecGiftType).list.get(selecGiftPosition).gift_id.equals(giftId)) {
                        giftBean.giftList.get(selecGiftType).list.get(selecGiftPosition).my_num = my_num;
                        GiftNum gNum=new GiftNum();
                        gNum.id=giftId;
                        gNum.num=my_num;
                        // Broadcasts the new count with event code 1048577 and a GiftNum that
                        // carries the id and the count.
                        EventBusUtil.sendEvent(new EventBase<>(1048577, gNum));
                    }
                }

        }
    }

    /**
     * Reads both balances from SP. Each label is null-checked before it is set.
     */
    public void setYue() {
        String yue = SP.INSTANCE.getUser("diamond_money");
        if (diamond_yue != null) {
            diamond_yue.setText(yue);
        }
        String jinbi = SP.INSTANCE.getUser("gold");
        if (jinbi_yue != null) {
            jinbi_yue.setText(jinbi);
        }
    }

    /**
     * Sets only the label and stores nothing, so a later setYue call shows the SP value again.
     */
    public void setDiamondYue(String money) {
        diamond_yue.setText(money);
    }

    public void setJingBiYue(String money) {
        jinbi_yue.setText(money);
    }

    public OnSendGiftListener onSendGiftListener;
    public OnSendMoreGiftListener onSendMoreGiftListener;
    public interface OnSendMoreGiftListener {
        void onSendGift(SendGiftInfo sendGiftInfo);
    }
    /**
     * The multi-send button, unlike the single send, hands its info only to this listener.
     */
    public void setOnSendMoreGiftListener(OnSendMoreGiftListener onSendGiftListener) {
        this.onSendMoreGiftListener = onSendGiftListener;
    }
    public interface OnSendGiftListener {
        void onSendGift(SendGiftInfo sendGiftInfo);
    }

    public void setOnSendGiftListener(OnSendGiftListener onSendGiftListener) {
        this.onSendGiftListener = onSendGiftListener;
    }
    public interface OnHttpMoreSelectListener{
        public void onMoreSelect(boolean isSelect);
    }
    public OnHttpMoreSelectListener onHttpMoreSelectListener;

    /**
     * Called with true when multi-select opens and with false when it closes.
     */
    public void setOnHttpMoreSelectListener(OnHttpMoreSelectListener onHttpFinishListener) {
        this.onHttpMoreSelectListener = onHttpFinishListener;
    }
}
