package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 心愿提示
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class WishTipsInfo {
//SHELL
}
