/*
 * Jackson-bound wrapper for a list of ChannelConfig; unknown JSON fields are ignored when reading.
 */
package com.hello.pet.support.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class GameAppVersionConfig {
    var config: List<ChannelConfig>? = null
}
