package io.rong.pet.net.entity.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * A setting of a group, e.g. how often a member may share a live room a day.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class Config(
    var configKey: String? = null,
    var configValue: String? = null
)
