/*
 * Lists Music entries for picking songs to add, hiding a row's iv_type image when the entry is
 * already in the "sp_music" store. An entry counts as present when the value stored under url +
 * singerName equals its name. A click repeats that lookup. A present entry only shows a toast;
 * otherwise the entry's isCheck flag is set and the item listener receives the row's view and
 * position.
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

import com.beltalia.base_util.utils.SP;
import com.beltalia.momo.R;
import com.beltalia.momo.common.tools.ToastUtil;
import com.beltalia.momo.entity.Music;

import java.util.List;

public class MusicAdapterAdd extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * A null list is reported as zero rows; otherwise entries are read and their isCheck flags may
     * be set on click.
     */
    private List<Music> list;
    private Context context;
    private LayoutInflater inflater;
    public OnItemClickListener onItemClickListerer;
    public OnCloseClickListener onCloseClickListerer;
    private boolean isShowCb;

    public MusicAdapterAdd(List<Music> list, Context context, boolean isShowCb) {
        this.list = list;
        this.isShowCb = isShowCb;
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
        View view = inflater.inflate(R.layout.item_music_add, parent, false);
        return new MisicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        Music music = list.get(position);
        MisicViewHolder viewHolder = (MisicViewHolder) holder;

        viewHolder.tvName.setText(music.getName());
        viewHolder.tvAuthor.setText(music.getSingerName());
        String url = music.getUrl();
        String name = music.getName();
        String singerName = music.getSingerName();
        // For example, url "a.mp3" and singer "X" look up key "a.mp3X"; appending "" turns
        // whatever getSP returns into a String so equals can compare it with the name.
        String sp = SP.INSTANCE.getSP("sp_music", url + singerName) + "";
        // Both branches set the visibility, because a recycled holder would otherwise keep the
        // previous row's state.
        if (sp.equals(name)){
            viewHolder.iv_type.setVisibility(View.GONE);
        }else{
            viewHolder.iv_type.setVisibility(View.VISIBLE);
        }
        // The handler captures this bind's music entry and position.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lookup is repeated at click time, so an entry stored after this row was
                // bound is still caught and refused.
                String url = music.getUrl();
                String name = music.getName();
                String singerName = music.getSingerName();
                String sp = SP.INSTANCE.getSP("sp_music", url + singerName) + "";
                if (sp.equals(name)){
                    ToastUtil.show("该音乐已被添加");
                }else{
                    // The flag is set before the listener runs, so the listener already sees
                    // isCheck as true on the entry at that position.
                    music.setIsCheck(true);
                    onItemClickListerer.onItemClick(((MisicViewHolder) holder).itemView, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }


    /**
     * Caches the item_music_add child views once per holder.
     */
    class MisicViewHolder extends RecyclerView.ViewHolder {

        View parentView;
        TextView tvName, tvAuthor;
        CheckBox cb;
        ImageView iv_type;

        public MisicViewHolder(View view) {
            super(view);
            parentView = view;
            tvName = view.findViewById(R.id.tvName);
            tvAuthor = view.findViewById(R.id.tvAuthor);
            iv_type = view.findViewById(R.id.iv_type);
            cb = view.findViewById(R.id.cb);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnCloseClickListener {
        void onItemClick(View view, int position);
    }

}
