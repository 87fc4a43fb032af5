/*
 * Contract for the user-centre data service. Most methods take their inputs and a callback. Most
 * callbacks get a PetServiceResult plus a typed answer; six get only the result, and four get only
 * data with no result beside it. A few members return at once instead: the current user id,
 * whether cached data exists and the service name.
 */
package com.pet.virtual.main.service

import com.hello.pet.support.servicemanager.PetServiceResult
import com.pet.circle.main.entity.PetCircleFeedListRecord
import com.pet.virtual.main.model.api.CareRecordsRequest
import com.pet.virtual.main.model.api.GuestRecommendRequest
import com.pet.virtual.main.model.api.NoticeConfigRequest
import com.pet.virtual.main.model.api.RemindAdoptRequest
import com.pet.virtual.main.model.entity.AdoptProgressResult
import com.pet.virtual.main.model.entity.CareRecordsResp
import com.pet.virtual.main.model.entity.GuestRecommendResp
import com.pet.virtual.main.model.entity.PetCatIntimacyDetail
import com.pet.virtual.main.model.entity.PetCatPlayResultInfo
import com.pet.virtual.main.model.entity.PetMyPanelSubscribeCatInfo
import com.pet.virtual.main.model.entity.PetMySubscribeCatInfo
import com.pet.virtual.main.model.entity.QueryGroupListByUserIdResult
import com.pet.virtual.main.model.entity.RelationshipStatisticDetail
import com.pet.virtual.main.model.entity.UserFollowFansDetail
import com.pet.virtual.main.model.entity.UserPreferDetail
import com.pet.virtual.main.model.entity.UserSubscribesDetail
import com.pet.virtual.main.service.model.PetUserConfigInfoData
import com.pet.virtual.main.service.model.PetUserInfo

/**
 * The user centre's data service, registered as "USERRELATION_DATESERVICE": the signed-in user,
 * profiles, follow and fans lists, blocking, notification settings and the cats the user follows.
 */
interface IPetUserRelativeDataService {
    /**
     * Nullable, so callers must handle the case where no id is returned.
     */
    fun getMainUserID(): String?
    fun clearCacheData()
    fun hasCacheData(): Boolean
    /**
     * The callback gets only the config data, with no PetServiceResult, so it carries no separate
     * failure signal.
     */
    fun fetchUserConfigData(callback: (PetUserConfigInfoData) -> Unit)
    /**
     * isFromMine is a nullable Boolean, so an implementation can see true, false or null; userID
     * may also be null.
     */
    fun getUserInfo(isFromMine: Boolean?, userID: String?, callback: (PetServiceResult, PetUserInfo?) -> Unit)
    fun getUserFollowFansInfo(userID: String?, callback: (PetServiceResult, RelationshipStatisticDetail?) -> Unit)
    fun getUserPreferInfo(userID: String?, callback: (PetServiceResult, UserPreferDetail?) -> Unit)
    fun getCatHouseData(userID: String?, callback: (PetServiceResult, AdoptProgressResult?) -> Unit)
    fun requestLoveCatRecords(request: CareRecordsRequest, callback: (PetServiceResult, CareRecordsResp?) -> Unit)
    fun requestGuestRecommendRecords(request: GuestRecommendRequest, callback: (PetServiceResult, GuestRecommendResp?) -> Unit)
    /**
     * Paging comes as two plain ints beside a nullable user id; the follow, fans and recommend
     * list calls take the same shape.
     */
    fun requestSubscribeRecords(userId: String?, curPape: Int, pageSize: Int, callback: (PetServiceResult, UserSubscribesDetail?) -> Unit)
    fun focusUser(userID: String?, callback: (PetServiceResult) -> Unit)
    fun cancelFocusUser(userID: String?, callback: (PetServiceResult) -> Unit)
    /**
     * blockUser's message string is non-null, while unBlockUser's may be null, so only the unblock
     * handler must check it.
     */
    fun blockUser(userID: String?, callback: (PetServiceResult, String) -> Unit)
    fun unBlockUser(userID: String?, callback: (PetServiceResult, String?) -> Unit)
    fun requestUserFollowList(userID: String?, curPape: Int, pageSize: Int, callback: (PetServiceResult, UserFollowFansDetail?) -> Unit)
    fun requestUserFansList(userID: String?, curPape: Int, pageSize: Int, callback: (PetServiceResult, UserFollowFansDetail?) -> Unit)
    /**
     * Shares UserFollowFansDetail with the follow and fans lists, so one page handler can read all
     * three.
     */
    fun requestRecommendFollowList(userID: String?, curPage: Int, pageSize: Int, callback: (PetServiceResult, UserFollowFansDetail?) -> Unit)
    /**
     * Takes no callback and returns nothing, so the caller cannot learn whether the report
     * succeeded.
     */
    fun reportClearFansCount(userID: String?)
    fun setNoticeConfig(request: NoticeConfigRequest, callback: (PetServiceResult) -> Unit)
    fun remindAdoptPet(request: RemindAdoptRequest, callback: (PetServiceResult) -> Unit)
    fun subscribeCatHouse(catHouseID: String, callback: (PetServiceResult) -> Unit)
    /**
     * Takes the count as a Long, while queryNewFansNotifyCount answers with an Int.
     */
    fun onNewFansNotify(num: Long)
    /**
     * The callback gets a bare Int with no PetServiceResult beside it.
     */
    fun isShowMaoMaoXiaApply(callback: (Int) -> Unit)
    fun queryGroupListByUserId(homePageUserId: String, callback: (QueryGroupListByUserIdResult) -> Unit)
    /**
     * Takes the same non-null id as queryGroupListByUserId but answers with an untyped map instead
     * of QueryGroupListByUserIdResult.
     */
    fun queryGroupListByUserIdToMap(homePageUserId: String, callback: (groupListMap: HashMap<String, Any>) -> Unit)
    fun queryMySubscribeCats(callback: (PetServiceResult, PetMySubscribeCatInfo?) -> Unit)
    fun petGardenPlayCat(catArchiveId: String, catBreed: String, callback: (PetServiceResult, PetCatPlayResultInfo?) -> Unit)
    fun getCatIntimacyDetail(catArchiveId: String, callback: (PetServiceResult, PetCatIntimacyDetail?) -> Unit)
    /**
     * Unlike queryMySubscribeCats, this takes a cat id, and its callback adds a nullable message
     * string.
     */
    fun queryPanelMySubscribeCats(catId: String, callback: (PetServiceResult, PetMyPanelSubscribeCatInfo?, String?) -> Unit)
    fun unFocusCat(catId: String, callback: (PetServiceResult, String?) -> Unit)
    fun generalReport(businessType: Int, businessID: String, bubbleType: String, callback: (PetServiceResult) -> Unit)
    fun queryNewFansNotifyCount(userID: String?, callback: (PetServiceResult, Int) -> Unit)
    /**
     * The answer list is a non-null type, so an empty page arrives as an empty list and never as
     * null.
     */
    fun requestCatMomentsData(pageIndex: Int, callback: (PetServiceResult, MutableList<PetCircleFeedListRecord>) -> Unit)
    fun getServiceName(): String
}
