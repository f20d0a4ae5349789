package com.beltalia.momo.common.http

import com.beltalia.momo.entity.UpdateImage

/** UpLoadUtil.uploadBgImg's answer, on the main thread. */
interface UploadListener {
    fun uploadSuccess(imageInfo: UpdateImage)
    fun uploadFailed(msg: String)
}
