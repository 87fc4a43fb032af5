/*
 * Receives actions from the PetVerificationDialogManager dialog and, only for the action "1", asks
 * the presenter to feed using the request and count fixed at construction; every other action is
 * ignored.
 */
package com.hello.pet.livefeed.feed

import android.util.Log
import com.hello.pet.livefeed.dialog.PetVerificationDialogManager
import com.hello.pet.livefeed.repo.request.UserFeedCatFoodRequest

class FeedActionListener(
        private val useCount: Boolean,
        private val presenter: LiveFeedPresenter,
        private val request: UserFeedCatFoodRequest,
        private val count: Int,
        private val extra: Int?
) : PetVerificationDialogManager.OnActionListener {
    override fun onAction(action: String) {
        if ("1" == action) {
            try {
                // useCount selects the presenter.feed overload: true calls the two-argument form
                // and drops extra, while false passes extra along even when it is null.
                if (useCount) {
                    presenter.feed(request, count)
                } else {
                    presenter.feed(request, count, extra)
                }
            } catch (e: Exception) {
                Log.e("FeedActionListener", "feed failed", e)
            }
        }
    }

}
