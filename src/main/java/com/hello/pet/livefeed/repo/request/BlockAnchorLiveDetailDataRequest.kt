package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 主播直播间详情
 */
@ActionValue("pet.user.facade.liveRoom.getAnchorLiveDetail")
@JsonIgnoreProperties(ignoreUnknown = true)
class BlockAnchorLiveDetailDataRequest : PetLiveFeedApiModel()
