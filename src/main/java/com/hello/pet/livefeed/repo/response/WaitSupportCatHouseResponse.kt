package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 待支援猫屋
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class WaitSupportCatHouseResponse {
//SHELL
}
