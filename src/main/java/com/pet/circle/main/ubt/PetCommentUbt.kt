package com.pet.circle.main.ubt

import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.ubt.event.PetExposeEvent

/**
 * Tracking of a post's comments.
 */
object PetCommentUbt {

    /** A like ("success") or its cancelling ("cancel") of a comment or reply ([type]). */
    fun clickButtonCommentLike(type: String, action: String, commentId: String?, postsId: String?, extraInfo: String) {
        PetUbt.trackClickHash(
            PetClickEvent("miaowa_app_friends_comment_like", "miaowa_app_friends"),
            hashMapOf(
                "comment_type" to type,
                "action" to action,
                "commentId" to (commentId ?: ""),
                "businessId" to (postsId ?: ""),
                "extra_info" to extraInfo
            )
        )
    }

    /** A comment of a post was shown. */
    fun exposeCircleComment(postsId: String?, commentId: String?) {
        PetUbt.trackExposeHash(
            PetExposeEvent("miaowa_app_friends", "miaowa_app_friends_comment_expo"),
            hashMapOf("businessId" to (postsId ?: ""), "commentId" to (commentId ?: ""))
        )
    }
}
