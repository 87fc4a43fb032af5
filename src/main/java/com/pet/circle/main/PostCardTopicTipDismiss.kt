/*
 * Click handler that hides the topic tip: clears the activity's flag, dismisses the tip view if
 * present, then stores true in shared preferences under the activity's showTopicTipView key.
 */
package com.pet.circle.main

import android.view.View
import com.cytavel.publicbundle.storage.SharedPrefs

internal class PostCardTopicTipDismiss(private val activity: PostCardActivity) : (View) -> Unit {
    override fun invoke(view: View) {
        activity.isShowTopicTip = false
        activity.mTopicTipView?.dismiss()
        SharedPrefs.getInstance(activity)
            .putBoolean2(activity.showTopicTipView, true)
    }
}
