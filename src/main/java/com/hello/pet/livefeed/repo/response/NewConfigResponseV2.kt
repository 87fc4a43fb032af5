package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 投喂后台配置项（新版）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class NewConfigResponseV2 {
//SHELL
}
