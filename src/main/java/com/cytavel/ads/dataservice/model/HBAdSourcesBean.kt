package com.cytavel.ads.dataservice.model

/**
 * The ads of one ad unit (impid): its creatives and the slot's kind (2 splash, 3, 9 and 13
 * insert, others container); a promotion also has its head, pendant and background images.
 */
class HBAdSourcesBean {
    var impid: String? = null
    var creative: List<HBAdCreativeBean>? = null
    var ext: SourceExtBean? = null

    class SourceExtBean {
        var slotType: Int? = null
        var headBackgroundImage: String? = null
        var pendant: PendantBean? = null
        var backgroundImageUrl: String? = null
    }

    /** A pendant over the ad: its resource (type 0 or 1 image, 2 Lottie) and size. */
    class PendantBean {
        var url: String? = null
        var type: Int? = null
        var width: Int? = null
        var height: Int? = null
    }
}
