/*
 * Forwards comment events from the pet-circle comment panel to the picture block fragment. A new
 * comment triggers the fragment's dialog handling. A deletion stores the new total in the feed's
 * dynamic data and then refreshes the count display.
 */
package com.hello.pet.livefeed.fragment.block

import com.pet.circle.main.PetCircleCommentListener
import com.pet.circle.main.entity.PetCircleQueryFeedCommentRecord

class PetPictureBlockCommentListener(private val fragment: PetPictureBlockFragment) : PetCircleCommentListener {

    override fun successComment(commentList: ArrayList<PetCircleQueryFeedCommentRecord>) {
        fragment.commentDialogHandle()
    }

    override fun deleteComment(total: Long, commentList: java.util.ArrayList<PetCircleQueryFeedCommentRecord>) {
        // When the fragment has no dynamic data loaded, a deletion updates nothing.
        fragment.mFeedDynamicData?.run {
            commentCount = total.toInt()
            fragment.commentCountHandle(this)
        }
    }
}
