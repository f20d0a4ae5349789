package com.beltalia.momo.entity

/**
 * describe:用户录制语音后存储的实体类
 */
data class VoiceEntity(var path: String)
