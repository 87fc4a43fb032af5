package com.hello.pet.livefeed.dataservice.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 变身猫猫侠详情
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetBlockApplyCatHeroDetail {
    /** Recent applications scrolled over the map. */
    var applyCatHouseList: ArrayList<String>? = null
    var introduceInfo: IntroduceInfo? = null

    /** The introduction video, the application page and the lines scrolled beside the video. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class IntroduceInfo {
        var introduceVideoUrl: String? = null
        var applyOrderPageUrl: String? = null
        var revolvingDoor: ArrayList<String>? = null
    }
}
