/*
 * Jackson-bound entry that pairs a live room id with its list of background music items.
 */
package com.hello.pet.livefeed.fragment.block.livetv.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class PetTVBGMEntity {
    var liveRoomId: String? = null
    var bgmList: List<BGMEntity>? = null
}
