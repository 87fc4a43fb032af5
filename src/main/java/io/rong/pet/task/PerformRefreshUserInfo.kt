/*
 * Fetches one user's profile within a group and syncs it into the local user table and the IM
 * user-info cache. Each returned entry first tries an in-place update of name, spelling and
 * avatar. Entries that matched no row are collected and inserted in one batch after the loop.
 * Every entry then has its cache refreshed with the local alias and an optional JSON extra.
 * Nothing happens once the scope is cancelled, and any exception ends the work and is only logged.
 */
package io.rong.pet.task

import android.net.Uri
import android.text.TextUtils
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.publicbundle.json.JsonParser
import io.rong.business.db.model.UserInfo
import io.rong.business.utils.SearchUtils
import io.rong.imkit.IMManager
import io.rong.imkit.utils.CharacterParser
import io.rong.pet.model.UserInfoExtra
import io.rong.pet.net.entity.request.IMGroupUserListRequest
import io.rong.pet.net.service.PetChatApiService
import io.rong.pet.util.request.cache.RequestCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

/**
 * @params groupId   群ID
 * @params userId    用户ID
 */
internal suspend fun PetChatTask.performRefreshUserInfo(
    scope: CoroutineScope,
    groupId: String,
    userId: String,
) {
    val request = IMGroupUserListRequest().apply {
        this.groupId = groupId
        // The request holds a single-item list, but the response is still walked as a list.
        userIds = mutableListOf<String>().also {
            it.add(userId)
        }
    }
    // Skip the request if an identical one is already being handled
    if (!RequestCache.shouldProceed(getUrlByAnnotation(request, ""), request.toString())) return
    val call = PetChatApiService.instance().getIMGroupUserList(request)
    val response = call.awaitHiResponse()
    if (scope.isActive) {
        EasyBikeLog.debug("IM--> refreshUserInfo resp=$response")
        try {
            // Without a dbManager or userDao, the database steps are skipped, yet the cache update
            // still runs with a null alias.
            val userDao = dbManager?.userDao
            val userList = mutableListOf<UserInfo>()
            response.data?.list?.forEach {
                if (userDao != null) {
                    val result = userDao.updateNameAndPortrait(
                        it.userId, it.nickName, CharacterParser.getInstance().getSelling(
                            it.nickName
                        ), it.avatar
                    )
                    EasyBikeLog.debug(
                        "groupUserInfo.avatar = ${it.avatar}, updateResult = $result" +
                                "groupUserInfo.userId =  ${it.userId}" +
                                "groupUserInfo.nickName = ${it.nickName}"
                    )
                    // Users that were not updated are not stored yet and get inserted below
                    if (result == 0) userList.add(UserInfo().also { user ->
                        user.id = it.userId
                        user.name = it.nickName
                        // Inserted rows get their spelling from SearchUtils, while updated rows
                        // take theirs from CharacterParser.
                        user.nameSpelling = SearchUtils.fullSearchableString(it.nickName)
                        user.portraitUri = it.avatar
                    })
                }
                // New users are inserted only after the loop, so this lookup runs before their row
                // exists.
                val remarkName = userDao?.getUserByIdSync(it.userId)?.alias
                // With no pendant url, the extra stays empty and roleType is not sent either.
                val extra = if (TextUtils.isEmpty(it.pendantUrl)) "" else {
                    val infoExtra = UserInfoExtra()
                    infoExtra.pendantUrl = it.pendantUrl
                    infoExtra.roleType = it.roleType
                    JsonParser.toJson(infoExtra)
                }
                IMManager.getInstance()
                    .updateUserInfoCache(it.userId, it.nickName, Uri.parse(it.avatar), remarkName, extra)
            }
            // Runs once after the loop, even with an empty list, and is skipped if an earlier step
            // threw.
            userDao?.insertUserListIgnoreExist(userList)
        } catch (e: Exception) {
            EasyBikeLog.debug(e.message)
        }

    }
}
