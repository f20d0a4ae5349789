/*
 * Sends the system video-capture intent as soon as initData runs and finishes as soon as the reply
 * comes back, so it sits between its caller and the camera.
 */
package com.beltalia.momo.module.dynamic

import android.content.Intent
import android.provider.MediaStore
import com.beltalia.momo.common.base.BaseActivity
import com.beltalia.momo.common.tools.UriUtils

/**
 * 拍摄视频: 交给系统相机录像 (MediaStore.ACTION_VIDEO_CAPTURE)，录好后把视频文件路径
 * 以 type = "finish"、path 返回给调用者；取消或拿不到文件时什么都不返回
 */
class MadeVideoActivity : BaseActivity() {

    override fun bindLayout() = 0

    override fun initData() {
        startActivityForResult(Intent(MediaStore.ACTION_VIDEO_CAPTURE), CAPTURE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled capture and a null path both skip setResult, so the caller gets
        // RESULT_CANCELED.
        val path = if (resultCode == RESULT_OK) UriUtils.getPath(this, data?.data) else null
        if (path != null) setResult(RESULT_OK, Intent().putExtra("type", "finish").putExtra("path", path))
        finish()
    }

    companion object {
        const val CAPTURE = 1
    }
}
