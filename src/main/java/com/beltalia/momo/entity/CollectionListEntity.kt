package com.beltalia.momo.entity

/**
 * The attention page: live rooms of followed users, followed rooms, rooms visited and today's
 * recommendations. Ids and counts are numbers.
 */
data class CollectionListEntity(
    val browse_list: List<BrowseListBean>,
    val collect_list: List<BrowseListBean>,
    val today_list: List<ChatList.ListBean>,
    val wait_roomlist: List<WaitRoomlistBean>
) {
    data class BrowseListBean(
        val popularity: Int,
        val room_icon: String,
        val room_id: Int,
        val room_name: String,
        val room_number: Int,
        val type_name: String?
    )

    data class WaitRoomlistBean(
        val fans_num: Int,
        val head_pic: String,
        val nickname: String,
        val room_id: Int,
        val user_id: Int
    )
}
