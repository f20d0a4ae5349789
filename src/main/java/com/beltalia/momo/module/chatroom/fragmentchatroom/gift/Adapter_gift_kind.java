/*
 * Shows gift categories as tabs, each labelled with its cat_name, with one tab white and the rest
 * grey. A click stores selectedPosition and reports the position to the registered listener. It
 * then greys every tab view collected so far and whitens the clicked one. Later binds read
 * selectedPosition, so the highlight survives scrolling and rebinding. With only one category,
 * clicks do nothing.
 */
package com.beltalia.momo.module.chatroom.fragmentchatroom.gift;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltalia.momo.R;
import com.beltalia.momo.entity.GiftBean;

import java.util.ArrayList;
import java.util.List;

public class Adapter_gift_kind extends RecyclerView.Adapter<Adapter_gift_kind.MyViewHolder> {
    /**
     * The caller's list is kept as given, and getItemCount reads its size on every call, so the
     * tabs follow changes to that list.
     */
    private List<GiftBean.giftListNamw>list;
    private LayoutInflater inflater;
    /**
     * Must be set before a tab is clicked in a list of two or more categories, because the click
     * handler calls it without a null check.
     */
    public OnItemClickListener mOnItemClickListerer;
    /**
     * Every name view handed out by onBindViewHolder is appended here, so a recycled view is added
     * again for each new position it shows; the click handler greys all entries.
     */
    private List<TextView>listTv;
    public void setmOnItemClickListerer(OnItemClickListener mOnItemClickListerer){
        this.mOnItemClickListerer = mOnItemClickListerer;
    }
    /**
     * Only the value "1" changes the first highlight, to the tab whose cid is "3"; null or any
     * other value highlights position 0.
     */
    private String isBack;
    /**
     * Stays -1 until the first accepted click; after that it alone decides the highlight on each
     * bind.
     */
    private int selectedPosition = -1;
    public Adapter_gift_kind(Context context, List<GiftBean.giftListNamw> list, String isBack) {
        this.list = list;
        this.isBack = isBack;
        inflater = LayoutInflater.from(context);
        listTv = new ArrayList<>();
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_item_gift, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Concatenating with an empty string turns a null cat_name into the text "null" instead of
        // passing null to setText.
        holder.tvName.setText(""+list.get(position).cat_name);
        // Once a tab has been clicked, that tab is highlighted on bind. Before that, when isBack is
        // "1", the tab whose cid is "3" is highlighted on bind. Otherwise position 0 is highlighted.
        if (selectedPosition >= 0) {
            holder.tvName.setTextColor(Color.parseColor(position == selectedPosition ? "#FFFFFF" : "#838284"));
        } else if (isBack !=null&&isBack.equals("1")){
            // When isBack is "1", cid is read before any click, so every category must have a
            // non-null cid.
            if (list.get(position).cid.equals("3")){
                holder.tvName.setTextColor(Color.parseColor("#FFFFFF"));
            }else {
                holder.tvName.setTextColor(Color.parseColor("#838284"));
            }
        }else {
            if (position == 0) {
                holder.tvName.setTextColor(Color.parseColor("#FFFFFF"));
            }else {
                holder.tvName.setTextColor(Color.parseColor("#838284"));
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A lone category cannot be switched, so the click returns before selectedPosition
                // or the listener is touched.
                if (list != null && list.size() == 1){
                    return;
                }
                // Stored before the listener runs, so any rebind it triggers already paints this
                // tab white.
                selectedPosition = position;
                mOnItemClickListerer.onItemClick(position);
                for (int i =0;i<listTv.size();i++){
                    listTv.get(i).setTextColor(Color.parseColor("#838284"));
                }
                holder.tvName.setTextColor(Color.parseColor("#FFFFFF"));
            }
        });
        // Added after the click handler is attached, once per bind.
        listTv.add(holder.tvName);
    }
    @Override
    public int getItemCount() {
        return list.size();

    }
    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        public MyViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
