/*
 * Holds the fields of one push message as nullable strings, plus a nested PushReturnListInfo, so
 * any field the sender leaves out arrives as null.
 */
package com.beltalia.momo.entity

/**
 * None of the twenty-one parameters has a default, so direct construction must pass every value,
 * even if it is null.
 */
data class PushResult(
    var fast_id: String?,
    var nickname: String?,
    var remark: String?,
    var cate_name: String?,
    var cate_id: String?,
    var cate_img: String?,
    var user_id: String?,
    var timer: String?,
    var type: String?,
    var unit: String?,
    var returnList: PushReturnListInfo?,
    var url: String?,
    var data: String?,
    var head_pic: String?,
    var server_type: String?,
    var game_name: String?,
    var total_amount: String?,
    var order_prom_amount: String?,
    var order_amount: String?,
    var seller_commission: String?,
    var goods_num: String?
)
