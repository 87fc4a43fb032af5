package com.hello.pet.livefeed.dataservice.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 中部 banner
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class CenterBanner {
//SHELL
}
