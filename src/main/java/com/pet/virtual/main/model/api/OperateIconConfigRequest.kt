package com.pet.virtual.main.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * The user centre's operation icons (MineService.getOperateIconConfig).
 */
@ActionValue("pet.user.operate.icon.config")
class OperateIconConfigRequest : BaseApiModel()
