/*
 * Lists Music entries as rows showing the name, the singer and an image picked from the entry's
 * isPlay flag. Every bind attaches new click and long-click handlers to the row. They pass the
 * row's view and bound position to two caller-supplied listeners, so both must be set before rows
 * can be touched. The list is only read, so a changed image appears only after the entries change
 * and the adapter is notified.
 */
package com.beltalia.momo.module.chatroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltalia.momo.R;
import com.beltalia.momo.entity.Music;

import java.util.List;

public class MusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * A null list is reported as zero rows.
     */
    private List<Music> list;
    private Context context;
    private LayoutInflater inflater;
    /**
     * These public fields can also be set directly; the setters below just assign them.
     */
    public OnItemClickListener onItemClickListerer;
    public OnCloseClickListener onCloseClickListerer;


    public MusicAdapter(List<Music> list, Context context, boolean isShowCb) {
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListerer) {
        this.onItemClickListerer = onItemClickListerer;
    }
    public void setOnCloseClickListener(OnCloseClickListener onCloseClickListerer) {
        this.onCloseClickListerer = onCloseClickListerer;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_music, parent, false);
        return new MisicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        Music musicBean = list.get(position);
        MisicViewHolder viewHolder = (MisicViewHolder) holder;

        // The long click goes to the close listener with the position this bind received.
        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onCloseClickListerer.onItemClick(((MisicViewHolder) holder).itemView, position);

                // Returning true consumes the long press, so the row's click listener does not
                // also fire when the finger lifts.
                return true;
            }
        });
        viewHolder.tvName.setText(musicBean.getName());
        viewHolder.tvAuthor.setText(musicBean.getSingerName());
        // Only isPlay 1 selects bofang_zhanting_little and any other value selects
        // bofang_bofang_little. Setting an image in both branches keeps recycled holders from
        // showing the prior row's one.
        if (musicBean.getIsPlay() == 1) {
            viewHolder.ivType.setImageResource(R.drawable.bofang_zhanting_little);
        } else {
            viewHolder.ivType.setImageResource(R.drawable.bofang_bofang_little);
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListerer.onItemClick(((MisicViewHolder) holder).itemView, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }


    /**
     * Looks up the item_music child views once per holder so binding does not search the view tree
     * again.
     */
    class MisicViewHolder extends RecyclerView.ViewHolder {

        View parentView;
        TextView tvName, tvAuthor;
        CheckBox cb;
        ImageView ivType;


        public MisicViewHolder(View view) {
            super(view);
            parentView = view;
            tvName = view.findViewById(R.id.tvName);
            tvAuthor = view.findViewById(R.id.tvAuthor);
            ivType = view.findViewById(R.id.iv_type);
            cb = view.findViewById(R.id.cb);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Despite its name, it receives long clicks; its signature matches OnItemClickListener.
     */
    public interface OnCloseClickListener {
        void onItemClick(View view, int position);
    }

}
