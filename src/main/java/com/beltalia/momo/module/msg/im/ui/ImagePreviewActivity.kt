/*
 * Previews a picked image before sending. Send returns the path and the state of the original-size
 * checkbox to the caller; cancel finishes with no result.
 */
package com.beltalia.momo.module.msg.im.ui

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.text.format.Formatter
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseActivity
import java.io.File

/**
 * 发送前预览选好的图片: 可勾选"原图"(显示文件大小)，发送时把 path 和 isOri 交回
 */
class ImagePreviewActivity : BaseActivity() {
    private var path = ""

    override fun bindLayout() = R.layout.activity_image_preview

    override fun initWidgets() {
        // A missing extra becomes an empty path, which decodes to no bitmap and a size of 0 bytes.
        path = intent.getStringExtra("path") ?: ""
        val file = File(path)
        findViewById<ImageView>(R.id.preview_iv).setImageBitmap(BitmapFactory.decodeFile(path))
        // The label is the original-size text followed by the formatted file size in brackets.
        findViewById<CheckBox>(R.id.is_ori_cb).text = getString(R.string.chat_image_preview_ori) +
                "(" + Formatter.formatFileSize(this, file.length()) + ")"
    }

    override fun setListeners() {
        findViewById<TextView>(R.id.preview_cancel_tv).setOnClickListener { finish() }
        // The checkbox is read at tap time, not when the screen opened.
        findViewById<TextView>(R.id.preview_send_tv).setOnClickListener {
            setResult(Activity.RESULT_OK, Intent().putExtra("path", path)
                    .putExtra("isOri", findViewById<CheckBox>(R.id.is_ori_cb).isChecked))
            finish()
        }
    }
}
