package com.hello.pet.livefeed.attribution

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 生效中的广告
 */
@ActionValue("pet.user.app.adware.getEffective")
@JsonIgnoreProperties(ignoreUnknown = true)
class EffectiveAdwareReq(
    var userId: String? = null,
    /** 广告位：2 开屏，3 落地页弹窗 */
    var placementLocation: Int = 0
) : PetLiveFeedApiModel()
