package com.hello.pet.livefeed.attribution

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * One fact on a found cat house's card: its title, a number with its unit, an icon, and for the
 * third card a subtitle and a progress value.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetFindWithMapHouseFeed {
    var title: String? = null
    var num: String? = null
    var unit: String? = null
    var iconUrl: String? = null
    var subTitle: String? = null
    var progress: Int? = null
}
