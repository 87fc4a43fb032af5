package com.hello.pet.livefeed.repo.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 猫屋落地卡片
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class BlockLandingCardItem {
    /** 猫屋名 */
    var catHouseName: String? = null
}
