package com.pet.virtual.main.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Whether the user has carer orders under review (MineService.getIsHaveAuditingOrder).
 */
@ActionValue("pet.user.provider.order.check")
class IsHaveAuditingOrderRequest : BaseApiModel()
