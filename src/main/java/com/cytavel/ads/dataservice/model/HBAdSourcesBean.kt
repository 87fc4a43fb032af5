package com.cytavel.ads.dataservice.model

/**
 * The ads of one ad unit (impid): its creatives and the slot's kind (2 splash, 3, 9 and 13
 * insert, others container).
 */
class HBAdSourcesBean {
    var impid: String? = null
    var creative: List<HBAdCreativeBean>? = null
    var ext: SourceExtBean? = null

    class SourceExtBean {
        var slotType: Int? = null
    }
}
