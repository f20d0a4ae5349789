/*
 * Shows a grid of integers passed in through its arguments bundle and reports taps to an outside
 * listener. newInstance stores the list under "list". initData reads it back, builds a FaceAdapter
 * on a seven-column grid, and forwards each item click to the listener with the position shifted
 * by one.
 */
package com.beltalia.momo.module.msg.im.view

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseFragment
import com.beltalia.momo.module.msg.im.ui.FaceAdapter

import java.util.ArrayList

class FaceFragment : BaseFragment() {
    private var adapter: FaceAdapter? = null
    private var faceList: List<Int>? = null
    var mOnClickListerer: OnClickListener? = null
    override fun bindLayout(): Int {
        return R.layout.fragment_face
    }

    override fun initData() {
        if (arguments != null) {
            faceList = requireArguments().getIntegerArrayList("list")
            // An absent or empty list returns early, which leaves adapter null and the
            // RecyclerView without a layout manager or adapter.
            if (faceList == null || faceList!!.isEmpty()) {
                return
            }
            adapter = FaceAdapter(mContext, faceList)
            requireView().findViewById<RecyclerView>(R.id.rv_list).layoutManager = GridLayoutManager(mContext, 7)
            requireView().findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
            adapter!!.setmOnItemClickListerer(object : FaceAdapter.OnItemClickListener {
                override fun onItemClick(view: View, positon: Int) {
                    if (mOnClickListerer != null) {
                        // The listener is read at click time, so setClickListerer may be called
                        // after initData. Positions are passed one-based: tapping the first cell
                        // reports 1.
                        mOnClickListerer!!.onItemClick(positon + 1)
                    }
                }
            })
        }
    }

    fun setClickListerer(listerer: OnClickListener?) {
        mOnClickListerer = listerer
    }

    interface OnClickListener {
        fun onItemClick(position: Int)
    }

    companion object {
        fun newInstance(list: ArrayList<Int?>?): FaceFragment {
            val args = Bundle()
            args.putIntegerArrayList("list", list)
            val fragment = FaceFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
