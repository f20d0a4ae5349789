/*
 * Pairs a mutable isPlay flag with the ImageView it refers to.
 */
package com.beltalia.momo.entity

import android.widget.ImageView

class ATUserInfo(var isPlay: Boolean, var img: ImageView)
