package com.hello.pet.livefeed.dataservice.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 推荐猫屋
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetRecommendCatHouseData {
    /** Lines scrolled over the card's back, three at a time. */
    var backCardMarqueeList: ArrayList<String>? = null
    var introduceInfo: IntroduceInfo? = null

    /** The introduction video and the lines scrolled beside it. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class IntroduceInfo {
        var introduceVideoUrl: String? = null
        var revolvingDoorList: ArrayList<String>? = null
    }
}
