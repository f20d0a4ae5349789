/*
 * Shows each liking user's head picture as a circular image, one row per list entry, using the
 * img_cd layout. Each view holder records its row container's original margins once, when it is
 * created. Binding can then zero those margins for the final entry and put them back for every
 * other entry, even after a holder has been recycled between positions.
 */
package com.beltalia.momo.module.dynamic;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.beltalia.base_util.utils.glidetools.FreeImageLoader;
import com.beltalia.momo.R;
import com.beltalia.momo.entity.RecordInfo;

import java.util.ArrayList;

public class SameItemImageAdapter extends RecyclerView.Adapter<SameItemImageAdapter.ViewHolder> {

    private Activity mActivity;
    /**
     * Kept by reference, not copied. getItemCount and every bind read it directly, so changes to
     * it appear only after the adapter is notified.
     */
    private ArrayList<RecordInfo.LikeUserBean> list;
    public SameItemImageAdapter(Activity mActivity,ArrayList<RecordInfo.LikeUserBean> list){
        this.mActivity=mActivity;
        this.list=list;
    }

    @NonNull
    @Override
    public SameItemImageAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SameItemImageAdapter.ViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.img_cd, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SameItemImageAdapter.ViewHolder holder, int position) {

        FreeImageLoader.getInstance().displayCircle(mActivity,holder.head,list.get(position).getHead_pic());
        // The last position gets its row margins set to zero; other positions get their original ones.
        if (position==(list.size()-1)){
            setMargins(holder.mRelayout,0,0,0,0);
        } else {
            // Restoring is required because holders are reused. A holder that last showed the
            // final entry has zero margins, and without this step it would carry them into a
            // middle position.
            setMargins(holder.mRelayout,holder.mMargins[0],holder.mMargins[1],holder.mMargins[2],holder.mMargins[3]);
        }

    }
    /**
     * Does nothing when the view's layout params carry no margins. Otherwise the new margins are
     * written into the existing params, and requestLayout makes them take effect.
     */
    public void  setMargins(View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) v.getLayoutParams()).setMargins(l, t, r, b);
            v.requestLayout();
        }
    }
    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView head;
        private final RelativeLayout mRelayout;
        /**
         * Order is left, top, right, bottom, matching setMargins. All four stay zero when the
         * container has no margin params.
         */
        private final int[] mMargins = new int[4];

        public ViewHolder(View view) {
            super(view);
            mRelayout=view.findViewById(R.id.relayout);
            // Read here, once per holder, before any bind can have zeroed them.
            if (mRelayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mRelayout.getLayoutParams();
                mMargins[0] = lp.leftMargin;
                mMargins[1] = lp.topMargin;
                mMargins[2] = lp.rightMargin;
                mMargins[3] = lp.bottomMargin;
            }
            head = (ImageView)view.findViewById(R.id.head);

        }
    }
}
