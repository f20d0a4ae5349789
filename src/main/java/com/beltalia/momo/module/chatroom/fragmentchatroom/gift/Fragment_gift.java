/*
 * Shows one gift category as ViewPager pages, each a GridView of up to eight gifts with its own
 * adapter, plus a row of dots that follows the current page. The list comes from the "data" and
 * "selectpos" arguments in initData and is replaced when an event bus message carries a new
 * GiftBean. Each load goes through setView, which rebuilds pages, adapters and dots. A single tap
 * moves the highlight to the tapped gift and reports its position to the host. In category "3",
 * checkbox taps toggle gift ids in positionSet, and setNum reports the summed price of the checked
 * gifts.
 */
package com.beltalia.momo.module.chatroom.fragmentchatroom.gift;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import cn.iwgang.countdownview.CountdownView;

import com.beltalia.base_util.utils.EventBase;
import com.beltalia.momo.R;
import com.beltalia.momo.common.tools.ToastUtil;
import com.beltalia.momo.entity.GiftBean;
import com.beltalia.momo.entity.GiftNum;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 小圆点样式的GridView类
 */
public class Fragment_gift extends GiftBaseFragment {
    /**
     * One GridView per page, handed to MyViewPagerAdapter in the same order as the adapters list.
     */
    private List<View> viewPagerList;
    private List<GiftBean.giftListData> listDatas;
    /**
     * Kept so setSelectView and setAllSelectView can switch every page's adapter at once.
     */
    private ArrayList<MyGridViewAdapter> adapters;

    /**
     * For example, 17 gifts with mPageSize 8 gives ceil(17 / 8) = 3 pages.
     */
    private int totalPage; //总的页数
    private int mPageSize = 8; //每页显示的最大数量

    private LayoutInflater inflater;
    private ImageView[] ivPoints; //小圆点图片的集合
    private int selectItemPos = 0; //保存点击的位子
    /**
     * Each tap adds the tapped image here, and deleSelected resets every entry to the unselected
     * background.
     */
    private List<LinearLayout> listIm = new ArrayList<>(); //记录点击的layout

    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.points)
    ViewGroup points;
    /**
     * Kept so setView can remove the previous listener before adding a new one; otherwise each
     * reload would add another listener to the same pager.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    public OnGiftClickListener mOngiftClickListerer;
    public OnTvTimeListener mTvTimeListerer;
    public OnMoreListener mOnMoreListerer;
    public OnSelectListener mOnSelectListerer;

    /**
     * Compared as "" + gift_cat, so a null category becomes "null" and does not match "3".
     */
    private String gift_cat;//礼物分类，"3"时支持多选
    /**
     * Holds gift ids as strings; setView replaces it with an empty set, so a reload drops all
     * checked gifts.
     */
    public HashSet<String> positionSet; //存放多选的礼物id

    /**
     * Index into GiftBean.giftList that picks this fragment's category; it is also passed to each
     * adapter and sent back as the second argument of onItemClick.
     */
    private int selectpos;//所在分类的位置
    /**
     * Badge of the last tapped gift, captured in setTvNumber; receiveEvent updates it only when
     * the event id matches giftId.
     */
    private TextView tvNumber;//礼物列表多选中当前选中的礼物数量
    private String giftId;//礼物id

    public void setGiftClickListerer(OnGiftClickListener mOngiftClickListerer) {
        this.mOngiftClickListerer = mOngiftClickListerer;
    }

    public void setTvTimeListerer(OnTvTimeListener mTvTimeListerer) {
        this.mTvTimeListerer = mTvTimeListerer;
    }

    public void setMoreListerer(OnMoreListener mOnMoreListerer) {
        this.mOnMoreListerer = mOnMoreListerer;
    }

    public void setSelectListerer(OnSelectListener mOnSelectListerer) {
        this.mOnSelectListerer = mOnSelectListerer;
    }

    /**
     * 重新设置数据
     *
     * @param listData
     */
    public void reData(List<GiftBean.giftListData> listData) {
        // Only category "3" takes a replacement list here; setView(true) passes the flag on to
        // every new adapter.
        if (("" + gift_cat).equals("3")) {
            listDatas = listData;
            setView(true);
        }
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_gift;
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected void receiveEvent(EventBase baseEvent) {
        // The first code updates the badge count of the tapped gift; the second reloads the list
        // from a new GiftBean.
        switch (baseEvent.getCode()) {
            case 1048577:
                // Until a gift has been tapped, tvNumber is null, so count events are dropped.
                if (tvNumber != null && ("" + gift_cat).equals("3")) {
                    GiftNum giftNum = (GiftNum) baseEvent.getData();
                    if (giftNum == null) {
                        return;
                    }
                    if (giftNum.id == null || giftNum.id.equals("")) {
                        return;
                    }
                    if (giftNum.id.equals("" + giftId)) {
                        if (giftNum.num == null || giftNum.num.equals("")) {
                            return;
                        }
                        // A count of "0" hides the badge; any other value is shown with an "x"
                        // prefix, e.g. "5" shows "x5".
                        if (giftNum.num.equals("0")) {
                            tvNumber.setVisibility(View.GONE);
                        } else {
                            tvNumber.setVisibility(View.VISIBLE);
                            tvNumber.setText("x" + giftNum.num);
                        }
                    }
                }
                break;
            case 1048578:
                GiftBean giftBean = (GiftBean) baseEvent.getData();
                // Reuses the stored selectpos, so the new GiftBean must hold at least selectpos +
                // 1 categories.
                listDatas = giftBean.giftList.get(selectpos).list;
                setView(false);
                break;
        }
    }

    @Override
    protected void initData() {
        inflater = LayoutInflater.from(getActivity());
        Bundle bundle = getArguments();
        if (bundle != null) {
            GiftBean giftBean = (GiftBean) bundle.getSerializable("data");
            // "" + the string turns a missing key into "null", which parseInt rejects with a
            // NumberFormatException.
            selectpos = Integer.parseInt("" + bundle.getString("selectpos"));
            gift_cat = bundle.getString("gift_cat");
            listDatas = giftBean.giftList.get(selectpos).list;
            setView(false);
        }
    }

    private void setView(boolean isJackList) {
        // A fresh empty set makes the setNum call below report zero for the new list.
        positionSet = new HashSet<>();

        setNum();
        // Old dots are removed because a new row is built below for the new totalPage.
        points.removeAllViews();
        //总的页数向上取整
        totalPage = (int) Math.ceil(listDatas.size() * 1.0 / mPageSize);

        viewPagerList = new ArrayList<>();
        adapters = new ArrayList<>();
        //初始化显示的数据
        for (int i = 0; i < totalPage; i++) {
            //每个GridView对应一个适配器
            GridView gridView = (GridView) inflater.inflate(R.layout.gridview_layout, viewPager, false);
            // Each adapter receives the full list together with its page index i, mPageSize, the
            // category index, the category and the flag.
            MyGridViewAdapter adapter = new MyGridViewAdapter(mContext, listDatas, i, mPageSize, selectpos, gift_cat, isJackList);
            // The lambda parameter selectpos shadows the field, which is reached as
            // Fragment_gift.this.selectpos. Old highlights are cleared before the tapped image is
            // highlighted, so only the newest tap shows as selected.
            adapter.setmOnItemClickListerer((selectpos, tvTime, imageView, tvNumber, giftId) -> {
                try {
                    deleSelected();
                    setTvNumber(tvNumber, giftId);
                    selectItemPos = selectpos; //保存当前的点击的位置
                    imageView.setBackgroundResource(R.drawable.gift_back_select_shape);
                    listIm.add(imageView);
                    //调取主界面的数据
                    mOngiftClickListerer.onItemClick(selectpos, Fragment_gift.this.selectpos);
                } catch (Exception e) {
                    ToastUtil.show("礼物选择异常");
                    e.printStackTrace();
                }
            });
            // An unchecked box also calls onMore. In both states the gift is then toggled and
            // setNum recomputes the total.
            adapter.setmOnItemCBClickListerer((thisPos, isCheck, data) -> {
                try {
                    if (!isCheck) {
                        //更多监听
                        mOnMoreListerer.onMore();
                    }
                    //多选选中数据在此
                    addOrRemove(thisPos, data);
                    setNum();
                } catch (Exception e) {
                    ToastUtil.show("礼物选择异常");
                    e.printStackTrace();
                }
            });
            adapter.setTvTimeListerer((cv, all_tv) -> {
                //调取主界面的数据
                mTvTimeListerer.tvTime(cv, all_tv);
            });
            adapters.add(adapter);
            gridView.setAdapter(adapter);
            viewPagerList.add(gridView);
        }
        try {
            // In category "3" the pager is asked to keep all other pages alive, e.g. 3 pages gives
            // a limit of 2. The try stops an exception here from ending the setup below.
            if (("" + gift_cat).equals("3")) {
                viewPager.setOffscreenPageLimit(totalPage - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        MyViewPagerAdapter viewPagerAdapter = new MyViewPagerAdapter(viewPagerList);
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.setOffscreenPageLimit(5);

        //初始化底部小圆点
        ivPoints = new ImageView[totalPage];
        for (int i = 0; i < ivPoints.length; i++) {
            //循环加入底部的小圆点
            ImageView imageView = new ImageView(getActivity());
            //设置小圆的宽和高
            imageView.setLayoutParams(new ViewGroup.LayoutParams(5, 5));

            //设置小圆点imageview的参数
            if (i == 0) {
                //默认选中第一张图片
                imageView.setBackgroundResource(R.drawable.xiaoyuandian_gift_shape_1);
            } else {
                imageView.setBackgroundResource(R.drawable.xiaoyuandian_gift_shape_0);
            }
            ivPoints[i] = imageView;

            //加入到布局中
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            linearParams.leftMargin = 20;
            linearParams.rightMargin = 20;
            points.addView(imageView, linearParams);
        }

        //设置滑动监听
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        // Only onPageSelected acts: it moves the filled dot to the newly selected page.
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                //当前是第几页，把对应的索引传递过去，进行小圆点的切换
                setImageBackground(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * 多选选中数据
     */
    private void setNum() {
        // A parse failure in my_num or money lands in the catch, which reports 0.
        try {
            if (listDatas != null && listDatas.size() > 0) {
                if (positionSet.isEmpty()) {
                    if (mOnSelectListerer != null) {
                        mOnSelectListerer.onSelectClick(0);
                    }
                    return;
                }
                // Adds my_num × money for each gift whose id is in positionSet; e.g. checked gifts
                // 2 × 10 and 1 × 5 give 25.
                double total = 0;
                for (int i = 0; i < listDatas.size(); i++) {
                    if (positionSet.contains(listDatas.get(i).gift_id)) {
                        total += Double.parseDouble(listDatas.get(i).my_num) * Double.parseDouble(listDatas.get(i).money);
                    }
                }
                if (mOnSelectListerer != null) {
                    mOnSelectListerer.onSelectClick(total);
                }
            } else {
                if (mOnSelectListerer != null) {
                    mOnSelectListerer.onSelectClick(0);
                }
            }
        } catch (Exception e) {
            if (mOnSelectListerer != null) {
                mOnSelectListerer.onSelectClick(0);
            }
        }
    }

    private void addOrRemove(int thisPos, GiftBean.giftListData data) {
        // Toggle: a second check of the same gift removes its id.
        if (positionSet.contains("" + data.gift_id)) {
            positionSet.remove("" + data.gift_id);
        } else {
            positionSet.add("" + data.gift_id);
        }
    }

    /**
     * 给选中的点进行标识
     *
     * @param selectItems
     */
    private void setImageBackground(int selectItems) {
        // The dot at selectItems gets the filled shape and every other dot gets the empty one.
        for (int i = 0; i < ivPoints.length; i++) {
            if (i == selectItems) {
                ivPoints[i].setBackgroundResource(R.drawable.xiaoyuandian_gift_shape_1);
            } else {
                ivPoints[i].setBackgroundResource(R.drawable.xiaoyuandian_gift_shape_0);
            }
        }
    }

    /**
     * Remembers the badge and id of the last tapped gift for receiveEvent.
     */
    private void setTvNumber(TextView tvNumber, String giftId) {
        this.tvNumber = tvNumber;
        this.giftId = giftId;
    }

    /**
     * 清除已点击礼物的选中背景
     */
    public void deleSelected() {
        // Resets every image highlighted so far to the unselected background.
        if (listIm.size() > 0) {
            for (int i = 0; i < listIm.size(); i++) {
                listIm.get(i).setBackgroundResource(R.drawable.gift_back_noselect_shape);
            }
        }
    }

    /**
     * 设置多选view
     */
    public void setSelectView(boolean b) {
        // Acts only in category "3", after setView has built adapters. The checked set is emptied
        // and a zero total reported before each adapter switches mode.
        if (gift_cat != null && gift_cat.equals("3")) {
            if (adapters != null && adapters.size() > 0) {
                if (positionSet != null) {
                    positionSet.clear();
                    setNum();
                }
                for (int i = 0; i < adapters.size(); i++) {
                    adapters.get(i).setMoreSelectView(b);
                }
            }
        }
    }

    /**
     * 设置全选view
     */
    public void setAllSelectView(boolean b) {
        // The set is cleared first, then refilled with every id when b is true, so the reported
        // total covers the whole list; when b is false it stays zero.
        if (gift_cat != null && gift_cat.equals("3")) {
            if (adapters != null && adapters.size() > 0) {
                if (positionSet != null) {
                    positionSet.clear();
                    setNum();
                }
                if (b) {
                    setMoreAllData();
                }
                for (int i = 0; i < adapters.size(); i++) {
                    adapters.get(i).setAllSelectView(b);
                }
            }
        }
    }

    /**
     * 添加全部多选的数据
     */
    private void setMoreAllData() {
        // Adds each gift id as a string, then a single setNum call reports the new total.
        if (listDatas != null && listDatas.size() > 0) {
            for (int i = 0; i < listDatas.size(); i++) {
                if (positionSet != null) {
                    positionSet.add("" + listDatas.get(i).gift_id);
                }
            }
            setNum();
        }
    }

    /**
     * 礼物列表回调接口
     */
    public interface OnGiftClickListener {
        void onItemClick(int thisPos, int selectpos);
    }

    /**
     * 回调定义时间
     */
    public interface OnTvTimeListener {
        void tvTime(CountdownView cv, TextView tv_button);
    }

    /**
     * 礼物列表选择更多礼物回调接口
     */
    public interface OnMoreListener {
        void onMore();
    }

    /**
     * 礼物列表选中回调接口
     */
    public interface OnSelectListener {
        /**
         * num is the summed price of the checked gifts, or 0 when none are checked or the sum
         * fails.
         */
        void onSelectClick(double num);
    }
}
