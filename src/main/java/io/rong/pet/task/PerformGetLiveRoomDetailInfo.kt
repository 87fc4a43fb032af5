package io.rong.pet.task

import com.cytavel.networking.http.core.awaitHiResponse
import io.rong.pet.net.entity.request.IMGroupLiveRoomDetailRequest
import io.rong.pet.net.entity.response.IMLiveRoomDetailResponse
import io.rong.pet.net.service.PetChatApiService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

/**
 * Loads one live room's detail. Callbacks run on the calling coroutine's thread. Nothing runs if
 * the scope was cancelled; a successful response without data goes to errorBack.
 */
internal suspend fun PetChatTask.performGetLiveRoomDetailInfo(
    scope: CoroutineScope,
    id: String,
    userId: String,
    errorBack: (error: String) -> Unit,
    callback: (data: IMLiveRoomDetailResponse) -> Unit
) {
    val request = IMGroupLiveRoomDetailRequest().apply {
        this.id = id
        this.userId = userId
    }
    val call = PetChatApiService.instance().getLiveRoomDetail(request)
    val response = call.awaitHiResponse()
    if (scope.isActive) {
        if (response.isSuccess()) {
            response.data?.let {
                callback.invoke((it))
            } ?: errorBack.invoke(response.msg)
        } else {
            errorBack.invoke(response.msg)
        }
    }
}
