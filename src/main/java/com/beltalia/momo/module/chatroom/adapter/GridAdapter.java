/*
 * Shows a list of ReportTypeBean entries as single-choice rows, each with a text label and an
 * image that follows the bean's select flag. A click on a row rewrites the select flag of every
 * bean in the shared list and sends the chosen bean's type, as a String, to the registered
 * listener. It then redraws every row so the images match the new flags.
 */
package com.beltalia.momo.module.chatroom.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.beltalia.momo.R;
import com.beltalia.momo.entity.ReportTypeBean;

import java.util.List;

public class GridAdapter extends RecyclerView.Adapter <GridAdapter.Holder>{

    /**
     * Held by reference, so the select flags set on click are visible to whoever owns this list; a
     * null list is shown as zero rows.
     */
    private List<ReportTypeBean> mList;
    private RecyclerView recyclerView;
    /**
     * Must be set through setOnItemClickListener before the first click, because the click handler
     * calls it without a check.
     */
    private GridAdapter.OnItemClickListener onItemClickListener;



    public GridAdapter(List<ReportTypeBean> list) {
        mList = list;
    }



    @NonNull
    @Override
    public GridAdapter.Holder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // With a null parent, LayoutInflater drops the layout_ attributes of the item's root view.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_report_type, null);
        final GridAdapter.Holder holder = new GridAdapter.Holder(view);
        //给视图绑定点击事件
        holder.fruitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                //拿到当前选中item的position
                int position = holder.getAdapterPosition();
                // For example, a click on row 2 of 4 sets select to 1 on bean 2 and to 0 on beans
                // 0, 1 and 3, and passes bean 2's type (5 becomes "5"). notifyDataSetChanged then
                // rebinds all rows.
                for (int i = 0;i<mList.size();i++){
                    if (i == position){
                        //更改当前点击位置的item的选中状态
                        mList.get(i).setSelect(1);
                        //将选中id回传
                        onItemClickListener.onItemClick(v,mList.get(i).getType()+"");
                    }else{
                        //将其他ite选中状态改为未选中
                        mList.get(i).setSelect(0);
                    }

                }

                //刷新recycleview
                notifyDataSetChanged();
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull GridAdapter.Holder holder, int i) {
        //为item中循出来的视图控件控件赋值
        holder.tvType.setText(mList.get(i).getContent());
        // Only a select value of 1 gets chat_room_report_select and anything else gets the gray
        // shape. Both branches set an image, so a recycled holder never keeps the previous row's
        // one.
        if (mList.get(i).isSelect() == 1){
            holder.ivType.setImageResource(R.drawable.chat_room_report_select);
        }else{
            holder.ivType.setImageResource(R.drawable.shape_50r_grayf3_bg);
        }
    }

    @Override
    public int getItemCount() {
        //得到条目数量
        return mList == null ? 0 : mList.size();
    }
    //外部绑定监听
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    class Holder extends RecyclerView.ViewHolder {
        private View fruitView;
        private TextView tvType;
        private ImageView ivType;

        //自定义ViewHolder的构造方法
        public Holder(View fruitView) {
            super(fruitView);
            this.fruitView = fruitView;
            tvType = itemView.findViewById(R.id.tv_type);
            ivType = itemView.findViewById(R.id.iv_type);
        }
    }

    //外部绑定监听器接口
    public interface OnItemClickListener {
        /**
         * The second argument carries the bean's type, not the adapter position.
         */
        void onItemClick(View view, String position);
    }
}
