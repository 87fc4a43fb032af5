/*
 * Runs a click that was recorded while the fragment was hidden. Only the first pending flag,
 * checked in the order like, comment, share, is cleared and handled. Nothing happens while the
 * fragment is still hidden.
 */
package com.hello.pet.livefeed.fragment.block

suspend fun PetPictureBlockFragment.continueClickAction() {
    if (!isHide) {
        when {
            isLikeClick -> {
                isLikeClick = false
                likeClickHandle(false)
            }
            isCommentClick -> {
                isCommentClick = false
                commentClickHandle()
            }
            isShareClick -> {
                isShareClick = false
                shareClickHandle()
            }
        }
    }
}
