/*
 * Click handler that dismisses the owning PostCardActivity's cat-house tip view when it is not
 * null.
 */
package com.pet.circle.main

import android.view.View

internal class PostCardSelectCatHouseTipDismiss(private val activity: PostCardActivity) : (View) -> Unit {
    override fun invoke(view: View) {
        activity.mSelectCatHouseTipView?.dismiss()
    }
}
