package com.pet.virtual.main.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * The monthly card's automatic renewal state (MineService.getAutoRenewal).
 */
@ActionValue("pet.vip.card.autorenew.query")
class AutoRenewalRequest : BaseApiModel()
