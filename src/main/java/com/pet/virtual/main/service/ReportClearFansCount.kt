/*
 * Sends a general report for a user through the mine HTTP service and suspends until it is
 * answered, ignoring the response.
 */
package com.pet.virtual.main.service

import com.cytavel.networking.http.core.awaitHiResponse
import com.pet.virtual.main.model.api.UserGeneralReport

internal suspend fun PetUserRelativeDataService.sendClearFansReport(userID: String?) {
    val data = UserGeneralReport()
    // With no user id given, the report is sent for mainUserID.
    data.userId = if (userID != null) userID else mainUserID
    val call = mineHttpService.generalReport(data)
    call.awaitHiResponse()
}
