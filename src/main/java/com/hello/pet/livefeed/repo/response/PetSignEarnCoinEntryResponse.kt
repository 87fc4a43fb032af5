package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 签到赚币入口
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetSignEarnCoinEntryResponse {
//SHELL
}
