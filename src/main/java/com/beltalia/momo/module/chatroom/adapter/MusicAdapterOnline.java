/*
 * Lists OnLineMusicBean entries whose rows show the title, the author and either a download
 * percentage or a status image. Binding picks the state from the bean. When isOver is 1, the image
 * depends on whether "sp_music" holds the title under link + author, and then on isPlay. Otherwise
 * isDown 1 shows the progress text and any other value shows bofang_xiazai. Binding also writes
 * the bean's add flag, which therefore reflects the store as of that row's last bind; clicks go to
 * the item listener.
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
import com.beltalia.momo.entity.OnLineMusicBean;

import java.util.List;

public class MusicAdapterOnline extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Binding calls set on this list, so it must be a list that supports set; a null list is
     * reported as zero rows.
     */
    private List<OnLineMusicBean> list;
    private Context context;
    private LayoutInflater inflater;
    public OnItemClickListener onItemClickListerer;
    public OnCloseClickListener onCloseClickListerer;


    public MusicAdapterOnline(List<OnLineMusicBean> list, Context context) {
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
        View view = inflater.inflate(R.layout.item_music_online, parent, false);
        return new MisicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        OnLineMusicBean musicBean = list.get(position);
        MisicViewHolder viewHolder = (MisicViewHolder) holder;
        viewHolder.tvName.setText(musicBean.getTitle());
        viewHolder.tvAuthor.setText(musicBean.getAuthor());
        // The handler captures this bind's position and requires the item listener to be set
        // first.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListerer.onItemClick(((MisicViewHolder) holder).itemView, position);
            }
        });
        // Every branch below sets the visibility of both tvDown and ivType, so a recycled holder
        // never keeps the previous row's mix.
        if (musicBean.isOver() == 1) {
            String url = musicBean.getLink();
            String name = musicBean.getTitle();
            String singerName = musicBean.getAuthor();
            // For example, link "b.mp3" with author "Y" reads key "b.mp3Y" and counts as added
            // only if the stored value equals the title.
            String sp = SP.INSTANCE.getSP("sp_music", url + singerName) + "";
            viewHolder.ivType.setVisibility(View.VISIBLE);
            if (sp.equals(name)) {
                // Only isPlay 1 gives bofang_zhanting_little; other values give
                // bofang_bofang_little.
                if (musicBean.isPlay() == 1) {
                    viewHolder.ivType.setImageResource(R.drawable.bofang_zhanting_little);
                } else {
                    viewHolder.ivType.setImageResource(R.drawable.bofang_bofang_little);
                }
                viewHolder.tvDown.setVisibility(View.GONE);
                // Add is 1 when the store matched and 0 otherwise.
                musicBean.setAdd(1);
            } else {
                viewHolder.ivType.setImageResource(R.drawable.bofang_zhanting_little_copy);
                viewHolder.tvDown.setVisibility(View.GONE);
                musicBean.setAdd(0);
            }
            // Stores the bean, now carrying its add flag, back at its own index.
            list.set(position, musicBean);
        } else {
            // A progress of 42 is shown as "42%" while the image is hidden.
            if (musicBean.isDown() == 1) {
                viewHolder.tvDown.setVisibility(View.VISIBLE);
                viewHolder.tvDown.setText(musicBean.getProgress() + "%");
                viewHolder.ivType.setVisibility(View.GONE);
            } else {
                viewHolder.tvDown.setVisibility(View.GONE);
                viewHolder.ivType.setVisibility(View.VISIBLE);
                viewHolder.ivType.setImageResource(R.drawable.bofang_xiazai);
            }
        }

    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }


    /**
     * Caches the item_music_online child views, including the tv_isdown progress text, once per
     * holder.
     */
    class MisicViewHolder extends RecyclerView.ViewHolder {

        View parentView;
        TextView tvName, tvAuthor, tvDown;
        CheckBox cb;
        ImageView ivType;


        public MisicViewHolder(View view) {
            super(view);
            parentView = view;
            tvName = view.findViewById(R.id.tvName);
            tvAuthor = view.findViewById(R.id.tvAuthor);
            tvDown = view.findViewById(R.id.tv_isdown);
            ivType = view.findViewById(R.id.iv_type);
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
