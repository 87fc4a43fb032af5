/*
 * Refreshes cached display info for a system account by user id, using the same request type and
 * API call as the private-user refresh but without a local alias lookup. After the RequestCache
 * check and the awaited call, an active scope defaults the response's null fields and packs any
 * pendant URL into extra. It then writes id, name, portrait and extra into IMManager's group-info
 * cache rather than the user cache. Failures while applying are logged and ignored.
 */
package io.rong.pet.task

import android.net.Uri
import android.text.TextUtils
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.publicbundle.json.JsonParser
import io.rong.imkit.IMManager
import io.rong.pet.model.UserInfoExtra
import io.rong.pet.net.entity.request.IMSystemRequest
import io.rong.pet.net.entity.response.IMGroupSystemResponse
import io.rong.pet.net.service.PetChatApiService
import io.rong.pet.util.request.cache.RequestCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

//系统头像等信息
suspend fun CoroutineScope.requestSystemUserInfo(task: PetChatTask, userId: String) {
    val doSystemRequest = IMSystemRequest()
    doSystemRequest.userId = userId
    val doSystemRequestString = doSystemRequest.toString()
    val doSystemRequestUrl = task.getUrlByAnnotation(doSystemRequest, "")
    // Returns silently when the cache declines, so no call is made and the cache is left as it
    // was.
    if (!RequestCache.shouldProceed(doSystemRequestUrl, doSystemRequestString)) {
        return
    }
    val doSystemCall = PetChatApiService.instance().getIMSystemUser(doSystemRequest)
    val resp = doSystemCall.awaitHiResponse()
    // Applies nothing after cancellation, so a response that arrives late cannot overwrite the
    // cache.
    if (isActive) {
        try {
            EasyBikeLog.debug("IM--> doSystemRequest resp=$resp")
            if (resp.data is IMGroupSystemResponse) {
                if (resp.data?.userId == null)
                    resp.data?.userId = ""
                if (resp.data?.name == null)
                    resp.data?.name = ""
                if (resp.data?.portraitUri == null)
                    resp.data?.portraitUri = ""
                // A non-empty pendant URL replaces the server's extra with JSON holding only that
                // pendant.
                if (!TextUtils.isEmpty(resp.data?.pendantUrl)) {
                    val userInfoExtra = UserInfoExtra()
                    userInfoExtra.pendantUrl = resp.data?.pendantUrl
                    resp.data?.extra = JsonParser.toJson(userInfoExtra)
                }
                if (resp.data?.extra == null)
                    resp.data?.extra = ""
                // extra is non-null by this point, so toString yields either the JSON text or an
                // empty string.
                IMManager.getInstance().updateGroupInfoCache(
                    resp.data?.userId ?: "",
                    resp.data?.name ?: "",
                    Uri.parse(resp.data?.portraitUri ?: ""),
                    resp.data?.extra.toString()
                )
            }
        } catch (e: Exception) {
            EasyBikeLog.debug(e.message)
        }
    }
}
