/*
 * Holds the level texts and dynamic URLs read from JSON. Every field is nullable, and unknown keys
 * are ignored.
 */
package com.hello.pet.livefeed.dataservice.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 等级
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class Levels {
    var title: String? = null
    var levelTitle: String? = null
    var levelSubTitle: String? = null
    var levelSubText: String? = null
    var levelDynamicUrl: String? = null
    var gardenLevelDynamicUrl: String? = null
}
