/*
 * Fetches a group's home page for a group and user, optionally with the current coordinates, and
 * passes the data map to callback or the message to errorback.
 */
package io.rong.pet.task

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.awaitHiResponse
import io.rong.pet.net.entity.request.IMGroupHomePageRequest
import io.rong.pet.net.service.PetChatApiService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

internal suspend fun PetChatTask.performGetHomePageInfo(
    scope: CoroutineScope,
    groupId: String?,
    userId: String?,
    needLocation: Boolean,
    errorback: (error: String) -> Unit,
    callback: (data: HashMap<String, Any?>) -> Unit
) {
    val request = IMGroupHomePageRequest().apply {
        this.groupId = groupId
        this.userId = userId
    }
    if (needLocation) {
        // With no known location, the request goes out without coordinates.
        LocationManager.getInstance().getCurrentLatLng()?.let {
            // Only positive values are sent. For example, a latitude of -33.9 fails this check and
            // stays unset.
            if (it.latitude > 0) {
                request.latitude = "${it.latitude}"
            }
            if (it.longitude > 0) {
                request.longitude = "${it.longitude}"
            }
        }
    }
    val call = PetChatApiService.instance().getGroupHomePage(request)
    val response = call.awaitHiResponse()
    if (scope.isActive) {
        // Both callbacks run on the coroutine's current thread. A success with null data calls
        // neither.
        if (response.isSuccess()) {
            response.data?.let {
                callback.invoke(it)
            }
        } else {
            errorback.invoke(response.msg)
        }
    }
}
