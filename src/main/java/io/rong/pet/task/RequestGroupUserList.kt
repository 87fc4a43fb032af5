/*
 * Refreshes one group's member list from the server and mirrors it into the local database and the
 * IM kit's in-memory caches. A non-empty id list requests just those members, gated by
 * RequestCache. An empty list fetches the group detail member list instead. Each returned member
 * becomes a GroupMemberInfoEntity and also updates the user cache. Users the DAO could not update
 * are collected and inserted in one batch at the end. Results are only written, never returned.
 */
package io.rong.pet.task

import android.net.Uri
import android.text.TextUtils

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.json.JsonParser
import com.cytavel.publicbundle.logger.EasyBikeLog

import io.rong.business.db.model.GroupMemberInfoEntity
import io.rong.business.db.model.UserInfo
import io.rong.business.utils.SearchUtils
import io.rong.imkit.IMManager
import io.rong.imkit.utils.CharacterParser
import io.rong.pet.model.UserInfoExtra
import io.rong.pet.net.entity.request.IMGroupUserDetailRequest
import io.rong.pet.net.entity.request.IMGroupUserListRequest
import io.rong.pet.net.entity.response.IMGroupUserListResponse
import io.rong.pet.net.service.PetChatApiService
import io.rong.pet.util.request.cache.RequestCache

import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * groupId goes into both requests and into every stored member row.
 */
fun PetChatTask.requestGroupUserListRequest(userIds: List<String>, groupId: String) {
    launch(exceptionHandler) {
        val params = IMGroupUserListRequest()
        val resp: HiResponse<IMGroupUserListResponse>? = if (userIds.isNotEmpty()) {
            params.userIds = userIds
            params.groupId = groupId
            // The endpoint URL plus this serialized request form the cache key. Repeating the same
            // ids and group while that entry is still fresh yields a null response.
            val paramsString = params.toString()
            // skip the request when the cache says an identical one is still fresh
            if (!RequestCache.shouldProceed(getUrlByAnnotation(params, ""), paramsString)) {
                null
            } else {
                PetChatApiService.instance().getIMGroupUserList(params).awaitHiResponse()
            }
        } else {

            // The detail request bypasses RequestCache, so every empty-list call reaches the
            // server.
            IMGroupUserDetailRequest().run {
                this.groupId = groupId
                PetChatApiService.instance().getIMGroupDetailUserList(this).awaitHiResponse()
            }
        }
        EasyBikeLog.log("IM--> refreshGroupUserList local resp=$resp")
        // If the scope was cancelled during the await, the response is logged and nothing is
        // written.
        if (isActive) {
            try {
                EasyBikeLog.log("IM--> refreshGroupUserList resp=$resp")
                val groupMemberDao = dbManager?.groupMemberDao
                val userDao = dbManager?.userDao
                // Only a non-null list clears the old rows. A null response, whether cache-skipped
                // or without data, leaves the stored members untouched.
                if (resp?.data?.list != null) groupMemberDao?.run {
                    // Rows are replaced rather than merged. When a member list arrives, the group's
                    // old members are removed here and the rebuilt list is inserted after the loop.
                    deleteGroupMember(groupId)
                }
                val groupMemberInfoEntityList = mutableListOf<GroupMemberInfoEntity>()
                val userList = mutableListOf<UserInfo>()
                resp?.data?.list?.forEach {
                    // This stays empty unless the member has a pendant URL, and it is passed to
                    // both caches below.
                    var userInfoExtra: String = ""
                    val groupMemberInfoEntity = GroupMemberInfoEntity()
                    groupMemberInfoEntity.groupId = groupId
                    var nickName = it.nickName
                    if (TextUtils.isEmpty(nickName)) {
                        nickName = ""
                    }
                    var displayName = nickName
                    if (TextUtils.isEmpty(displayName)) {
                        displayName = it.nickName
                    }
                    groupMemberInfoEntity.nickName = nickName
                    groupMemberInfoEntity.nickNameSpelling = SearchUtils.fullSearchableString(nickName)
                    groupMemberInfoEntity.userId = it.userId
                    // A missing role is stored as 0.
                    groupMemberInfoEntity.role = it.roleType ?: 0
                    groupMemberInfoEntityList.add(groupMemberInfoEntity)
                    if (!TextUtils.isEmpty(it.pendantUrl)) {
                        val userInfo = UserInfoExtra()
                        userInfo.pendantUrl = it.pendantUrl
                        userInfo.roleType = it.roleType
                        userInfoExtra = JsonParser.toJson(userInfo)
                    }
                    IMManager.getInstance().updateGroupMemberInfoCache(
                        groupId,
                        it.userId,
                        displayName,
                        userInfoExtra
                    )
                    // This per-member guard logs a DAO failure and lets the loop continue with the
                    // next member.
                    try {
                        userDao?.run {
                            updateNameAndPortrait(

                                it.userId,
                                it.nickName,
                                CharacterParser.getInstance().getSelling(it.nickName),
                                it.avatar
                            ).also { updateResult ->
                                if (updateResult == 0) {
                                    // Zero rows updated means the user is not yet in the local
                                    // table. It is queued for the batch insert after the loop
                                    // instead.
                                    EasyBikeLog.log("IM-->getUserInfo updateResult  = 0")
                                    val userInfo = UserInfo()
                                    userInfo.id = it.userId
                                    userInfo.name = it.nickName
                                    userInfo.nameSpelling = SearchUtils.fullSearchableString(it.nickName)
                                    userInfo.portraitUri = it.avatar
                                    userList.add(userInfo)
                                }
                            }
                        }
                            ?: run {
                                EasyBikeLog.log("getUserInfo   userDao null null")
                            }
                    } catch (e: Exception) {
                        EasyBikeLog.logError(e.message)
                        EasyBikeLog.log("IM--> refreshGroupUserList e.message=${e.message}")
                    }

                    // The locally stored alias, or an empty one, is carried into the cache update.
                    // It is read before the null fields below are replaced.
                    val alias = userDao?.getUserByIdSync(it.userId)?.alias ?: ""
                    // Null id, nick name and avatar are replaced with empty strings on the
                    // response item itself, so the cache call and Uri.parse get non-null values.
                    if (it.userId == null) {
                        it.userId = ""
                    }
                    if (it.nickName == null) {
                        it.nickName = ""
                    }
                    if (it.avatar == null) {
                        it.avatar = ""
                    }
                    EasyBikeLog.log(
                        "  IMManager.getInstance()\n" +
                                "                            .updateUserInfoCache userid =  ${it.userId} nickName = ${it.nickName}"
                    )
                    IMManager.getInstance().updateUserInfoCache(
                        it.userId,
                        it.nickName,
                        Uri.parse(it.avatar),
                        alias,
                        userInfoExtra

                    )
                }

                // The rebuilt member list is inserted in one call after every member has been
                // processed.
                groupMemberDao?.run {
                    insertGroupMemberList(groupMemberInfoEntityList)
                }
                // Only users whose name-and-portrait update touched no row reach this insert.
                userDao?.insertUserListIgnoreExist(userList)
            } catch (e: Exception) {
                // Any exception outside the per-member guard stops the remaining members and is
                // only logged.
                EasyBikeLog.log(e.message)
                EasyBikeLog.log("IM--> refreshGroupUserList finally  e.message=${e.message}")
            }
        } else {
            EasyBikeLog.log("IM--> refreshGroupUserList finally isActive false")
        }
    }
}
