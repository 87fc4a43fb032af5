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
    /** PICTURE: the picture and where a tap on it leads. */
    var imageObj: ImageObj? = null
    /** PRODUCT: the music looping while the products show. */
    var backgroundMusicUrl: String? = null
    /** PRODUCT: the scrolling lines of recent purchases. */
    var horseRaceLamp: List<String>? = null

    class ImageObj {
        var url: String? = null
        var linkUrl: String? = null
        /** 501/601 a page, 1 Taobao and 3 Pinduoduo after authorisation, 2 JD by promotion link. */
        var linkType: Int = 0
    }

    class VideoObj {
        var videoId: String? = null
        var feedDetail: PetUserFeedDetail? = null
        var feedDynamicData: UserFeedDynamicData? = null
    }
}
