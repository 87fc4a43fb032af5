/*
 * The convention shown to the user; PetConventionActivity fills all four fields from its intent
 * extras.
 */
package com.hello.pet.livefeed.attribution

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 公约
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetConventionRes {
    var title: String? = null
    var subTitle: String? = null
    var buttonText: String? = null
    var url: String? = null
}
