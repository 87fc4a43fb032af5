package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 分页信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class Page {
//SHELL
}
