/*
 * Refreshes the IM group cache for many group ids in one request. The caller's list becomes the
 * request's groupIds, and the request is checked against RequestCache and awaited. If the scope is
 * still active, the list passed in is emptied, then each returned group has its announcement flag
 * recorded and its name and avatar written into IMManager's group cache. Errors while applying are
 * logged and swallowed.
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

suspend fun CoroutineScope.requestGroupInfoList(task: PetChatTask, groupIdList: MutableList<String>) {
    val doGroupRequest = IMGroupListRequest()
    doGroupRequest.groupIds = groupIdList
    var doGroupRequestString = ""
    // If toString throws, the cache key text stays the empty string, so the duplicate check then
    // rests on the URL alone.
    try {
        doGroupRequestString = doGroupRequest.toString()
    } catch (e: Exception) {
    }
    val doGroupRequestUrl = task.getUrlByAnnotation(doGroupRequest, "")
    EasyBikeLog.debug("群聊请求", "请求信息修改后的多个doGroupRequest：" + JSON.toJSONString(groupIdList))
    // Skip requests that the cache marks as already in flight or recently made
    if (!RequestCache.shouldProceed(doGroupRequestUrl, doGroupRequestString)) {
        return
    }
    val doGroupListCall = PetChatApiService.instance().getIMGroupList(doGroupRequest)
    val resp = doGroupListCall.awaitHiResponse()
    if (isActive) {
        try {
            // Empties the caller's own list, and only after an answered call on an active scope;
            // when the cache declines or the scope is cancelled, the ids stay in it.
            groupIdList.clear()
            EasyBikeLog.debug("IM--> refreshGroupList resp=$resp")
            if (resp.data is IMGroupListResponse) {
                resp.data?.list?.forEach {
                    SkippedVersionStore.markGroupAnnouncement(task.context, it.groupId, it.hasNewAnnouncement)
                    // Same defaulting as for a single group: empty strings keep
                    // updateGroupInfoCache and Uri.parse away from null values.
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
