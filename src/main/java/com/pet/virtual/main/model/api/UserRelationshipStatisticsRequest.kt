package com.pet.virtual.main.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * A user's follow and fans counts; type 1 for the own page, 2 for another's (MineService.queryRelationshipStatistics).
 */
@ActionValue("pet.user.relation.statistics")
class UserRelationshipStatisticsRequest(
    var userId: String? = null,
    var type: Int? = null,
) : BaseApiModel()
