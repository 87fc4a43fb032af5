package com.pet.circle.main

import com.pet.circle.main.entity.PetCircleFeedCommentEntity

/**
 * What the comments of a post ask of the page that shows them.
 */
interface PetCircleCommentPageUIListener {
    /** Deletes a comment (type 4) or reply (type 6); [done] runs once it is gone. */
    fun deleteComment(position: Int, postsId: String?, postsUserId: String?, commentId: String?, commentType: Int, done: () -> Unit)

    /** Likes (1) or cancels the like (2) of a comment; [done] hears whether it went through. */
    fun commentPrefer(userId: String?, commentId: String?, type: Int, done: (Boolean) -> Unit)

    /** Loads [page] of the replies of the comment at [position]. */
    fun loadMoreComment(commentId: String?, page: Int, position: Int)

    /** Opens the input to comment (type 4) or reply (type 5); [done] hears the comment made. */
    fun showCommentInput(
        postsId: String?,
        postsUserId: String?,
        commentType: Int,
        replyUserId: String?,
        replyCommentId: String?,
        originCommentId: String?,
        replyUserName: String?,
        isPost: Boolean,
        topicIdListJson: String?,
        done: (PetCircleFeedCommentEntity) -> Unit
    )
}
