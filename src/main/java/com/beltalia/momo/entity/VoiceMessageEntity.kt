package com.beltalia.momo.entity

/**
 * describe:房间语音消息
 */
data class VoiceMessageEntity(val url: String, val voice_time: String?)
