package com.beltalia.momo.common.http

/** UpLoadUtil.upLoadVoice's answer: the stored file's path. */
interface UploadVoiceListener {
    fun uploadSuccess(path: String)
    fun uploadFailed(msg: String)
}
