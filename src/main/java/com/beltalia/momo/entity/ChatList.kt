package com.beltalia.momo.entity

/**
 * A page of the room list: the banner ads, the category tabs (cid 0 hot, -1 attention, -2 local)
 * and the rooms. room_id and popularity are numbers.
 */
data class ChatList(
    val adlist: List<AdlistBean>,
    val category: List<CategoryBean>,
    val list: List<ListBean>
) {
    data class AdlistBean(val ad_code: String, val ad_link: String)

    data class CategoryBean(val cid: Int, val name: String)

    data class ListBean(
        val cat_img: String?,
        val city: String?,
        val popularity: Int,
        val room_icon: String,
        val room_id: Int,
        val room_name: String,
        val type_name: String?
    )
}
