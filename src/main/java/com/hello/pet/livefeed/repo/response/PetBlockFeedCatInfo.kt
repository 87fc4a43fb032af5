package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 发发里的猫咪信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetBlockFeedCatInfo {
//SHELL
}
