package com.beltalia.momo.common.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer

/**
 * 通用 ViewHolder: 通过 containerView 直接取布局里的控件(kotlinx synthetic)
 */
class CommonHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer
