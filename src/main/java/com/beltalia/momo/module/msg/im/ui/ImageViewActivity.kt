/*
 * Shows a cached chat image full screen, found from the "filename" extra through
 * FileUtil.getCacheFilePath; a tap on the image closes it.
 */
package com.beltalia.momo.module.msg.im.ui

import android.graphics.BitmapFactory
import android.widget.ImageView
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseActivity
import com.beltalia.tim.utils.FileUtil

/**
 * 全屏看聊天图片: filename 是缓存目录里的文件名，点一下关闭
 */
class ImageViewActivity : BaseActivity() {

    override fun bindLayout() = R.layout.activity_image_view

    override fun initWidgets() {
        val file = FileUtil.getCacheFilePath(intent.getStringExtra("filename") ?: "")
        findViewById<ImageView>(R.id.image_iv).apply {
            // A missing or undecodable file gives a null bitmap and an empty view.
            setImageBitmap(BitmapFactory.decodeFile(file))
            setOnClickListener { finish() }
        }
    }
}
