/*
 * Loads a PAG animation file into a PAGImageView and plays it, reporting lifecycle events to an
 * optional callback as integer codes; also builds a Typeface from a bundled font asset. Loading is
 * asynchronous, and the playback setup is posted to the UI thread from the load callback.
 */
package com.hello.pet.support.utils

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import org.jetbrains.anko.runOnUiThread
import org.libpag.PAGImageView

class PagHelper {
    companion object {

        fun createTypeface(mContext: Context?): Typeface? {
            if (mContext == null) return null
            return Typeface.createFromAsset(mContext.assets, "fonts/jiemaoali.otf")
        }

        fun loadPagAnimation(localPath: String?, pagView: PAGImageView?, repeatCount: Int = 1, action:((action: Int)->Unit)? = null) {
            // An empty path or a missing view returns before anything happens, so action is never
            // invoked.
            if (TextUtils.isEmpty(localPath) || pagView == null) return

            pagView.visibility = View.VISIBLE

            val pagListener = PagAnimationListener(action, pagView)
            pagView.setPathAsync(localPath) { _ ->
                try {
                    pagView.setCurrentFrame(1)
                    // Repeat count, listener and play run on the UI thread; a null view context
                    // skips playback, and any exception in either block is swallowed.
                    pagView.context?.runOnUiThread {
                        try {
                            pagView.setRepeatCount(repeatCount)
                            pagView.addListener(pagListener)
                            pagView.play()
                        } catch (e: Exception) {
                        }
                    }
                } catch (e: Exception) {
                }
            }
        }

        /**
         * Codes passed to action: 1 start, 0 end, 2 cancel, 3 repeat, 4 each frame update; on end
         * or cancel the listener detaches itself, so later plays of the same view don't reach it.
         */
        private class PagAnimationListener(val action: ((action: Int) -> Unit)?, val imageView: PAGImageView) : PAGImageView.PAGImageViewListener {
            override fun onAnimationStart(pagView: PAGImageView?) {
                action?.invoke(1)
            }

            override fun onAnimationEnd(pagView: PAGImageView?) {
                action?.invoke(0)
                imageView.removeListener(this)
            }

            override fun onAnimationCancel(pagView: PAGImageView?) {
                action?.invoke(2)
                imageView.removeListener(this)
            }

            override fun onAnimationRepeat(pagView: PAGImageView?) {
                action?.invoke(3)
            }

            override fun onAnimationUpdate(pagView: PAGImageView?) {
                action?.invoke(4)
            }
        }
    }
}
