/*
 * Jackson binds the bubble and tab lists here, skipping unknown keys.
 */
package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
 class PetQueryTabDataResponse {

    var onBoardingBubbleResponse: BoardingBubbleResponse? = null

    var tabBubbles: List<PetTabInfo>? = null

    /**
     * Kept when the JSON lacks this key: 1000 * 60 * 5 gives 300000, five minutes if read as
     * milliseconds.
     */
    var configInterval: Long = 1000 * 60 * 5L
}
