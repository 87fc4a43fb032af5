package com.pet.virtual.main.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * The followed cats of the cat panel, from the given cat on (MineService.queryMyPanelSubscribeCats).
 */
@ActionValue("pet.garden.cat.subscribe.panel")
class PetMyPanelSubscribeCatsRequest : BaseApiModel() {
    var catArchiveId: String? = null
}
