/*
 * Lists the possible gift recipients as avatars and highlights at most one of them as the current
 * pick. Each bind records the row's select image and label in objects. A click stores the row's
 * DaShangInfo in selected, greys every recorded row, highlights the clicked one and passes the
 * info to the listener. Later binds compare each row's info with selected by reference, so the
 * highlight survives rebinding.
 */
package com.beltalia.momo.module.chatroom.fragmentchatroom.gift;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltalia.base_util.utils.glidetools.FreeImageLoader;
import com.beltalia.momo.R;
import com.beltalia.momo.entity.DaShangInfo;
import com.beltalia.momo.entity.GiftViewInfo;

import java.util.ArrayList;
import java.util.List;

public class DaShangMoreAdapter extends RecyclerView.Adapter<DaShangMoreAdapter.MyViewHolder> {
    private List<DaShangInfo> list;
    private Context context;
    /**
     * Grows by one entry on every bind, including rebinds of recycled holders, so the same views
     * can appear more than once; setView resets every entry.
     */
    private final List<GiftViewInfo> objects;
    /**
     * Compared by identity, so a list rebuilt with new but equal objects shows no highlight until
     * the next click.
     */
    private DaShangInfo selected;

    private LayoutInflater inflater;
    public DaShangMoreAdapter(Context context, List<DaShangInfo> list) {
        this.list = list;
        this.context = context;
        objects = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    public OnItemClickListener mOnItemClickListerer;

    public void setmOnItemClickListerer(OnItemClickListener mOnItemClickListerer) {
        this.mOnItemClickListerer = mOnItemClickListerer;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_chatroom_gift_more, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        DaShangInfo info = list.get(position);
        FreeImageLoader.getInstance().displayCircle(context,holder.imHead,info.head);
        holder.text.setText(info.positionName);
        GiftViewInfo info1 = new GiftViewInfo();
        info1.im = holder.imSelect;
        info1.tv = holder.text;
        objects.add(info1);
        // Repaints both states on every bind, because a recycled holder may still show the
        // highlight of another row.
        if (info == selected) {
            holder.imSelect.setImageResource(R.drawable.xiaoyuandian_huang_shape_stroke);
            holder.text.setBackgroundResource(R.drawable.xiaoyuandian_gift_select_shape_true);
            holder.text.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            holder.imSelect.setImageResource(R.drawable.xiaoyuandian_transparent_shape);
            holder.text.setBackgroundResource(R.drawable.xiaoyuandian_gift_select_shape);
            holder.text.setTextColor(Color.parseColor("#00BFE5"));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the click is ignored entirely, highlight included.
                if (mOnItemClickListerer != null){
                    // Stored before repainting so that later rebinds of this row keep it
                    // highlighted.
                    selected = info;
                    setView(holder.imSelect,holder.text);
                    mOnItemClickListerer.onItemClick(info);
                }
            }
        });

    }
    /**
     * Greys every recorded row first and highlights the given row last. The clicked row's own
     * views are in objects too, so reversing the order would grey them again. Any exception is
     * printed and ends the repaint.
     */
    private void setView(ImageView im, TextView tv){
        try {
            if (objects != null && objects.size() > 0) {
                for (int i = 0; i < objects.size(); i++) {
                    objects.get(i).im.setImageResource(R.drawable.xiaoyuandian_transparent_shape);
                    objects.get(i).tv.setBackgroundResource(R.drawable.xiaoyuandian_gift_select_shape);
                    objects.get(i).tv.setTextColor(Color.parseColor("#00BFE5"));
                }
            }
            im.setImageResource(R.drawable.xiaoyuandian_huang_shape_stroke);
            tv.setBackgroundResource(R.drawable.xiaoyuandian_gift_select_shape_true);
            tv.setTextColor(Color.parseColor("#FFFFFF"));
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public int getItemCount() {
        return list.size();
    }
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView text;
        ImageView imHead;
        ImageView imSelect;
        public MyViewHolder(View itemView) {
            super(itemView);
            text =  itemView.findViewById(R.id.text);
            imHead =  itemView.findViewById(R.id.imHead);
            imSelect =  itemView.findViewById(R.id.imSelect);
        }
    }
    public interface OnItemClickListener {
        void onItemClick(DaShangInfo info);
    }
}
