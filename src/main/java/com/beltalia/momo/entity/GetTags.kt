package com.beltalia.momo.entity

/**
 * The tags a user may pick to describe themselves and the ones they want to meet, each with the
 * most that may be picked.
 */
data class GetTags(
    val descTags: List<DescTagsBean>,
    val descTagsMax: Int,
    val meetTags: List<MeetTagsBean>,
    val meetTagsMax: Int
) {
    /**
     * Not a data class: the screens keep these in hash sets and maps while isSelected and tag_id
     * change, so equality is by identity.
     */
    class DescTagsBean {
        var tag_id: Int = 0
        var tag_name: String = ""
        var isSelected: Boolean = false
    }

    class MeetTagsBean(val tag_id: Int, val tag_name: String)
}
