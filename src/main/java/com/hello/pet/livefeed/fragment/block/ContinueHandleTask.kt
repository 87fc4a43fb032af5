/*
 * Replays at most one pending like, comment or share click recorded on the fragment, and only
 * while the fragment is not hidden.
 */
package com.hello.pet.livefeed.fragment.block

class ContinueHandleTask(private val fragment: PetVideoBlockFragment) {

    fun run() {
        if (!fragment.isHide) {
            // Flags are checked in the order like, comment, share; the chosen flag is cleared
            // before its handler runs, so a repeated run does not replay it.
            if (fragment.isLikeClick) {
                fragment.isLikeClick = false
                fragment.likeClickHandle(false)
            } else if (fragment.isCommentClick) {
                fragment.isCommentClick = false
                fragment.commentClickHandle()
            } else if (fragment.isShareClick) {
                fragment.isShareClick = false
                fragment.shareClickHandle()
            }
        }
    }
}
