/*
 * Saves a non-null share bitmap through the LiveFeedPresenter singleton and ignores null.
 */
package com.hello.pet.livefeed.fragment.block.live.module

import android.graphics.Bitmap
import com.hello.pet.livefeed.feed.LiveFeedPresenter

internal object PetLiveBottomViewModuleSetShareImageCallback : (Bitmap?) -> Unit{
    override fun invoke(bitmap: Bitmap?) {
        bitmap?.let { LiveFeedPresenter.getInstance().saveBitmap(it) }
    }

}
