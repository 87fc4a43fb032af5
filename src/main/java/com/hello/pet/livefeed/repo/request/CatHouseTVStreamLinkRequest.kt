package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

//猫屋tv 拉流地址
@ActionValue("pet.user.facade.liveRoom.getUserPullStream")
@JsonIgnoreProperties(ignoreUnknown = true)
class CatHouseTVStreamLinkRequest(
    //直播房间id
    var liveRoomId:String? = null,
    //播放的分片序号
    var playindex:Int = 0
) : PetLiveFeedApiModel()
