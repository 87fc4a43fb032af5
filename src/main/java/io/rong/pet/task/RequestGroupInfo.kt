/*
 * Refreshes the IM kit's cached name and avatar for a single group. It wraps the id in a
 * one-element list request, lets RequestCache veto duplicates and awaits the API call. Only while
 * the coroutine scope is still active, it records each returned group's announcement flag and
 * writes its name and avatar into IMManager's group cache. Nothing is returned, and any exception
 * while applying the response is logged and dropped.
 */
package io.rong.pet.task

import android.net.Uri
import com.alibaba.fastjson.JSON
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.userbundle.business.versionupdate.store.SkippedVersionStore
import io.rong.imkit.IMManager
import io.rong.pet.net.entity.request.IMGroupListRequest
import io.rong.pet.net.entity.response.IMGroupListResponse
import io.rong.pet.net.service.PetChatApiService
import io.rong.pet.util.request.cache.RequestCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

suspend fun CoroutineScope.requestGroupInfo(task: PetChatTask, groupId: String) {
    val doGroupRequest = IMGroupListRequest()
    val groupList = mutableListOf<String>()
    groupList.add(groupId)
    doGroupRequest.groupIds = groupList
    val doGroupRequestString = doGroupRequest.toString()
    val doGroupRequestUrl = task.getUrlByAnnotation(doGroupRequest, "")
    // The id is logged as JSON text, so an id g1 appears with its quotes as "g1".
    EasyBikeLog.debug("群聊请求", "请求信息单个doGroupRequest：" + JSON.toJSONString(groupId))
    // Skip requests that the cache marks as already in flight or recently made
    if (!RequestCache.shouldProceed(doGroupRequestUrl, doGroupRequestString)) {
        return
    }
    val doGroupListCall = PetChatApiService.instance().getIMGroupList(doGroupRequest)
    val resp = doGroupListCall.awaitHiResponse()
    if (isActive) {
        try {
            EasyBikeLog.debug("IM--> refreshGroupList resp=$resp")
            // The type check is also false when data is null, so an empty response changes
            // nothing.
            if (resp.data is IMGroupListResponse) {
                resp.data?.list?.forEach {
                    SkippedVersionStore.markGroupAnnouncement(task.context, it.groupId, it.hasNewAnnouncement)
                    // Null fields become empty strings so updateGroupInfoCache receives non-null
                    // values and Uri.parse, which throws on null, gets a string; a missing avatar
                    // thus becomes an empty Uri.
                    if (it.groupId == null)
                        it.groupId = ""
                    if (it.groupName == null)
                        it.groupName = ""
                    if (it.avatar == null)
                        it.avatar = ""
                    IMManager.getInstance().updateGroupInfoCache(it.groupId, it.groupName, Uri.parse(it.avatar), "")
                }
            }
        } catch (e: Exception) {
            EasyBikeLog.debug(e.message)
        }
    }
}
