package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 猫屋拉流地址（按机位序号）
 */
@ActionValue("pet.user.app.getCatHouseStreamLinkV2")
@JsonIgnoreProperties(ignoreUnknown = true)
class CatHouseStreamLinkRequestV2(
    var catHouseId: String = "",
    var index: Int = 0,
    var userId: String? = null,
    var source: Int = 1,
    var angleOfView: String = ""
) : PetLiveFeedApiModel()
