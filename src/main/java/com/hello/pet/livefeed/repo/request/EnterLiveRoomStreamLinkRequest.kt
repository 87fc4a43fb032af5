package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 进入直播间的拉流地址
 */
@ActionValue("pet.user.facade.liveRoom.getEnterStreamLink")
@JsonIgnoreProperties(ignoreUnknown = true)
class EnterLiveRoomStreamLinkRequest : PetLiveFeedApiModel()
