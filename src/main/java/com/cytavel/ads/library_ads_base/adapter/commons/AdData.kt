package com.cytavel.ads.library_ads_base.adapter.commons

/**
 * A native ad's content; renderType 0 landscape or square, 1 portrait; mediaType 1 images, 3 video.
 */
class AdData {
    var images: List<ImageData>? = null
    var renderType: Int = 0
    var title: String? = null
    var desc: String? = null
    var iconUrl: String? = null
    var source: String? = null
    var videoDuration: Long = 0
    var mediaType: Int = 0
    var mediaExtraInfo: MediaExtraInfoData? = null
}
