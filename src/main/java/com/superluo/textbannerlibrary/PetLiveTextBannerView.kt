package com.superluo.textbannerlibrary

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ViewFlipper

/**
 * The live room's banner: one view per entry, turned one at a time while its animator runs; it
 * carries the name of the cat house it is about as its tag.
 */
class PetLiveTextBannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val flipper = ViewFlipper(context).also {
        it.flipInterval = INTERVAL_MS
        addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** The flipper holding the entries; its displayed child is the entry shown. */
    fun fetchViewFlipper(): ViewFlipper = flipper

    fun setTagName(name: String?) {
        tag = name
    }

    /** Turns to the next entry now. */
    fun showNext() {
        flipper.showNext()
    }

    /** Turns to the next entry every few seconds. */
    fun startViewAnimator() {
        flipper.startFlipping()
    }

    /** Stops turning; the entry shown stays. */
    fun stopViewAnimator() {
        flipper.stopFlipping()
    }

    private companion object {
        const val INTERVAL_MS = 3000
    }
}
