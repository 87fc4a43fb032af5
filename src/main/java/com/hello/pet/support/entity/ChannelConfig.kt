package com.hello.pet.support.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * One channel's entry of the game version config: the channel (source id) and the app versions
 * listed for it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ChannelConfig {
    var channel: String? = null
    var version: List<String>? = null
}
