package com.hello.pet.support.alert.wukong

/**
 * Parameters of a content report: whose content it is, its kind (2 post, 3 comment) and its id.
 */
object TrackParamsBuilder {
    fun buildTrackParams(userId: String?, type: String, businessId: String?): HashMap<String, Any> =
        hashMapOf(
            "userId" to (userId ?: ""),
            "type" to type,
            "businessId" to (businessId ?: "")
        )
}
