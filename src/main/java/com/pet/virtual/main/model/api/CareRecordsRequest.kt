package com.pet.virtual.main.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * A page of the cats the user has cared for (MineService.getCareRecords).
 */
@ActionValue("pet.user.care.records")
class CareRecordsRequest : BaseApiModel()
