/*
 * Shows one page of a paged gift grid: each adapter instance covers the slice of a shared gift
 * list that starts at mIndex * mPagerSize, binds price, owned count, checkbox and countdown views,
 * and forwards taps to either the single-select or the multi-select listener depending on isMore.
 * For gift_cat "3" each bind records the checkbox and selection layout along with whether the gift
 * is a gem, so setMoreSelectView and setAllSelectView can later switch mode or check items without
 * rebinding. getView and its click handler call the listeners without null checks, so the
 * listeners are expected to be set before the grid binds.
 */
package com.beltalia.momo.module.chatroom.fragmentchatroom.gift;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.beltalia.base_util.utils.glidetools.FreeImageLoader;
import com.beltalia.momo.R;
import com.beltalia.momo.common.tools.ToastUtil;
import com.beltalia.momo.entity.GiftBean;
import com.beltalia.momo.entity.GiftViewInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView适配器
 */
public class MyGridViewAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Full gift list shared by all pages; every index handed to listeners is a global index into
     * this list, not a page-local position.
     */
    private List<GiftBean.giftListData> listData;
    /**
     * Items per page; together with mIndex it gives the first global index of this page, mIndex *
     * mPagerSize.
     */
    private int mPagerSize;
    private int mIndex;
    /**
     * Only compared with 0, to decide whether the first gift is auto-selected on first bind.
     */
    private int selectpos;
    private String gift_cat;
    /**
     * Keeps the auto-selection of global item 0 to a single time for this adapter.
     */
    private boolean isFirstOpen = true;
    /**
     * Parallel to viewGems: entry i of both lists describes the same bound item, in binding order.
     */
    private final List<GiftViewInfo> views;
    private final List<Boolean> viewGems = new ArrayList<>();


    //点击接口
    public interface OnItemClickListener {
        /**
         * Gets the global index, gift name and gift id, plus the item's selection layout and
         * owned-count view so the receiver can update them directly.
         */
        void onItemClick(int pos, String name, LinearLayout llSelect, TextView myNum, String giftId);

    }

    public OnItemClickListener mOnItemClickListerer;

    public void setmOnItemClickListerer(
            OnItemClickListener mOnItemClickListerer) {
        this.mOnItemClickListerer = mOnItemClickListerer;
    }

    //点击接口
    public interface OnItemCBClickListener {
        //Selected true 选中false 未选中
        void onItemCBClick(int pos, boolean Selected, GiftBean.giftListData bean);

    }

    public OnItemCBClickListener mOnItemCBClickListerer;

    public void setmOnItemCBClickListerer(
            OnItemCBClickListener mOnItemCBClickListerer) {
        this.mOnItemCBClickListerer = mOnItemCBClickListerer;
    }

    //礼物倒计时
    public interface OnTvTimeListener {
        /**
         * Receives the countdown view and the count text of a free gift; the listener decides what
         * they show.
         */
        void tvTime(CountdownView tv, TextView tvMy);

    }

    public OnTvTimeListener mTvTimeListerer;

    public void setTvTimeListerer(
            OnTvTimeListener mOnTvTimeListener) {
        this.mTvTimeListerer = mOnTvTimeListener;

    }

    /**
     * True puts the grid in multi-select mode, with checkboxes instead of the single-selection
     * highlight.
     */
    boolean isMore = false;

    public MyGridViewAdapter(Context context, List<GiftBean.giftListData> listData, int mIndex, int mPagerSize, int selectpos, String gift_cat, boolean isMore) {
        this.context = context;
        this.listData = listData;
        this.mIndex = mIndex;
        this.gift_cat = gift_cat;
        this.mPagerSize = mPagerSize;
        this.selectpos = selectpos;
        this.isMore = isMore;
        views = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        // Full pages report mPagerSize; the last page reports what is left. Example: 23 gifts,
        // page size 8: page 0 gives 8 (23 > 8), page 2 gives 23 - 16 = 7 (23 <= 24).
        return listData.size() <= (mIndex + 1) * mPagerSize ? (listData.size() - (mIndex * mPagerSize)) : mPagerSize;
    }

    @Override
    public Object getItem(int position) {

        // Converts the page-local position into the global index, e.g. position 3 on page 2 with
        // size 8 gives 19.
        return listData.get((position + mIndex * mPagerSize));
    }

    @Override
    public long getItemId(int position) {

        return position + mIndex * mPagerSize;
    }


    /**
     * Applies the mode change to the recorded views without rebinding: entering multi-select
     * unchecks every box, hides gem checkboxes and makes llSelect INVISIBLE so it keeps its space;
     * leaving it hides all checkboxes. A failure on one item is logged and the loop continues.
     */
    public void setMoreSelectView(boolean isMr) {
        isMore = isMr;
        if (views != null && views.size() > 0) {
            for (int i = 0; i < views.size(); i++) {
                GiftViewInfo ginfo = views.get(i);
                if (isMr) {
                    try {
                        ginfo.cb.setVisibility(viewGems.get(i) ? View.GONE : View.VISIBLE);
                        ginfo.cb.setChecked(false);
                        ginfo.ll.setVisibility(View.INVISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    try {
                        ginfo.cb.setVisibility(View.GONE);
                        ginfo.ll.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }


    }

    /**
     * Checks or unchecks every recorded checkbox, keeping gem gifts unchecked, without notifying
     * mOnItemCBClickListerer.
     */
    public void setAllSelectView(boolean isMr) {
        if (views != null && views.size() > 0) {
            for (int i = 0; i < views.size(); i++) {
                try {
                    views.get(i).cb.setChecked(isMr && !viewGems.get(i));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates only when no recycled view is offered; the ViewHolder stored as the tag saves
        // the findViewById calls on rebinds.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_gridview, parent, false);
            holder = new ViewHolder();
            holder.proName = (TextView) convertView.findViewById(R.id.proName);
            holder.proCount = (TextView) convertView.findViewById(R.id.proCount);
            holder.tvUnit = (TextView) convertView.findViewById(R.id.tvUnit);
            holder.llDiamond = (LinearLayout) convertView.findViewById(R.id.llDiamond);
            holder.llFirepower = (LinearLayout) convertView.findViewById(R.id.llFirepower);
            holder.imgUrl = (ImageView) convertView.findViewById(R.id.imgUrl);
            holder.tvMyNum = (TextView) convertView.findViewById(R.id.myNum);
            holder.tvFirepower = (TextView) convertView.findViewById(R.id.tvFirepower);
            holder.llSelect = (LinearLayout) convertView.findViewById(R.id.llSelect);
            holder.cb = (CheckBox) convertView.findViewById(R.id.gift_cb);
            holder.imZhuBo = (ImageView) convertView.findViewById(R.id.imZhuBo);
            holder.tvTime = (CountdownView) convertView.findViewById(R.id.countdownView);
            holder.Num = (TextView) convertView.findViewById(R.id.Num);
            convertView.setTag(holder);


        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Global index, used both for the data lookup and for every listener call from this item.
        int pos = position + mIndex * mPagerSize;
        GiftBean.giftListData bean = listData.get(pos);
        holder.proName.setText(bean.name);

        try {
            // A positive price shows the diamond block; otherwise a firepower value other than
            // empty or "0" shows the firepower block; otherwise only a price of exactly 0 hides
            // all three. A price that does not parse leaves these views as they were.
            Double dou = Double.parseDouble(bean.money);
            if (dou > 0) {
                holder.llDiamond.setVisibility(View.VISIBLE);
                holder.llFirepower.setVisibility(View.GONE);
                holder.imZhuBo.setVisibility(View.GONE);
                holder.tvUnit.setText("钻石");
                holder.proCount.setText(bean.money + "");

            } else {
                if (bean.firepower != null && !bean.firepower.equals("") && !bean.firepower.equals("0")) {
                    holder.llDiamond.setVisibility(View.GONE);
                    holder.llFirepower.setVisibility(View.VISIBLE);
                    holder.imZhuBo.setVisibility(View.VISIBLE);
                    holder.tvFirepower.setText("+" + bean.firepower);
                } else {
                    if (dou == 0) {
                        holder.llDiamond.setVisibility(View.GONE);
                        holder.llFirepower.setVisibility(View.GONE);
                        holder.imZhuBo.setVisibility(View.GONE);
                    }
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // The owned count is shown as "x" plus the value only when it parses to a positive int;
        // empty, zero, negative or non-numeric values hide it.
        if (bean.my_num != null && !bean.my_num.equals("")) {
            try {
                int nn = Integer.parseInt(bean.my_num);

                if (nn > 0) {
                    holder.tvMyNum.setVisibility(View.VISIBLE);
                    holder.tvMyNum.setText("x" + bean.my_num);
                } else {
                    holder.tvMyNum.setVisibility(View.GONE);
                }
            } catch (NumberFormatException e) {
                holder.tvMyNum.setVisibility(View.GONE);
                e.printStackTrace();
            }

        } else {
            holder.tvMyNum.setVisibility(View.GONE);
        }

        // In multi-select, gem gifts (is_gem "1") get no checkbox, matching the toast shown when
        // one is tapped.
        if (isMore) {
            if (bean.is_gem.equals("1")){
                holder.cb.setVisibility(View.GONE);
            }else {
                holder.cb.setVisibility(View.VISIBLE);
            }
            holder.llSelect.setVisibility(View.INVISIBLE);
        } else {
            holder.cb.setVisibility(View.GONE);
            holder.llSelect.setVisibility(View.VISIBLE);

        }
        FreeImageLoader.getInstance().display(context, holder.imgUrl, bean.icon);

        // Only category "3" grids record views for the bulk mode methods; each bind appends one
        // entry to both lists.
        if (gift_cat!=null&&gift_cat.equals("3")) {
            GiftViewInfo giftViewInfo = new GiftViewInfo();
            giftViewInfo.cb = holder.cb;
            giftViewInfo.ll = holder.llSelect;
            views.add(giftViewInfo);
            viewGems.add(bean.is_gem.equals("1"));
        }

        //礼物计时
        if (bean.is_send.equals("1")) {
            // Free gifts (is_send "1") hand the countdown to mTvTimeListerer; others hide the
            // countdown view.
            mTvTimeListerer.tvTime(holder.tvTime, holder.Num);
        } else {
            holder.tvTime.setVisibility(View.GONE);
        }
        // holder is assigned in both branches above, so the lambda needs this effectively final
        // copy.
        ViewHolder finalHolder = holder;
        // In multi-select a tap flips the checkbox and reports the new state with the bean; in
        // single-select it reports the selection instead.
        convertView.setOnClickListener(v -> {
            if (isMore) {
                if (bean.is_gem.equals("1")){
                    ToastUtil.show("多选不能赠送此礼物");
                }else {
                    if (finalHolder.cb.isChecked()) {
                        finalHolder.cb.setChecked(false);
                        mOnItemCBClickListerer.onItemCBClick(pos, false, bean);
                    } else {
                        finalHolder.cb.setChecked(true);
                        mOnItemCBClickListerer.onItemCBClick(pos, true, bean);
                    }
                }
            } else {
                mOnItemClickListerer.onItemClick(pos, listData.get(pos).name, finalHolder.llSelect, finalHolder.tvMyNum, listData.get(pos).gift_id);

            }
        });


        // Auto-selects the first gift once, when selectpos is 0 and this adapter's page contains
        // global item 0.
        if (selectpos == 0 && pos == 0 && isFirstOpen) {
            mOnItemClickListerer.onItemClick(pos, listData.get(pos).name, holder.llSelect, holder.tvMyNum, listData.get(pos).gift_id);
            isFirstOpen = false;
        }


        return convertView;
    }

    /**
     * 定义控件类
     */
    class ViewHolder {
        private TextView proName;
        private TextView proCount;
        private ImageView imgUrl;
        private TextView tvMyNum;
        private TextView tvFirepower;//火力
        private LinearLayout llSelect;
        private CheckBox cb;//礼物选中
        private CountdownView tvTime;  //礼物倒计时
        private TextView Num;     //礼物倒计时
        private ImageView imZhuBo;    //礼物计时显示主播
        /**
         * Only one of llDiamond and llFirepower is made visible for a priced gift.
         */
        private LinearLayout llDiamond;
        private LinearLayout llFirepower;
        private TextView tvUnit;

    }

}
