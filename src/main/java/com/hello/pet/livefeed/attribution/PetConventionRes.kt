package com.hello.pet.livefeed.attribution

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 公约
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetConventionRes {
//SHELL
}
