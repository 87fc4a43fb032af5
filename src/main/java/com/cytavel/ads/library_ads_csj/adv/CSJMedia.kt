/*
 * Exposes the feed ad's rendered view as the media view and binds the caller's views through the
 * adapter. Call getMediaView before registerViewForInteraction, because only the cached media view
 * is added to the clickable views.
 */
package com.cytavel.ads.library_ads_csj.adv

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.cytavel.ads.library_ads_base.adapter.commons.IAdMedia
import com.cytavel.imageloader.FallbackDrawables
import com.cytavel.imageloader.constant.Config
import com.cytavel.imageloader.load

internal class CSJMedia(
    private val context: Context, private val ttFeedAd: TTFeedAd, private val adapter: CSJAdvAdResultAdapter
) : IAdMedia {

    private var ttAdMediaView: View? = null

    override fun getRootView(): ViewGroup? {
        return null
    }

    /**
     * Returns the ad view which renders the video.
     */
    override fun getMediaView(): View? {
        // csj video media 有可能是 null
        var mediaView = ttAdMediaView
        // The ad view is fetched once and cached for mediaType 3; any other type clears the cache
        // to null.
        if (adapter.adData.mediaType == 3) {
            if (mediaView == null) {
                mediaView = ttFeedAd.adView
            }
        } else {
            mediaView = null
        }
        ttAdMediaView = mediaView
        return mediaView
    }

    override fun onPause() {
    }

    override fun onResume() {
    }

    override fun loadMedia() {
    }

    /**
     * Destroys the SDK ad object, which is the same instance the adapter holds.
     */
    override fun recycle() {
        ttFeedAd.destroy()
    }

    override fun registerViewForInteraction(
        clickViews: List<View>?,
        imageViews: List<ImageView>?,
        activeButton: View?,
        titleView: View?,
        descView: View?,
        iconView: View?,
        callToActionView: View?,
        containerView: ViewGroup?,
        vararg view: View?
    ) {
        // Images are loaded into image views by position; an image with no matching view, or a
        // view with no matching image, is skipped.
        adapter.adData.images?.forEachIndexed { index, imageData ->
            imageViews?.getOrNull(index)?.let {
                it.load(imageData.url, FallbackDrawables.ImageStrategyBuilder().withScale(Config.SCALE.FIT_CENTER).build())
            }
        }
        val views = arrayListOf<View>()
        if (clickViews?.isNotEmpty() == true) {
            views.addAll(clickViews)
        }
        ttAdMediaView?.let {
            views.add(it)
        }
        // If this list is empty or the container is null, bindView returns without registering
        // anything.
        adapter.bindView(views, containerView)
    }
}
