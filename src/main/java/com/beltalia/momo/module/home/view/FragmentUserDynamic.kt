package com.beltalia.momo.module.home.view

import android.os.Bundle
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseFragment

private const val ARG_PARAM = "param"
private const val SEE_ID = "see_id"

/**
 * A simple [Fragment] subclass.
 * Use the [FragmentUserDynamic.newInstance] factory method to
 * create an instance of this fragment.
 */
class FragmentUserDynamic : BaseFragment() {
    private var userId: String? = null
    private var param: String? = null
    override fun initData() {
        arguments?.let {
            // ARG_PARAM holds the user id and SEE_ID holds the second value, the same keys
            // newInstance writes, so the two must stay paired.
            userId = it.getString(ARG_PARAM)
            param = it.getString(SEE_ID)
        }
    }

    override fun bindLayout(): Int {
        return R.layout.fragment_user_dynamic
    }


    companion object {
        @JvmStatic
        fun newInstance(userId: String, param1: String) =
            FragmentUserDynamic().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM, userId)
                    putString(SEE_ID, param1)
                }
            }
    }
}
