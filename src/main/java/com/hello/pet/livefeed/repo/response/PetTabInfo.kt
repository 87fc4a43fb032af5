package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 底部 tab 信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetTabInfo {
//SHELL
}
