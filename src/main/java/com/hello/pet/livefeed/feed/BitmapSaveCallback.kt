/*
 * Forwards every Bitmap it is invoked with to the presenter's saveBitmap.
 */
package com.hello.pet.livefeed.feed

import android.graphics.Bitmap

internal class BitmapSaveCallback(private val presenter: LiveFeedPresenter) : (Bitmap) -> Unit {
    override fun invoke(marker: Bitmap) {
        presenter.saveBitmap(marker)
    }

}
