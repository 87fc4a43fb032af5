/*
 * Request for liveRoom.muteAudio; unlike CatHouseAudioMuteRequest, it uses an Int switch state and
 * a type instead of a Boolean.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 放映厅静音设置
 */
@ActionValue("pet.user.facade.liveRoom.muteAudio")
@JsonIgnoreProperties(ignoreUnknown = true)
class TVCatHouseAudioMuteRequest : PetLiveFeedApiModel() {
    var switchState: Int? = null
    var type: Int? = null
}
