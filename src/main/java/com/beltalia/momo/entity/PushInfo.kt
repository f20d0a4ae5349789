/*
 * Mutable holder for a push message: a nested PushResult plus nullable string fields with no
 * defaults, so every argument must be passed when constructing it.
 */
package com.beltalia.momo.entity

data class PushInfo(
    var result: PushResult?, var type: String?, var data: String?, var roomparam: String?, var goods_id: String?,
    var cat_name: String?, var cat_id: String?, var room_id: String?, var nickname: String?, var fast_id: String?,
    var time: String?,var url: String?
    ) {

}
