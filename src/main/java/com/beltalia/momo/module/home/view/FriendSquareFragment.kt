package com.beltalia.momo.module.home.view

import android.view.View

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class FriendSquareFragment : CommonWebFragment() {
    override fun initData() {
        super.initData()
        // This runs after super.initData, so the square path is appended to whatever base webUri
        // the parent has set.
        webUri  += Constants.H5_FRIEND_SQUARE_URL
    }

    override fun onTitleCallBack(title: String?) {

    }

    override fun onProgress(newProgress: Int) {
        if (newProgress == 100) {
            binding.mProgress?.visibility = View.GONE//加载完毕进度条消失
        } else {
            binding.mProgress?.progress = newProgress//设置进度值

        }
    }
}
