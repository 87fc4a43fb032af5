/*
 * Refreshes the IM kit's cached profile for a private-chat user. A request keyed by userId is
 * checked against RequestCache and awaited. On an active scope, the response's null fields are
 * defaulted and any pendant URL is packed into the extra JSON. The result is then written to
 * IMManager's user cache, together with the alias stored in the local user table. Exceptions
 * during this step are logged and dropped.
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

suspend fun CoroutineScope.requestPrivateUserInfo(task: PetChatTask, userId: String) {
    val doPrivateRequest = IMSystemRequest()
    doPrivateRequest.userId = userId
    val doPrivateRequestString = doPrivateRequest.toString()
    val doPrivateRequestUrl = task.getUrlByAnnotation(doPrivateRequest, "")
    // Skip requests that the cache marks as already in flight or recently made
    if (!RequestCache.shouldProceed(doPrivateRequestUrl, doPrivateRequestString)) {
        return
    }
    val doPrivateCall = PetChatApiService.instance().getIMSystemUser(doPrivateRequest)
    val resp = doPrivateCall.awaitHiResponse()
    if (isActive) {
        try {
            EasyBikeLog.debug("IM--> doPrivateRequest resp=$resp")
            // Also false when data is null, so a failed or empty response leaves the cache
            // unchanged.
            if (resp.data is IMGroupSystemResponse) {
                if (resp.data?.userId == null)
                    resp.data?.userId = ""
                if (resp.data?.name == null)
                    resp.data?.name = ""
                if (resp.data?.portraitUri == null)
                    resp.data?.portraitUri = ""
                // A non-empty pendant URL replaces any extra sent by the server with JSON of a
                // UserInfoExtra that holds only that pendant; without one, the server's extra is
                // kept or defaulted to an empty string.
                if (!TextUtils.isEmpty(resp.data?.pendantUrl)) {
                    val userInfoExtra = UserInfoExtra()
                    userInfoExtra.pendantUrl = resp.data?.pendantUrl
                    resp.data?.extra = JsonParser.toJson(userInfoExtra)
                }
                if (resp.data?.extra == null)
                    resp.data?.extra = ""
                // Keep the locally stored alias of the user, if any
                val privateUserInfo = task.dbManager?.userDao?.getUserByIdSync(userId)
                // The alias is null when dbManager is absent or no local row exists for userId;
                // the other fields still fall back to empty strings.
                IMManager.getInstance().updateUserInfoCache(
                    resp.data?.userId ?: "",
                    resp.data?.name ?: "",
                    Uri.parse(resp.data?.portraitUri ?: ""),
                    privateUserInfo?.alias,
                    resp.data?.extra
                )
            }
        } catch (e: Exception) {
            EasyBikeLog.debug(e.message)
        }
    }
}
