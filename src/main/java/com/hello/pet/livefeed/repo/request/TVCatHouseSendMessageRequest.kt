package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 放映厅公屏消息
 */
@ActionValue("pet.user.facade.liveRoom.sendMessage")
@JsonIgnoreProperties(ignoreUnknown = true)
class TVCatHouseSendMessageRequest : PetLiveFeedApiModel()
