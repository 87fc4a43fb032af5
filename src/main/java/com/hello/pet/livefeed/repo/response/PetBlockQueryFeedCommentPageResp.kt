package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 评论分页
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetBlockQueryFeedCommentPageResp {
//SHELL
}
