package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 月卡信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class UserVipCardInfo {
//SHELL
}
