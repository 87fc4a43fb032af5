/*
 * Forwards dialog manager events to the presenter: a successful show displays the held
 * ContinueFeedSuccAlert, a dismissal notifies the presenter, and a failed show is ignored.
 */
package com.hello.pet.livefeed.feed

import com.hello.pet.support.alert.wukong.ContinueFeedSuccAlert
import com.hello.pet.support.dialogManager.PetDialogCallBack
import com.hello.pet.support.dialogManager.PetDialogItem

class FeedDialogCallback(
    private val presenter: LiveFeedPresenter,
    private val alert: ContinueFeedSuccAlert
) : PetDialogCallBack {

    override fun showSuccess(item: PetDialogItem) {
        presenter.showAlert(alert)
    }

    override fun dismissDialog(item: PetDialogItem?) {
        presenter.onDialogDismissed()
    }

    override fun showFail(item: PetDialogItem) {
    }
}
