/*
 * One page of the image viewer. It loads its URL as a Bitmap with Glide and shrinks the image to
 * fit when it is taller, relative to its width, than the screen. A tap sends event 1048579, which
 * ActivityPhotoLook handles by finishing.
 */
package com.beltalia.momo.common.view

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.beltalia.base_util.utils.EventBase
import com.beltalia.base_util.utils.EventBusUtil
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseFragment

import kotlinx.android.synthetic.main.fragment_photo_look.*

class FragmentPhotoLook() : BaseFragment() {

    // Stays empty when the no-argument constructor is used, as happens when the framework
    // re-creates the fragment.
    private var url: String = "";


    constructor(url: String) : this() {
        this.url = url

    }

    override fun bindLayout(): Int {
        return R.layout.fragment_photo_look
    }


    @SuppressLint("CheckResult")
    override fun initData() {
        val dm = resources.displayMetrics
        val dmHeight = dm.heightPixels.toDouble()
        val dmWidth = dm.widthPixels.toDouble()

        Glide.with(this).asBitmap()
            .load(url).into(object : SimpleTarget<Bitmap?>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: com.bumptech.glide.request.transition.Transition<in Bitmap?>?
                ) {

                    val imageWidth = resource.width.toDouble()
                    val imageHeight = resource.height.toDouble()
                    // Compares height-to-width ratios. For example, a 1080×2340 screen gives 2.17
                    // and a 1000×3000 image gives 3.0, so the image switches to CENTER_INSIDE. A
                    // wider image keeps the scale type set in the layout.
                    if (dmHeight / dmWidth < (imageHeight / imageWidth)) {
                        imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE //自适应居中显示
                    }

                    imageView.setImageBitmap(resource)
                }
            })


        imageView.enable()
        imageView.setOnClickListener {
            // 通知预览页关闭
            EventBusUtil.sendEvent(EventBase<Any>(1048579))
        }

    }

}
