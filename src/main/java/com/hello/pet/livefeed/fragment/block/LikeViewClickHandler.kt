/*
 * Forwards every click on the view to likeHandle(true) on the fragment.
 */
package com.hello.pet.livefeed.fragment.block

import android.view.View

class LikeViewClickHandler(private val fragment: PetVideoBlockFragment) : (View) -> Unit {
    override fun invoke(view: View) {
        fragment.likeHandle(true)
    }
}
