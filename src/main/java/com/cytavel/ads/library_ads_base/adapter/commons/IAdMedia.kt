package com.cytavel.ads.library_ads_base.adapter.commons

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

/**
 * The media of a native ad and the views that it reports clicks and shows for.
 */
interface IAdMedia {
    fun getRootView(): ViewGroup?

    fun getMediaView(): View?

    fun onPause()

    fun onResume()

    fun loadMedia()

    fun recycle()

    fun registerViewForInteraction(
        clickViews: List<View>?,
        imageViews: List<ImageView>?,
        activeButton: View?,
        titleView: View?,
        descView: View?,
        iconView: View?,
        callToActionView: View?,
        containerView: ViewGroup?,
        vararg view: View?
    )
}
