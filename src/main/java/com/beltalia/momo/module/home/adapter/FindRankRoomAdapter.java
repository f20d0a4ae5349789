/*
 * Binds a ranked list of chat rooms into rows with icon, name, room number, rank amount and a
 * place number offset from the list position. getItemViewType returns a layout id that
 * onCreateViewHolder inflates directly, so every row it creates is a MyViewHolder. Row clicks go
 * to the OnItemClickListener with the bound position. setTopThree fills a three-place layout held
 * by TopViewHolder from the first three rooms, and each place reports a fixed index on click.
 */
package com.beltalia.momo.module.home.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.beltalia.base_util.utils.glidetools.FreeImageLoader;
import com.beltalia.momo.R;
import com.beltalia.momo.common.tools.TypefaceUtil;
import com.beltalia.momo.entity.ChatRoomrank;

import java.util.List;

public class FindRankRoomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * The click handlers read this field at click time, so it can be set before or after rows are
     * bound. It must be set before any row or place is clicked.
     */
    public void setmOnItemClickListerer(OnItemClickListener mOnItemClickListerer) {
        this.mOnItemClickListerer = mOnItemClickListerer;
    }

    public  interface OnItemClickListener {
        void onItemClick(View v, int position);
    }
    public OnItemClickListener mOnItemClickListerer;
    private GradientDrawable drawable;
    private Context  context;
    private List<ChatRoomrank.ResultBean> roomList;
    /**
     * Built once from the constructor's context and reused for every row.
     */
    private LayoutInflater inflater;

    public FindRankRoomAdapter(Context context, List<ChatRoomrank.ResultBean> roomList) {
        this.context = context;
        this.roomList = roomList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return roomList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // viewType is the layout resource id from getItemViewType, so it is inflated as is. It
            // is not attached to the parent because RecyclerView adds the view itself.
            View view = inflater.inflate(viewType, parent, false);
            return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            // The place number shown below is the position plus 4, so position 0 shows 4 and
            // position 5 shows 9. Appending the empty string turns it into text, since setText
            // with a bare int would be read as a resource id.
            ChatRoomrank.ResultBean resultBean = roomList.get(position);
            MyViewHolder holder1 = (MyViewHolder) holder;
            holder1.tv_name.setText(resultBean.getRoom_name());
            FreeImageLoader.getInstance().displayCircle(context, holder1.iv_icon, resultBean.getRoom_img());
            // The prefix is joined to the room number by string concatenation, so a null number
            // shows as the text null.
            holder1.tv_room_id.setText("ID："+resultBean.getRoom_number());
            holder1.tv_money.setText(resultBean.getRank_money());
            holder1.tv_money.setTypeface(TypefaceUtil.INSTANCE.getDINPro_BlackItalic(context));
            //显示第几名
            holder1.tv_ranking.setText((position+4)+"");
            holder1.tv_ranking.setTypeface(TypefaceUtil.INSTANCE.getDINPro_Medium(context));
            // tv_type receives the room name as well, the same text as tv_name.
            holder1.tv_type.setText(resultBean.getRoom_name());
        // Only position 1 hides view1. Setting visibility in both branches resets recycled
        // holders.
        if (position == 1) {
            holder1.view1.setVisibility(View.GONE);
        } else {
            holder1.view1.setVisibility(View.VISIBLE);
        }



        // The listener is attached to the whole row and reports the position captured at bind
        // time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemClickListerer.onItemClick(view,position);
                }
            });


    }

    /**
     * Row views are looked up once per holder so that binding does not repeat findViewById.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_type;

        TextView tv_name;

        TextView tv_room_id;

        TextView tv_money;

        ImageView iv_icon;

        View view1;

        TextView tv_ranking;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_ranking= itemView.findViewById(R.id.tv_ranking);
            tv_type= (TextView) itemView.findViewById(R.id.tv_type);
            tv_name= (TextView) itemView.findViewById(R.id.mTv_name);
            tv_room_id = (TextView) itemView.findViewById(R.id.tv_room_id);
            tv_money = (TextView) itemView.findViewById(R.id.tv_money);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            view1 = (View) itemView.findViewById(R.id.view1);

        }
    }
    /**
     * Holds an icon, a name, a room number, an amount and a clickable container for each of three
     * places.
     */
    class TopViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout first_head_cl;
        private ImageView first_head_iv;
        private TextView first_room_name_tv;
        private TextView first_room_id_tv;
        private TextView first_value_tv;
        private ConstraintLayout second_head_cl;
        private ImageView second_head_iv;
        private TextView second_room_name_tv;
        private TextView second_room_id_tv;
        private TextView second_value_tv;
        private ConstraintLayout third_head_cl;
        private ImageView third_head_iv;
        private TextView third_room_name_tv;
        private TextView third_room_id_tv;
        private TextView third_value_tv;

        public TopViewHolder(View itemView) {
            super(itemView);
            first_head_iv = itemView.findViewById(R.id.first_head_iv);
            first_room_name_tv = itemView.findViewById(R.id.first_room_name_tv);
            first_room_id_tv = itemView.findViewById(R.id.first_room_id_tv);
            first_value_tv = itemView.findViewById(R.id.first_value_tv);
            second_head_iv = itemView.findViewById(R.id.second_head_iv);
            second_room_name_tv = itemView.findViewById(R.id.second_room_name_tv);
            second_room_id_tv = itemView.findViewById(R.id.second_room_id_tv);
            second_value_tv = itemView.findViewById(R.id.second_value_tv);
            third_head_iv = itemView.findViewById(R.id.third_head_iv);
            third_room_name_tv= itemView.findViewById(R.id.third_room_name_tv);
            third_room_id_tv = itemView.findViewById(R.id.third_room_id_tv);
            third_value_tv = itemView.findViewById(R.id.third_value_tv);
            first_head_cl = itemView.findViewById(R.id.first_head_cl);
            second_head_cl = itemView.findViewById(R.id.second_head_cl);
            third_head_cl = itemView.findViewById(R.id.third_head_cl);


        }
    }


    /**
     * The typeface goes on all three amount views first. Each place is then filled only if the
     * list has an entry at its index, so with one room only the first place changes and the others
     * keep the layout's defaults. A place's container reports a fixed index of 0, 1 or 2 to the
     * listener, matching the list index it was filled from.
     */
    private void setTopThree(TopViewHolder holder) {
        holder.first_value_tv.setTypeface(TypefaceUtil.INSTANCE.getDINPro_BlackItalic(context));
        holder.second_value_tv.setTypeface(TypefaceUtil.INSTANCE.getDINPro_BlackItalic(context));
        holder.third_value_tv.setTypeface(TypefaceUtil.INSTANCE.getDINPro_BlackItalic(context));
        if (roomList.size() > 0) {
            ChatRoomrank.ResultBean listBean = roomList.get(0);
            FreeImageLoader.getInstance().displayCircle(context, holder.first_head_iv, listBean.getRoom_img());
            holder.first_room_name_tv.setText(listBean.getRoom_name());
            holder.first_room_id_tv.setText("聊天室ID：" + listBean.getRoom_number());
            holder.first_value_tv.setText(listBean.getRank_money());
            holder.first_head_cl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemClickListerer.onItemClick(holder.first_head_cl,0);
                }
            });


        }
        if (roomList.size() > 1) {
            ChatRoomrank.ResultBean listBean = roomList.get(1);
            FreeImageLoader.getInstance().displayCircle(context, holder.second_head_iv, listBean.getRoom_img());
            holder.second_room_name_tv.setText(listBean.getRoom_name());
            holder.second_room_id_tv.setText("聊天室ID：" + listBean.getRoom_number());
            holder.second_value_tv.setText(listBean.getRank_money());
            holder.second_head_cl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemClickListerer.onItemClick(holder.second_head_cl,1);
                }
            });
        }
        if (roomList.size() > 2) {
            ChatRoomrank.ResultBean listBean = roomList.get(2);
            FreeImageLoader.getInstance().displayCircle(context, holder.third_head_iv, listBean.getRoom_img());
            holder.third_room_name_tv.setText(listBean.getRoom_name());
            holder.third_room_id_tv.setText("聊天室ID：" + listBean.getRoom_number());
            holder.third_value_tv.setText(listBean.getRank_money());
            holder.third_head_cl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemClickListerer.onItemClick(holder.third_head_cl,2);
                }
            });
        }
    }


    /**
     * One layout id for every position keeps a single view type and tells onCreateViewHolder what
     * to inflate.
     */
    @Override
    public int getItemViewType(int position) {
            return R.layout.adapter_find_rank_room;
    }
}
