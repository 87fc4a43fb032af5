/*
 * Fetches one group's info from the chat API and hands it back to the caller. It builds a request
 * for a single id and checks it against RequestCache by URL plus request text. After awaiting the
 * call, it only acts if the scope is still active: a successful response delivers its first group
 * to both callback and task.groupInfoLiveData, and a failure passes its message to errorback.
 */
package io.rong.pet.task

import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.EasyBikeLog
import io.rong.pet.net.entity.request.IMGroupListRequest
import io.rong.pet.net.entity.response.GroupInfo
import io.rong.pet.net.service.PetChatApiService
import io.rong.pet.util.request.cache.RequestCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

suspend fun CoroutineScope.fetchGroupInfo(task: PetChatTask, groupId: String, errorback: ((msg: String) -> Unit), callback: (groupInfo: GroupInfo) -> Unit) {
    val doGroupRequest = IMGroupListRequest()
    val groupList = mutableListOf<String>()
    groupList.add(groupId)
    doGroupRequest.groupIds = groupList
    val doGroupRequestString = doGroupRequest.toString()
    val doGroupRequestUrl = task.getUrlByAnnotation(doGroupRequest, "")
    // Returns without calling either callback when the cache declines, so a caller may get no
    // reply at all.
    if (!RequestCache.shouldProceed(doGroupRequestUrl, doGroupRequestString)) {
        return
    }
    val doGroupListCall = PetChatApiService.instance().getIMGroupList(doGroupRequest)
    val resp = doGroupListCall.awaitHiResponse()
    // Drops the result once the scope is cancelled, so neither callback fires for a caller that
    // has gone away.
    if (!isActive) {
        return
    }
    EasyBikeLog.debug("IM--> getGroupInfo resp=$resp")
    if (resp.isSuccess) {
        // Only the first group of the response is delivered
        resp.data?.list?.forEach {
            callback.invoke(it)
            task.groupInfoLiveData.postValue(it)
            return
        }
    } else {
        errorback.invoke(resp.msg)
    }
}
