/*
 * Inflates the home follow layout through bindLayout and overrides nothing else.
 */
package com.beltalia.momo.module.home.view

import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseFragment

class FragmentHomeFollow:BaseFragment(){

    override fun bindLayout(): Int {
        return  R.layout.fragment_home_follow
    }

}
