/*
 * Binds a ranked list of users into rows showing rank, nickname, avatar, an optional level image
 * and a total amount. The amount's color is picked by the type given at construction.
 * getItemViewType returns a layout id for every position, and onCreateViewHolder inflates whatever
 * id it receives, so every row it creates is a MyViewHolder. Clicks on a row go to an optional
 * OnItemClickListener along with the position bound to that row. TopViewHolder and setTopThree
 * describe a three-place layout filled from the first three entries of the same list.
 */
package com.beltalia.momo.module.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.beltalia.base_util.utils.glidetools.FreeImageLoader;
import com.beltalia.momo.R;
import com.beltalia.momo.common.tools.TypefaceUtil;
import com.beltalia.momo.entity.RankingBean;

import java.util.List;

public class FindGiftRankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Created once from the constructor's context and reused for every row. It stays null when the
     * context is null.
     */
    private LayoutInflater inflater = null;
    private Context context;
    /**
     * Held by reference. Entry i of this list is row i, and getItemCount reads its size on each
     * call.
     */
    private List<RankingBean.ResultBean> richStarList;
    /**
     * Compared with "1" and "2" on each bind to pick the amount color. Any other value sets no
     * color, so the layout's own color shows.
     */
    private String type;

    public FindGiftRankAdapter(Context context, List<RankingBean.ResultBean> richStarList, String type) {
        this.context = context;
        this.richStarList = richStarList;
        this.type = type;
        if (context!=null){
            inflater = LayoutInflater.from(context);
        }
    }

    /**
     * The click handlers read this field when a click happens, not when the row is bound. A
     * listener set after rows are shown therefore still receives their clicks.
     */
    public void setmOnItemClickListerer(OnItemClickListener mOnItemClickListerer) {
        this.mOnItemClickListerer = mOnItemClickListerer;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }
    public OnItemClickListener mOnItemClickListerer;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // viewType is the layout resource id returned by getItemViewType, so it can be passed
            // straight to inflate. attachToRoot is false because RecyclerView adds the view
            // itself.
            View view = inflater.inflate(viewType, parent, false);
            return new MyViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return richStarList.size();
    }
    private int postion1;
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            RankingBean.ResultBean requestBean = richStarList.get(position);
            MyViewHolder holder1 = (MyViewHolder) holder;
            holder1.name.setText(requestBean.getNickname());
            holder1.tv_rank.setText(requestBean.getRank());
            holder1.tv_rank.setTypeface(TypefaceUtil.INSTANCE.getDINPro_Medium(context));
            holder1.tv_ranking.setTypeface(TypefaceUtil.INSTANCE.getDINPro_BlackItalic(context));
            // Color.parseColor reads an eight-digit value as alpha followed by RGB, so both colors
            // here have an alpha of FF and are fully opaque.
            if (type.equals("1")) {
                holder1.tv_ranking.setTextColor(Color.parseColor("#FFD474FF"));
            } else if (type.equals("2")) {
                holder1.tv_ranking.setTextColor(Color.parseColor("#FF798EF3"));
            }
            holder1.tv_ranking.setText(requestBean.getTotal_money());
            FreeImageLoader.getInstance().displayCircle(context, holder1.iv_icon, requestBean.getHead_pic());
            // Both branches set visibility. This matters for recycled rows: a row reused for an
            // entry without a level image would otherwise keep showing the previous entry's image.
            if (richStarList.get(position).getLevel_img() != null) {
                FreeImageLoader.getInstance().display(context, holder1.iv_logo_icon, requestBean.getLevel_img());
                holder1.iv_logo_icon.setVisibility(View.VISIBLE);
            } else {
                holder1.iv_logo_icon.setVisibility(View.GONE);
            }
            // Only the row at position 1 hides view1, and all others show it. Setting it in both
            // branches keeps a recycled holder from carrying over the hidden state.
            if (position == 1) {
                holder1.view1.setVisibility(View.GONE);
            } else {
                holder1.view1.setVisibility(View.VISIBLE);
            }

            // The position handed to the listener is the one captured at bind time. With no
            // listener set, clicks do nothing.
            holder1.linearLayout_all.setOnClickListener(

                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mOnItemClickListerer != null) {
                                mOnItemClickListerer.onItemClick(view, position);
                            }
                        }
                    }

            );
    }
    /**
     * Looks up the row views once per holder so that binding does not repeat findViewById.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private TextView tv_ranking;
        private ImageView iv_icon;
        private ImageView iv_logo_icon;
        private View view1;
        private LinearLayout linearLayout_all;
        private TextView tv_rank;
        public MyViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.mTv_name);
            tv_ranking = itemView.findViewById(R.id.tv_ranking);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            iv_logo_icon = itemView.findViewById(R.id.iv_logo_icon);
            view1 = itemView.findViewById(R.id.view1);
            linearLayout_all = itemView.findViewById(R.id.linearLayout_all);
            tv_rank = itemView.findViewById(R.id.tv_rank);
        }
    }

    /**
     * Holds an avatar, a name, an amount, a level image and a clickable container for each of
     * three places. The constructor only looks them up.
     */
    class TopViewHolder extends RecyclerView.ViewHolder {


        private ImageView first_head_iv;
        private TextView tv_total;
        private TextView tv_total2;
        private TextView tv_total3;
        private TextView first_user_name_tv;
        private ImageView first_treasure_iv;
        private ImageView second_head_iv;
        private TextView second_user_name_tv;
        private ImageView second_treasure_iv;
        private ImageView third_head_iv;
        private TextView third_user_name_tv;
        private ImageView third_treasure_iv;
        private ConstraintLayout first_head_cl;
        private ConstraintLayout second_head_cl;
        private ConstraintLayout third_head_cl;

        public TopViewHolder(View itemView) {
            super(itemView);
            first_head_iv=itemView.findViewById(R.id.first_head_iv);
            tv_total=itemView.findViewById(R.id.tv_total);
            tv_total2=itemView.findViewById(R.id.tv_total2);
            tv_total3=itemView.findViewById(R.id.tv_total3);
            first_user_name_tv=itemView.findViewById(R.id.first_user_name_tv);
            first_treasure_iv=itemView.findViewById(R.id.first_treasure_iv);
            second_head_iv=itemView.findViewById(R.id.second_head_iv);
            second_user_name_tv=itemView.findViewById(R.id.second_user_name_tv);

            second_treasure_iv=itemView.findViewById(R.id.second_treasure_iv);
            third_head_iv=itemView.findViewById(R.id.third_head_iv);
            third_user_name_tv=itemView.findViewById(R.id.third_user_name_tv);
            third_treasure_iv=itemView.findViewById(R.id.third_treasure_iv);

            first_head_cl=itemView.findViewById(R.id.first_head_cl);
            second_head_cl=itemView.findViewById(R.id.second_head_cl);
            third_head_cl=itemView.findViewById(R.id.third_head_cl);

        }
    }


    /**
     * The typeface is applied to all three amounts regardless of list size. Each place is then
     * filled only when the list is long enough: with two entries, places one and two are set from
     * indexes 0 and 1, and the third place keeps the layout's defaults. A click on a place's
     * container reports that container with a fixed index of 0, 1 or 2, matching the entry it was
     * filled from.
     */
    private void setTopThree(TopViewHolder holder) {
        holder.tv_total.setTypeface(TypefaceUtil.INSTANCE.getDINPro_BlackItalic(context));
        holder.tv_total2.setTypeface(TypefaceUtil.INSTANCE.getDINPro_BlackItalic(context));
        holder.tv_total3.setTypeface(TypefaceUtil.INSTANCE.getDINPro_BlackItalic(context));
        if (richStarList.size() > 0) {
            RankingBean.ResultBean listBean = richStarList.get(0);
            FreeImageLoader.getInstance().displayCircle(context, holder.first_head_iv, listBean.getHead_pic());
            holder.first_user_name_tv.setText(listBean.getNickname());
            holder.tv_total.setText(listBean.getTotal_money());
            FreeImageLoader.getInstance().display(context, holder.first_treasure_iv, listBean.getLevel_img());
            holder.first_head_cl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemClickListerer.onItemClick(holder.first_head_cl,0);
                }
            });
        }
        if (richStarList.size() > 1) {
            RankingBean.ResultBean listBean = richStarList.get(1);
            holder.tv_total2.setText(listBean.getTotal_money());
            FreeImageLoader.getInstance().displayCircle(context, holder.second_head_iv, listBean.getHead_pic());
            holder.second_user_name_tv.setText(listBean.getNickname());
            FreeImageLoader.getInstance().display(context, holder.second_treasure_iv, listBean.getLevel_img());
            holder.second_head_cl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemClickListerer.onItemClick(holder.second_head_cl,1);
                }
            });
        }
        if (richStarList.size() > 2) {
            RankingBean.ResultBean listBean = richStarList.get(2);
            holder.tv_total3.setText(listBean.getTotal_money());
            FreeImageLoader.getInstance().displayCircle(context, holder.third_head_iv, listBean.getHead_pic());
            holder.third_user_name_tv.setText(listBean.getNickname());
            FreeImageLoader.getInstance().display(context, holder.third_treasure_iv, listBean.getLevel_img());
            holder.third_head_cl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemClickListerer.onItemClick(holder.third_head_cl,2);
                }
            });
        }
    }


    /**
     * Returning the same layout id for every position means RecyclerView keeps one view type. The
     * id itself tells onCreateViewHolder what to inflate.
     */
    @Override
    public int getItemViewType(int position) {
            return R.layout.adapter_find_gift_rank;
    }

}
