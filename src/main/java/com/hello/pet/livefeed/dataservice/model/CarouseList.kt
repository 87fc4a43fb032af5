package com.hello.pet.livefeed.dataservice.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 轮播
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class CarouseList {
//SHELL
}
