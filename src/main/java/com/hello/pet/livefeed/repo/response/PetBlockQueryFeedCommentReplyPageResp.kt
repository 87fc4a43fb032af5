package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 评论回复分页
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetBlockQueryFeedCommentReplyPageResp {
//SHELL
}
