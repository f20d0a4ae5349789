/*
 * Shows the mic seats a gift can go to as checkable avatars. The code treats position 0 as the
 * all-seats entry, whose userId is "-1". Checked seats other than position 0 are kept in
 * positionSet. Ticking the all-seats entry fills or empties that set and every row's isCheck,
 * while ticking a seat re-derives whether the all-seats entry is ticked. getSelectUsers and
 * checkIsAllMai read the set for sending, and the listener is called only when the "-1" entry is
 * clicked.
 */
package com.beltalia.momo.module.chatroom.fragmentchatroom.gift;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltalia.base_util.utils.glidetools.FreeImageLoader;
import com.beltalia.momo.R;
import com.beltalia.momo.entity.DaShangInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class DaShangAdapter extends RecyclerView.Adapter<DaShangAdapter.MyViewHolder> {
    private List<DaShangInfo> list;
    private Context context;
    private LayoutInflater inflater;

    /**
     * Positions of checked seats. Position 0 is never added, so a full selection holds list.size()
     * - 1 entries.
     */
    private HashSet<Integer> positionSet;

    /**
     * Returns the checked seat entries in HashSet iteration order, which need not match list
     * order. It returns null when nothing is checked or the list is empty; a stale position past
     * the list end is skipped by the catch.
     */
    public List<DaShangInfo> getSelectUsers(){
        if (!positionSet.isEmpty() &&list !=null &&list.size()>0){
            List<DaShangInfo> selects = new ArrayList<>();
            for (Integer i : positionSet) {
                try {
                    selects.add(list.get(i));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            if (selects.size()>0){
                return selects;
            }

        }
        return null;
    }
    public DaShangAdapter(Context context, List<DaShangInfo> list) {
        this.list = list;
        this.context = context;
        positionSet = new HashSet<>();
        inflater = LayoutInflater.from(context);
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_chatroom_gift_userselect, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        DaShangInfo info = list.get(position);
        if (info.userId.equals("-1")){
            holder.cbSelect.setBackgroundResource(0);
        }else {
            holder.cbSelect.setBackgroundResource(R.drawable.selector_item_chatroom_select_user_type);
        }
        // Bind passes false, so restoring a row's look never changes the selection; only a click
        // passes true.
        setChangeStatus(holder,info,false);
        holder.cbSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The CheckBox has already toggled itself when onClick runs, so its new state
                // becomes the row's isCheck before the set and the views are updated.
                info.isCheck = holder.cbSelect.isChecked();
                // Does nothing for position 0; the all-seats branch of setChangeStatus rebuilds
                // the set instead.
                addOrRemove(position);
                setChangeStatus(holder,info,true);
                if (info.userId.equals("-1")){
                    // The listener must be set whenever a "-1" entry can be clicked, because it is
                    // called without a null check.
                    mOnItemClickListerer.onItemClick();
                }
            }
        });
    }
    /**
     * Paints the row from info.isCheck. When istrue is set it also spreads the change: the
     * all-seats row selects or empties every seat, and a seat row updates the all-seats row.
     */
    private void setChangeStatus(MyViewHolder holder, DaShangInfo info, boolean istrue){
        holder.cbSelect.setChecked(info.isCheck);

        if (info.userId.equals("-1")){
            if (info.isCheck){
                FreeImageLoader.getInstance().displayCircle(context,holder.imHead,R.drawable.chatroom_gift_selet_all_true);
                holder.text.setBackgroundResource(R.drawable.xiaoyuandian_gift_select_shape_true);
                holder.text.setTextColor(Color.parseColor("#FFFFFF"));
                holder.text.setText("全麦");
                if (istrue) {
                    selectAll();
                }
            }else {
                FreeImageLoader.getInstance().displayCircle(context,holder.imHead,R.drawable.chatroom_gift_selet_all_false);
                holder.text.setBackgroundResource(R.drawable.xiaoyuandian_gift_select_shape);
                holder.text.setText("全麦");
                holder.text.setTextColor(Color.parseColor("#00BFE5"));
                if (istrue) {
                    emptyAll();
                }
            }
        }else {
            FreeImageLoader.getInstance().displayCircle(context,holder.imHead,info.head);
            holder.text.setText(info.positionName);
            if (info.isCheck){
                holder.text.setBackgroundResource(R.drawable.xiaoyuandian_gift_select_shape_true);
                holder.text.setTextColor(Color.parseColor("#FFFFFF"));
            }else {
                holder.text.setBackgroundResource(R.drawable.xiaoyuandian_gift_select_shape);
                holder.text.setTextColor(Color.parseColor("#00BFE5"));
            }
            if (istrue) {
                setAllMaiView();
            }
        }
    }
    /**
     * Keeps row 0 in step with positionSet. With 4 rows (all-seats plus three seats), checking the
     * third seat makes the set size 3 = 4 - 1, so row 0 is ticked and rebound. Unchecking any seat
     * then drops the size to 2 and unticks it. Row 0 is only notified when its state actually
     * flips.
     */
    private void setAllMaiView(){
       if (list != null && list.size() >0) {
           if (list.size() - 1 == positionSet.size()){
               if (!list.get(0).isCheck) {
                   list.get(0).isCheck = true;
                   notifyItemChanged(0);
               }
           } else {
               if (list.get(0).isCheck) {
                   list.get(0).isCheck = false;
                   notifyItemChanged(0);
               }
           }
       }
    }
    /**
     * Requires more than two rows, so with a single seat (size 2) a full selection still returns
     * false.
     */
    public boolean checkIsAllMai(){
        if (list == null ||list.size() <=2)
            return false;
        return list.size() - 1 == positionSet.size();
    }
    /**
     * The set is cleared first because addOrRemove toggles, so each seat position is added exactly
     * once. Row 0, which the caller has just painted, is left out of the refresh range.
     */
    private void selectAll(){
        if (list !=null &&list.size()>0){
            positionSet.clear();
            for (int i = 0; i< list.size();i++){
                list.get(i).isCheck = true;
                addOrRemove(i);
            }
            // Refreshes positions 1 through list.size() - 1.
            notifyItemRangeChanged(1,list.size()-1);
        }
    }
    /**
     * Unchecks every row, row 0 included, and empties the set; only rows from 1 on are refreshed.
     */
    private void emptyAll(){
        if (list !=null &&list.size()>0){
            positionSet.clear();
            for (int i = 0; i< list.size();i++){
                list.get(i).isCheck = false;
            }
            notifyItemRangeChanged(1,list.size()-1);
        }
    }
    /**
     * Toggles membership, so two calls for the same position leave the set unchanged; position 0
     * is always ignored.
     */
    public void addOrRemove(int postion){
        if (postion == 0)
            return;
        if (positionSet.contains(postion)){
            Log.e("----","remove");
            positionSet.remove(postion);
        }else {
            Log.e("----","add");
            positionSet.add(postion);
        }
    }
    @Override
    public int getItemCount() {
        return list.size();
    }
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView text;
        ImageView imHead;
        CheckBox cbSelect;
        public MyViewHolder(View itemView) {
            super(itemView);
            text =  itemView.findViewById(R.id.text);
            imHead =  itemView.findViewById(R.id.imHead);
            cbSelect = itemView.findViewById(R.id.cbSelect);
        }
    }

    public OnItemClickListener mOnItemClickListerer;

    public void setmOnItemClickListerer(OnItemClickListener mOnItemClickListerer) {
        this.mOnItemClickListerer = mOnItemClickListerer;
    }

    public interface OnItemClickListener {
        void onItemClick();
    }
}
