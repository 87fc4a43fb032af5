package com.cytavel.platform.balance.util

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.cytavel.ui.widget.HMUIStateView

/**
 * Shows a picture above a state view's texts (the empty or error picture), loaded from its URL.
 */
object StateImageLoader {

    fun load(stateView: HMUIStateView, context: Context, url: String) {
        val imageView = stateView.findViewWithTag<ImageView>(TAG) ?: ImageView(context).also {
            it.tag = TAG
            stateView.addView(it, 0)
        }
        Glide.with(context).load(url).into(imageView)
    }

    private const val TAG = "state_image"
}
