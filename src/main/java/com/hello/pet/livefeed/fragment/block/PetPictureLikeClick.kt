/*
 * Click handler that starts a like by calling the fragment's likeHandle with true for any click.
 */
package com.hello.pet.livefeed.fragment.block

import android.view.View

class PetPictureLikeClick (private val fragment: PetPictureBlockFragment) : (View)->Unit {
    override fun invoke(view: View) {
        fragment.likeHandle(true)
    }
}
