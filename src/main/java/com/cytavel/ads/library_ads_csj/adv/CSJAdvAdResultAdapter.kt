/*
 * Wraps one loaded feed ad: it builds a cached AdData snapshot from the ad's image mode, images,
 * text and extra info, and forwards the ad's show and click callbacks to a single listener. adData
 * is computed once, on first read, and CSJMedia later reads it to choose the media view and the
 * images. Call setOnNativeAdListener before bindView, because any event that arrives while the
 * listener is null is dropped.
 */
package com.cytavel.ads.library_ads_csj.adv

import android.view.View
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.cytavel.ads.library_ads_base.adapter.adv.HBBaseAdvAdResultAdapter
import com.cytavel.ads.library_ads_base.adapter.commons.AdData
import com.cytavel.ads.library_ads_base.adapter.commons.CouponData
import com.cytavel.ads.library_ads_base.adapter.commons.ImageData
import com.cytavel.ads.library_ads_base.adapter.commons.MediaExtraInfoData
import com.cytavel.ads.library_ads_base.core.IOnNativeAdListener
import com.cytavel.ads.library_ads_base.core.ReqInfo
import com.cytavel.ads.library_ads_base.ext.tryCatch
import org.json.JSONObject

internal class CSJAdvAdResultAdapter(
        val ttFeedAd: TTFeedAd,
        reqInfo: ReqInfo
) : HBBaseAdvAdResultAdapter(reqInfo), TTNativeAd.AdInteractionListener {

    /**
     * Always reports 0, whatever the actual playback position is.
     */
    override val videoCurrentPosition: Long
        get() {
            return 0
        }

    override fun setPlayMuted(muted: Boolean) {
        super.setPlayMuted(muted)
    }

    /**
     * Lazy, so initAdData runs once on the first read and every later read returns that same
     * AdData.
     */
    override val adData by lazy {
        initAdData()
    }

    private fun initAdData(): AdData {
        val adData = AdData()
        val mediaType: Int
        var imageDataList: List<ImageData>
        val imageMode = ttFeedAd.imageMode
        val imagesNative = ttFeedAd.imageList ?: listOf()
        val dataList: MutableList<ImageData>
        var width = 0
        var height = 0
        // width and height stay 0 unless a branch sets them, and together they decide renderType
        // below.
        when (imageMode) {
            // video modes: the cover image is used, falling back to the first image
            5, 15 -> {
                val coverImage = ttFeedAd.videoCoverImage
                imageDataList = ArrayList()
                if (coverImage != null && coverImage.isValid) {
                    val url = coverImage.imageUrl
                    width = coverImage.width
                    height = coverImage.height
                    imageDataList.add(ImageData(width, height, url))
                }

                // The fallback image's size is not copied into width and height, so they stay 0
                // and renderType becomes 0.
                if (imageDataList.isEmpty()) {
                    if (imagesNative.isNotEmpty()) {
                        val image = imagesNative[0]
                        val url = image.imageUrl
                        val w = image.width
                        val h = image.height
                        imageDataList.add(ImageData(w, h, url))
                    }
                }

                // CSJMedia.getMediaView returns the ad's view only when mediaType is 3.
                mediaType = 3
            }

            else -> {
                dataList = ArrayList()
                // Every image is kept, but only the first one's size feeds renderType; an empty
                // list leaves width and height at 0.
                imagesNative.forEachIndexed { index, image ->
                    val url = image.imageUrl
                    val w = image.width
                    val h = image.height
                    if (index == 0) {
                        width = w
                        height = h
                    }

                    dataList.add(ImageData(w, h, url))
                }

                imageDataList = dataList
                mediaType = 1
            }
        }

        adData.images = imageDataList
        // For example, 1280x720 gives 0, 720x1280 gives 1, and 0x0 gives 0 because 0 >= 0.
        adData.renderType = if (width >= height) 0 else 1
        adData.title = ttFeedAd.title
        adData.desc = ttFeedAd.description
        val icon = ttFeedAd.icon
        // A missing or invalid icon yields an empty URL rather than null.
        adData.iconUrl = if (icon != null && icon.isValid) icon.imageUrl else ""
        adData.source = ttFeedAd.source
        adData.videoDuration = ttFeedAd.videoDuration.toLong()
        adData.mediaType = mediaType

        // extra info
        tryCatch {
            val mediaExtraInfo = ttFeedAd.mediaExtraInfo
            val mediaExtraInfoData = MediaExtraInfoData().apply {
                proType = mediaExtraInfo?.get("pro_type")?.toString()
                (mediaExtraInfo?.get("coupon") as? JSONObject)?.run {
                    val couponType = optString("type")
                    coupon = CouponData().apply {
                        hasCoupon = optBoolean("has_coupon")
                        type = when (couponType) {
                            "22" -> 0
                            "26" -> 1
                            else -> null
                        }
                        amount = optString("amount")
                        threshold = optString("threshold")
                    }
                }
            }

            adData.mediaExtraInfo = mediaExtraInfoData
        }
        return adData
    }
    
    /**
     * Holds a single listener; each call to the setter replaces the previous one.
     */
    private var listener: IOnNativeAdListener? = null
    fun setOnNativeAdListener(listener: IOnNativeAdListener) {
        this.listener = listener
    }

    fun bindView(clickViews: List<View>?, containerView: ViewGroup?) {
        // A null or empty click list, or a null container, returns before registration, so no show
        // or click callbacks will fire.
        if (clickViews?.isEmpty() != false) {
            return
        }
        if (containerView == null) {
            return
        }
        
        // The same list is registered as both click and creative views, with this adapter
        // receiving the callbacks.
        ttFeedAd.registerViewForInteraction(containerView, clickViews, clickViews, this)
    }

    /**
     * 广告被点击时回调。
     */
    override fun onAdClicked(view: View?, ad: TTNativeAd?) {
        listener?.onAdClick()
    }

    /**
     * Native广告类型的点击事件
     */
    override fun onAdCreativeClick(view: View?, ad: TTNativeAd?) {
        // Both click kinds call the same onAdClick, so the listener cannot tell them apart.
        listener?.onAdClick()
    }

    /**
     * 广告展示时回调。
     */
    override fun onAdShow(ad: TTNativeAd?) {
        listener?.onAdShow()
    }
}
