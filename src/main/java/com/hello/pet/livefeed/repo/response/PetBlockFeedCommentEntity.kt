package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 发发评论
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetBlockFeedCommentEntity {
//SHELL
}
