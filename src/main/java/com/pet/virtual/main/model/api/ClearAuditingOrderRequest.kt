package com.pet.virtual.main.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Clears the prompt of the carer orders under review; the page field carries the prompt type (MineService.cleanAuditingOrder).
 */
@ActionValue("pet.user.provider.order.clean")
class ClearAuditingOrderRequest : BaseApiModel() {
    var page: Int? = null
}
