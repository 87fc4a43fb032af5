package com.pet.circle.main

import com.pet.circle.main.entity.PetCircleQueryFeedCommentRecord

/**
 * Told by the comment sheet when the user commented on the post or deleted a comment, with the
 * comments as they now stand.
 */
fun interface PetCircleCommentListener {
    fun successComment(commentList: ArrayList<PetCircleQueryFeedCommentRecord>)

    fun deleteComment(count: Long, commentList: ArrayList<PetCircleQueryFeedCommentRecord>) {}
}
