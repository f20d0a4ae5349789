package com.beltalia.momo.entity

/**
 * Not a data class, so equality is by identity; pic has no default and must be passed.
 */
class OnLineMusicBean(
    var type: String,
    var link: String,
    var songid: String,
    var title: String,
    var author: String,
    var lrc: String,
    var url: String,
    var isAdd: Int,
    var isDown: Int = 0,
    var isOver: Int = 0,
    var progress: Int = 0,
    var isPlay: Int = 0,
    var pic: String
)
