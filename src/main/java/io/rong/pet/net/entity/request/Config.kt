package io.rong.pet.net.entity.request

/**
 * One setting of a group to change.
 */
data class Config(
    var configKey: String? = null,
    var configValue: String? = null
)
