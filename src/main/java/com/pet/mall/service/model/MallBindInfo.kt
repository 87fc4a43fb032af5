package com.pet.mall.service.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * The user's account state on one mall.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class MallBindInfo {
    var bound: Boolean? = null
    var authorized: Boolean? = null
}
