package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 主播直播间详情
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class BlockAnchorLiveDetailResponse {
//SHELL
}
