package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 直播间未读消息数
 */
@ActionValue("pet.user.facade.liveRoom.getUnReadMsgNum")
@JsonIgnoreProperties(ignoreUnknown = true)
class PetLiveUnReadMsgNumberRequest : PetLiveFeedApiModel()
