package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 主播直播间的礼物数据
 */
@ActionValue("pet.user.facade.liveRoom.getAnchorGift")
@JsonIgnoreProperties(ignoreUnknown = true)
class BlockAnchorGiftDataRequest : PetLiveFeedApiModel()
