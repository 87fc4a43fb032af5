package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 推荐的信息流标签
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class RecommendInfoFlowTag {
//SHELL
}
