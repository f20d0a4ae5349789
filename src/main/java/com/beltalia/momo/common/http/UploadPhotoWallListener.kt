package com.beltalia.momo.common.http

import com.beltalia.momo.entity.Picture

/** UpLoadUtil.uploadPhotoWall's answer, on the main thread. */
interface UploadPhotoWallListener {
    fun uploadSuccess(imageInfo: ArrayList<Picture>)
    fun uploadFailed(msg: String)
}
