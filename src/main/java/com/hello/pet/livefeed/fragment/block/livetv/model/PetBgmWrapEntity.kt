/*
 * Jackson response wrapper whose data field holds the background music entries for each room.
 */
package com.hello.pet.livefeed.fragment.block.livetv.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class PetBgmWrapEntity {
    var data: List<PetTVBGMEntity>? = null
}
