/*
 * Relays comment-list events to PetVideoBlockFragment: a successful comment calls
 * commentDialogHandle, and a deletion writes the new count into the fragment's feed data, then
 * passes that data to commentCountHandle.
 */
package com.hello.pet.livefeed.fragment.block

import com.pet.circle.main.PetCircleCommentListener
import com.pet.circle.main.entity.PetCircleQueryFeedCommentRecord

class CommentCallback(private val fragment: PetVideoBlockFragment) : PetCircleCommentListener {
    override fun successComment(commentList: ArrayList<PetCircleQueryFeedCommentRecord>) {
        fragment.commentDialogHandle()
    }

    override fun deleteComment(count: Long, commentList: ArrayList<PetCircleQueryFeedCommentRecord>) {
        fragment.mFeedDynamicData?.apply {
            // The Long count is narrowed to Int; nothing happens when mFeedDynamicData is null.
            commentCount = count.toInt()
            fragment.commentCountHandle(this)
        }

    }
}
