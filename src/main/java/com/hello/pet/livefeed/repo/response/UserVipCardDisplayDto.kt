package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 月卡展示信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class UserVipCardDisplayDto {
//SHELL
}
