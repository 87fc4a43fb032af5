/*
 * Request for the catHouseMuteAudio action with a single Boolean flag.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 猫屋直播静音设置
 */
@ActionValue("pet.user.app.catHouseMuteAudio")
@JsonIgnoreProperties(ignoreUnknown = true)
class CatHouseAudioMuteRequest : PetLiveFeedApiModel() {
    /**
     * False unless set, so an untouched request sends mute as false.
     */
    var mute: Boolean = false
}
