package com.pet.virtual.main.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Turns the monthly card's automatic renewal off (MineService.closeAutoRenewal).
 */
@ActionValue("pet.vip.card.autorenew.close")
class CloseAutoRenewalRequest : BaseApiModel()
