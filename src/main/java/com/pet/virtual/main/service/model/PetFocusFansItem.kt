package com.pet.virtual.main.service.model

/**
 * One row of the follow and fans lists: a user with the relation status (10 none, 20 following,
 * 30 followed, 40 both); itemType 1 is a row holding recommended users, 2 the empty state.
 */
class PetFocusFansItem {
    var itemType: Int = 0
    var recommendList: ArrayList<PetFocusFansItem>? = null
    var userId: String? = null
    var followUserId: String? = null
    var fansUserId: String? = null
    var nickname: String? = null
    var avatar: String? = null
    var status: Int? = null
    var official: Boolean = false
    var clawMarkFlag: Boolean = false
    var dynamicInfo: String? = null
    var descriptionInfo: String? = null
    var fans: Int? = null
    var likes: Int? = null

    /** The user's fans and likes, as "1.2w粉丝｜300赞". */
    fun composeContentStr(): String = "${count(fans)}粉丝｜${count(likes)}赞"

    private fun count(number: Int?): String {
        val value = number ?: 0
        return if (value < 10000) value.toString() else String.format(java.util.Locale.ROOT, "%.1fw", value / 10000.0)
    }
}
