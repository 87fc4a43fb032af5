package com.hello.pet.livefeed.dataservice.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 电商广告 block
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetECBlockInfo {
    /** ECBlockType */
    var type: Int? = null
    var videoObj: VideoObj? = null
    var products: List<PetECProduct>? = null

    class VideoObj {
        var videoId: String? = null
        var feedDetail: PetUserFeedDetail? = null
        var feedDynamicData: UserFeedDynamicData? = null
    }
}
