/*
 * Shows one page of emoji images in a RecyclerView, binding each drawable id in faceList to an
 * item_face cell. Every bound cell reports its click, with the holder's position, to the listener
 * set through setmOnItemClickListerer, if one is set.
 */
package com.beltalia.momo.module.msg.im.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.beltalia.momo.R;

import java.util.List;

/**
 * 一页表情的格子: faceList 是表情图的 drawable id，点一个报告它的位置(从 0 起)
 */
public class FaceAdapter extends RecyclerView.Adapter<FaceAdapter.ViewHolder> {

    private final Context context;
    private final List<Integer> faceList;
    /**
     * Read on each click, so a listener set after binding still applies.
     */
    private OnItemClickListener mOnItemClickListerer;

    public FaceAdapter(Context context, List<Integer> faceList) {
        this.context = context;
        this.faceList = faceList;
    }

    public void setmOnItemClickListerer(OnItemClickListener listener) {
        mOnItemClickListerer = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_face, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // Each entry must be a drawable resource id.
        holder.face.setImageResource(faceList.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it follows items that moved after
                // binding. It is NO_POSITION (-1) while the cell is being removed.
                if (mOnItemClickListerer != null) mOnItemClickListerer.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is ever bound.
        return faceList == null ? 0 : faceList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int p);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView face;

        ViewHolder(View itemView) {
            super(itemView);
            face = itemView.findViewById(R.id.face_iv);
        }
    }
}
