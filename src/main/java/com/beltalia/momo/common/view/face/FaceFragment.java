/*
 * Shows a page of face icons as a seven column grid and reports which one was tapped. newInstance
 * packs the icon list into the arguments under "list", and initData reads it back and builds a
 * FaceAdapter. Item taps are forwarded as a 1-based index to the listener set with
 * setClickListerer.
 */
package com.beltalia.momo.common.view.face;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.beltalia.momo.R;
import com.beltalia.momo.common.base.BaseFragment;
import com.beltalia.momo.module.msg.im.ui.FaceAdapter;

import java.util.ArrayList;
import java.util.List;

public class FaceFragment extends BaseFragment {

    @BindView(R.id.rv_list)
    RecyclerView recyclerView;
    private List<Integer> faceList;
    private FaceAdapter adapter;
    public static FaceFragment newInstance(ArrayList<Integer> list) {
        Bundle args = new Bundle();
        args.putIntegerArrayList("list", list);
        FaceFragment fragment = new FaceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            faceList = bundle.getIntegerArrayList("list");
            // A missing or empty list leaves the RecyclerView with no adapter, so nothing is shown
            // and no taps are reported.
            if (faceList != null && faceList.size() > 0) {
                adapter = new FaceAdapter(mContext, faceList);
                recyclerView.setLayoutManager(new GridLayoutManager(mContext, 7));
                recyclerView.setAdapter(adapter);
                adapter.setmOnItemClickListerer(new FaceAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int p) {
                        if (mOnClickListerer != null) {
                            // Adapter positions start at 0, so the first face is reported as 1 and
                            // the eighth, the first of row two, as 8.
                            mOnClickListerer.onItemClick(p+1);
                        }
                    }
                });
            }
        }
    }

    @Override
    protected int bindLayout() {
        return R.layout.fragment_face;
    }

    public interface OnClickListener {
        void onItemClick(int p);
    }

    /**
     * Checked for null on each tap, so it may be set after initData.
     */
    public OnClickListener mOnClickListerer;
    public void setClickListerer(OnClickListener mOnClickListerer) {
        this.mOnClickListerer = mOnClickListerer;
    }
}
