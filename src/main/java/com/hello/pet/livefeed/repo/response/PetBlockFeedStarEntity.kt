package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 发发点赞
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetBlockFeedStarEntity {
//SHELL
}
