/*
 * Holds one user's home-page profile as a data class, so equality, hashing and copy cover all its
 * fields. Every field may be null except seeId, and the list fields are java.util.ArrayList, so
 * their contents can still change after construction.
 */
package com.beltalia.momo.entity

import java.util.ArrayList

/**
 * seeId is the only var and the only non-null field, so it can be reassigned in place.
 */
data class  UserHomeData(
        val age: String?,
        var seeId: String,
        val best_friend_lists: ArrayList<BestFriendLists>?,
        val cert: ArrayList<CertEntity>?,
        val city: String?,
        val constellation: String?,
        val fans_num: String?,
        val gift_data: ArrayList<GiftData>?,
        val guildInfo: GuildInfo?,
        val is_follow: String?,
        val level_charm_img: String?,
        val level_img: String?,
        val nickname: String?,
        val location: String?,
        val is_liang: String?,
        val now_room: NowRoom?,
        val perfect_number: String?,
        val photo_album: ArrayList<String>?,
        val photo_list: ArrayList<Picture>?,
        val remark: String?,
        val sex: String?,
        val tagsName: ArrayList<String>?
)
