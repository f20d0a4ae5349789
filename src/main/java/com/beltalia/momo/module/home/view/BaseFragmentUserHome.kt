/*
 * An abstract subclass of BaseFragment that declares no members of its own.
 */
package com.beltalia.momo.module.home.view

import com.beltalia.momo.common.base.BaseFragment

open abstract class BaseFragmentUserHome : BaseFragment()
