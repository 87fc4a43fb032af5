/*
 * Turns the answers of PetUserRelativeDataService's gateway calls into callback calls, and makes
 * its requests that need more than one step. Most handlers go through the two deliver overloads:
 * SUCCESS with the response data, or FAILED with no data. The suspend loaders send a request
 * through service.mineHttpService, await it, and pass the answer to the callback through
 * service.runOnUIThread. State is shared through the service (mainUserID, isHostState, the
 * cat-house cache) and through the key-value cache store read by refreshFansNotify.
 */
package com.pet.virtual.main.service

import android.util.Log
import com.hello.pet.support.cache.KeyValueStore
import com.hello.pet.support.servicemanager.PetServiceResult
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.platform.service.bottomtab.BottomDotStyle
import com.cytavel.platform.service.bottomtab.IBottomTabService
import com.cytavel.router.HelloRouter
import com.pet.virtual.main.model.api.AdoptProgressRequest
import com.pet.virtual.main.model.api.PetCatGeneralReport
import com.pet.virtual.main.model.api.PetMyPanelSubscribeCatsRequest
import com.pet.virtual.main.model.api.QueryGroupListByUserIdRequest
import com.pet.virtual.main.model.entity.AdoptProgressResult
import com.pet.virtual.main.model.entity.CareRecordsResp
import com.pet.virtual.main.model.entity.GuestRecommendResp
import com.pet.virtual.main.model.entity.PetCatIntimacyDetail
import com.pet.virtual.main.model.entity.PetCatPlayResultInfo
import com.pet.virtual.main.model.entity.PetMyPanelSubscribeCatInfo
import com.pet.virtual.main.model.entity.PetMySubscribeCatInfo
import com.pet.virtual.main.model.entity.UserFollowFansDetail
import com.pet.virtual.main.service.model.PetUserInfo

// The answers of PetUserRelativeDataService's requests, handed to its callers' callbacks, and the
// requests it makes in several steps.

private const val TAG = "PetUserRelativeData"

/** SUCCESS with the answer's data, or FAILED with none. */
private fun <T> deliver(response: HiResponse<T>, callback: (PetServiceResult, T?) -> Unit) {
    // Success passes the data as it stands, which may itself be null; failure drops any data the
    // response holds.
    if (response.isSuccess) {
        callback(PetServiceResult.SUCCESS, response.data)
    } else {
        callback(PetServiceResult.FAILED, null)
    }
}

/**
 * For calls whose callback takes only the outcome.
 */
private fun deliver(response: HiResponse<*>, callback: (PetServiceResult) -> Unit) {
    callback(if (response.isSuccess) PetServiceResult.SUCCESS else PetServiceResult.FAILED)
}

internal fun onUserInfoLoaded(callback: (PetUserInfo) -> Unit, response: HiResponse<PetUserInfo>) {
    // When the response has no profile the callback is not called at all, so it only ever receives
    // a non-null profile.
    response.data?.let(callback)
}

/** The plain callback takes a profile only, so a failure is logged and not passed on. */
internal fun onUserInfoFailed(callback: (PetUserInfo) -> Unit) {
    Log.w(TAG, "user info not loaded")
}

internal fun onCachedUserInfo(userInfo: PetUserInfo?, callback: (PetServiceResult, PetUserInfo?) -> Unit) {
    // A null cached profile means nothing is cached and is reported as FAILED with null.
    callback(if (userInfo != null) PetServiceResult.SUCCESS else PetServiceResult.FAILED, userInfo)
}

internal fun onTokenError(
    callback: (PetServiceResult, PetUserInfo?) -> Unit,
    response: HiResponse<PetUserInfo>,
    service: PetUserRelativeDataService
) {
    // Logs the response's code and message with the current main user ID, then fails with no
    // profile.
    Log.w(TAG, "token error ${response.code} ${response.msg}, user now '${service.mainUserID}'")
    callback(PetServiceResult.FAILED, null)
}

internal fun onUserInfoResult(response: HiResponse<PetUserInfo>, callback: (PetServiceResult, PetUserInfo?) -> Unit) =
    deliver(response, callback)

internal fun onCachedCatHouse(data: AdoptProgressResult?, callback: (PetServiceResult, AdoptProgressResult?) -> Unit) {
    // As with the cached profile, a null cat house is reported as FAILED.
    callback(if (data != null) PetServiceResult.SUCCESS else PetServiceResult.FAILED, data)
}

/** Loads a user's cat house; the signed-in user's own is kept for offline use. */
internal suspend fun loadCatHouseData(
    userID: String?,
    service: PetUserRelativeDataService,
    callback: (PetServiceResult, AdoptProgressResult?) -> Unit
) {
    // The userID may be another user's; the same request is sent either way.
    val response = service.mineHttpService.fetchAdoptProgress(AdoptProgressRequest().apply { userId = userID })
        .awaitHiResponse()
    // Only a successful answer for which isHostState(userID) holds is cached, so another user's
    // house never replaces the cached one and a failure leaves the previous cache in place.
    if (response.isSuccess && service.isHostState(userID)) {
        service.cacheCatHouseData(response.data)
    }
    // The cache is written before the callback is scheduled.
    service.runOnUIThread { deliver(response, callback) }
}

internal fun onLoveCatRecordsResult(response: HiResponse<CareRecordsResp>, callback: (PetServiceResult, CareRecordsResp?) -> Unit) =
    deliver(response, callback)

internal fun onGuestRecommendResult(response: HiResponse<GuestRecommendResp>, callback: (PetServiceResult, GuestRecommendResp?) -> Unit) =
    deliver(response, callback)

internal fun onFocusUserResult(response: HiResponse<Any>, callback: (PetServiceResult) -> Unit) = deliver(response, callback)

internal fun onCancelFocusUserResult(response: HiResponse<Any>, callback: (PetServiceResult) -> Unit) = deliver(response, callback)

/** An empty message on success, the server's message (or none) on failure. */
internal fun onBlockUserResult(response: HiResponse<Any>, callback: (PetServiceResult, String) -> Unit) {
    if (response.isSuccess) {
        callback(PetServiceResult.SUCCESS, "")
    } else {
        // The callback's message is non-null, so a missing server message becomes an empty string.
        callback(PetServiceResult.FAILED, response.msg ?: "")
    }
}

internal fun onUserFollowListResult(response: HiResponse<UserFollowFansDetail>, callback: (PetServiceResult, UserFollowFansDetail?) -> Unit) =
    deliver(response, callback)

internal fun onUserFansListResult(response: HiResponse<UserFollowFansDetail>, callback: (PetServiceResult, UserFollowFansDetail?) -> Unit) =
    deliver(response, callback)

internal fun onRecommendFollowListResult(response: HiResponse<UserFollowFansDetail>, callback: (PetServiceResult, UserFollowFansDetail?) -> Unit) =
    deliver(response, callback)

internal fun onNoticeConfigResult(response: HiResponse<Any>, callback: (PetServiceResult) -> Unit) = deliver(response, callback)

internal fun onRemindAdoptResult(response: HiResponse<Any>, callback: (PetServiceResult) -> Unit) = deliver(response, callback)

internal fun onMySubscribeCatsResult(response: HiResponse<PetMySubscribeCatInfo>, callback: (PetServiceResult, PetMySubscribeCatInfo?) -> Unit) =
    deliver(response, callback)

internal fun onGardenPlayCatResult(response: HiResponse<PetCatPlayResultInfo>, callback: (PetServiceResult, PetCatPlayResultInfo?) -> Unit) =
    deliver(response, callback)

internal fun onCatIntimacyDetailResult(response: HiResponse<PetCatIntimacyDetail>, callback: (PetServiceResult, PetCatIntimacyDetail?) -> Unit) =
    deliver(response, callback)

/**
 * Runs the action at once, on whichever thread calls this.
 */
internal fun invokeOnUi(action: () -> Unit) {
    action()
}

/**
 * Shows the "me" tab's badge: the new fans not yet seen (the count above the clear baseline) and
 * the new invited users as a number, else a red point for a pending carer order.
 */
internal fun refreshFansNotify(invitedFriendStr: String?, audioOrderStr: String?, service: PetUserRelativeDataService) {
    val store = KeyValueStore.cacheStore
    // Both counters are stored as strings; a missing or unparsable value counts as 0.
    val fans = store.get("fans_userinfo_tab_count", "0").toLongOrNull() ?: 0L
    val seen = store.get("fans_tab_prompt_clear_Count", "0").toLongOrNull() ?: 0L
    // Example: fans 12, seen 10, invited "3" gives 2 + 3 = 5. If seen exceeds fans, say 10 against
    // 8, the difference is clamped to 0 and only the invited count sets the badge.
    val count = (fans - seen).coerceAtLeast(0L) + (invitedFriendStr?.toLongOrNull() ?: 0L)
    // Without the bottom tab service nothing is shown and nothing is logged.
    val tabService = HelloRouter.getService(IBottomTabService::class.java) ?: return
    if (count > 0) {
        tabService.showMsgNumberByTag("petMe", count.toInt(), BottomDotStyle.NUMBER)
    } else {
        // With no count, audioOrderStr "1" passes 1 in red-point style; any other value, null
        // included, passes 0.
        tabService.showMsgNumberByTag("petMe", if (audioOrderStr == "1") 1 else 0, BottomDotStyle.RED_POINT)
    }
    Log.d(TAG, "me tab badge $count for user '${service.mainUserID}'")
}

/** The chat groups of a user, as the raw map; an empty map when the request fails. */
internal suspend fun loadGroupListToMap(
    homePageUserId: String,
    service: PetUserRelativeDataService,
    callback: (groupListMap: HashMap<String, Any>) -> Unit
) {
    val response = service.mineHttpService
        .queryGroupListByUserIdToMap(QueryGroupListByUserIdRequest().apply { userId = homePageUserId })
        .awaitHiResponse()
    // On failure or null data the callback still gets a new empty map, never null, so an empty map
    // does not by itself mean the user has no groups.
    service.runOnUIThread { callback(if (response.isSuccess) response.data ?: HashMap() else HashMap()) }
}

internal suspend fun loadPanelMySubscribeCats(
    catId: String,
    service: PetUserRelativeDataService,
    callback: (PetServiceResult, PetMyPanelSubscribeCatInfo?, String?) -> Unit
) {
    val response = service.mineHttpService
        .queryMyPanelSubscribeCats(PetMyPanelSubscribeCatsRequest().apply { catArchiveId = catId })
        .awaitHiResponse()
    // Unlike deliver, success passes a null message and failure passes the server's message with
    // no data.
    service.runOnUIThread {
        if (response.isSuccess) {
            callback(PetServiceResult.SUCCESS, response.data, null)
        } else {
            callback(PetServiceResult.FAILED, null, response.msg)
        }
    }
}

internal suspend fun doGeneralReport(
    businessType: Int,
    businessID: String,
    bubbleType: String,
    service: PetUserRelativeDataService,
    callback: (PetServiceResult) -> Unit
) {
    // The report is always sent on behalf of mainUserID, whatever business it concerns.
    val report = PetCatGeneralReport().apply {
        userId = service.mainUserID
        this.businessType = businessType
        businessId = businessID
        this.bubbleType = bubbleType
    }
    val response = service.mineHttpService.generalReport(report).awaitHiResponse()
    service.runOnUIThread { deliver(response, callback) }
}
