package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 充值加赠
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class RechargeSurchargesResp {
//SHELL
}
