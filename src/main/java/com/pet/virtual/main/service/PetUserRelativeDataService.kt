/*
 * Answers requests about the signed-in user and other users: profiles, follow and fan counts,
 * follow and block actions, cat-house and subscribed-cat data, notice settings and reports. Each
 * request runs as an HTTP call through MineService inside one shared ComponentScope. Most methods
 * launch a coroutine, await the response and post it to the main thread through runOnUIThread,
 * where a separate handler turns it into a PetServiceResult for the caller's callback. mainUserID
 * is read from shared preferences by init and refreshed on login; it decides whether a request is
 * for the host user, and on logout it is cleared together with the cached profile and cat-house
 * JSON. When the network is down and the target is the host, profile and cat-house data come from
 * KeyValueStore JSON instead of the server, so init must run before anything else.
 */
package com.pet.virtual.main.service

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.alibaba.fastjson.JSON
import com.hello.pet.support.cache.KeyValueStore
import com.hello.pet.support.scope.ComponentScope
import com.hello.pet.support.servicemanager.IPetDataService
import com.hello.pet.support.servicemanager.IPetRequestCallback
import com.hello.pet.support.servicemanager.PetServiceResult
import com.cytavel.dbbundle.accessor.DbAccessorManager
import com.cytavel.magiccube.utils.ThreadUtils
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.platform.service.bottomtab.IBottomTabService
import com.cytavel.networking.utils.NetworkUtils
import com.cytavel.publicbundle.logger.EasyBikeLog as Logger
import com.cytavel.publicbundle.storage.SharedPrefs
import com.cytavel.router.HelloRouter
import com.pet.circle.main.entity.PetCircleFeedListRecord
import com.pet.virtual.main.model.MineService
import com.pet.virtual.main.model.api.CanApplyCatCatXiaRequest
import com.pet.virtual.main.model.api.CareRecordsRequest
import com.pet.virtual.main.model.api.ClientUserInfoRequest
import com.pet.virtual.main.model.api.GuestRecommendRequest
import com.pet.virtual.main.model.api.NoticeConfigRequest
import com.pet.virtual.main.model.api.PetCatIntimacyDetailRequest
import com.pet.virtual.main.model.api.PetGardenPlayCatRequest
import com.pet.virtual.main.model.api.PetMySubscribeCatsRequest
import com.pet.virtual.main.model.api.RemindAdoptRequest
import com.pet.virtual.main.model.api.UserBlockRequest
import com.pet.virtual.main.model.api.UserConfigInfoRequest
import com.pet.virtual.main.model.api.UserFansListRequest
import com.pet.virtual.main.model.api.UserFollowListRequest
import com.pet.virtual.main.model.api.UserFollowRequest
import com.pet.virtual.main.model.api.UserInfoRequest
import com.pet.virtual.main.model.api.UserPreferNumberRequest
import com.pet.virtual.main.model.api.UserRecommendListRequest
import com.pet.virtual.main.model.api.UserRelationshipStatisticsRequest
import com.pet.virtual.main.model.api.UserRelationshipStatusRequest
import com.pet.virtual.main.model.entity.AdoptProgressResult
import com.pet.virtual.main.model.entity.CareRecordsResp
import com.pet.virtual.main.model.entity.GuestRecommendResp
import com.pet.virtual.main.model.entity.PetCatBubble
import com.pet.virtual.main.model.entity.PetCatIntimacyDetail
import com.pet.virtual.main.model.entity.PetCatPlayResultInfo
import com.pet.virtual.main.model.entity.PetMyPanelSubscribeCatInfo
import com.pet.virtual.main.model.entity.PetMySubscribeCatInfo
import com.pet.virtual.main.model.entity.QueryGroupListByUserIdResult
import com.pet.virtual.main.model.entity.RelationshipStatisticDetail
import com.pet.virtual.main.model.entity.UserFollowFansDetail
import com.pet.virtual.main.model.entity.UserPreferDetail
import com.pet.virtual.main.model.entity.UserSubscribesDetail
import com.pet.virtual.main.clearMaoMaoXiaRedDot
import com.pet.virtual.main.net.MineNetClient
import com.pet.virtual.main.service.model.PetUserConfigInfoData
import com.pet.virtual.main.service.model.PetUserInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Service:PetUserRelativeDataService
// 包括：个人Tab红点、取消关注、当前用户信息、清除红点、所有绑定的接口
open class PetUserRelativeDataService : IPetDataService, IPetUserRelativeDataService{

    /**
     * Fetched once when the service is constructed; every network call in this class goes through
     * this one instance.
     */
    internal val mineHttpService: MineService = MineNetClient.fetchMineService()

    /**
     * Shared coroutine scope for every launch in this service, including the main-thread hops made
     * by runOnUIThread; which dispatcher plain launches use is decided by ComponentScope.
     */
    private var petScope: ComponentScope = ComponentScope()

    /**
     * ID of the signed-in user, filled by updateUserInfo and reset to empty by clearCacheData;
     * every host-versus-guest decision compares against it, and most request builders send it as
     * the acting user.
     */
    internal var mainUserID:String = ""

    /**
     * Set only by init; while it is null, updateUserInfo does nothing and the network checks
     * receive a null context.
     */
    internal var applicationContext: Context? = null

    /**
     * Resolved through the router on first use; if the router returns null, init registers no
     * login observer and the user ID is never refreshed or cleared by account events.
     */
    private val accountService: IAccountService? by lazy {
        HelloRouter.getService(IAccountService::class.java)
    }

    /**
     * Stores the application context, reads the user ID at once, then keeps the ID in step with
     * the account: a successful login reads it again and a logout wipes it along with both cached
     * JSON entries. Failure and cancel are ignored. Each call registers another observer with the
     * account service.
     */
    fun init(context: Context?) {
        applicationContext = context?.applicationContext
        updateUserInfo()
        val observer = object : IAccountService.Observer {
            override fun onLoginSuccess() {
                updateUserInfo()
            }

            override fun onLoginFailure() {

            }

            override fun onLoginCancel() {

            }

            override fun onLogout() {
               clearCacheData()
            }
        }
        accountService?.registerObserver(observer)
    }

    /**
     * With no stored context, mainUserID keeps its current value; a missing preference value
     * becomes an empty string rather than null.
     */
    private fun updateUserInfo(){
        applicationContext?.let {
            val userID: String? = SharedPrefs
                .getInstance(it, "sp_miaowa_shareinfo")
                ?.getString("key_miaowa_id")
            mainUserID = userID?:""
        }
    }

    /**
     * mainUserID is non-nullable, so a null postUserID never counts as the host; for example,
     * mainUserID "42" and postUserID "42" give true.
     */
    internal fun isHostState(postUserID:String?):Boolean{
        return mainUserID == postUserID
    }

    override fun getMainUserID(): String? {
        return mainUserID
    }

    /**
     * After this, the offline branches of getUserInfo and getCatHouseData find no cache and hand
     * null to their handlers; it runs on logout and after a token error while a token was still
     * stored.
     */
    override fun clearCacheData() {
        mainUserID=""
        KeyValueStore.cacheStore.remove("pet_userinfo_cache_key")
        KeyValueStore.cacheStore.remove("pet_cathouse_info_key")
    }

    /**
     * Looks only at the profile entry; a cached cat house alone does not count.
     */
    override fun hasCacheData(): Boolean {
      return ThreadUtils.isNotEmpty( KeyValueStore.cacheStore.get("pet_userinfo_cache_key",""))
    }

    /**
     * The request reads mainUserID when the coroutine runs, not when this method is called. The
     * callback fires only for a successful call with non-null data, so a failed call produces no
     * callback at all.
     */
    override fun fetchUserConfigData(callback: (PetUserConfigInfoData) -> Unit) {
        petScope.launch {
            val userConfigInfoRequest = UserConfigInfoRequest().apply {
                setUserId(mainUserID)
            }
            val userConfigInfoResp = mineHttpService.userConfigInfo(userConfigInfoRequest).awaitHiResponse()
            runOnUIThread {
                if (userConfigInfoResp.isSuccess()) {
                    userConfigInfoResp.data?.let {
                        callback(it)
                    }
                }
            }
        }
    }



    // 获取用户信息
    // Service -> Http
    fun getUserInfo(userID: String?, callback: (PetUserInfo) -> Unit) {
        // The result is delivered by launching a fresh Main-dispatcher coroutine instead of going
        // through runOnUIThread; success passes the whole response to onUserInfoLoaded, and
        // failure calls onUserInfoFailed.
        petScope.launch {
            val dataResponse =
                mineHttpService.userInfo(UserInfoRequest(userID)).awaitHiResponse()
            if (dataResponse.isSuccess) {
                petScope.launch(Dispatchers.Main){
                    onUserInfoLoaded(callback,dataResponse)
                }
            } else {
                petScope.launch(Dispatchers.Main){
                    onUserInfoFailed(callback)
                }
            }
        }
    }

    /**
     * Offline and for the host, it returns the cached profile. Otherwise it chains several
     * requests and merges their counts into the profile before onUserInfoResult reports it. The
     * host path also caches the merged result for later offline use.
     */
    override fun getUserInfo(
        isFromMine:Boolean?,
        userID: String?,
        callback: (PetServiceResult, PetUserInfo?) -> Unit
    ) {
        // Only the host can be served offline; a guest profile is still requested over the network
        // even when no network is available.
        if (!NetworkUtils.isNetworkAvailable(applicationContext) && isHostState(userID)) {
            //获取缓存信息
            petScope.launch {
                val residentUserInfoJson : String = KeyValueStore.cacheStore.get("pet_userinfo_cache_key","")
                var userInfo : PetUserInfo? = null
                // Any parse error is swallowed, leaving userInfo null, so onCachedUserInfo
                // receives null both for an empty cache and for unreadable JSON.
                try {
                    if (ThreadUtils.isNotEmpty(residentUserInfoJson)) {
                        userInfo =
                            JSON.parseObject (
                                residentUserInfoJson,PetUserInfo::class.java
                            )
                    }
                } catch (e: java.lang.Exception) {

                }

                runOnUIThread {
                    onCachedUserInfo(userInfo, callback)
                }
            }
        } else {
            petScope.launch {
                // The host path awaits four calls one after another: the profile, relationship
                // statistics with type 1, the prefer number, and the user config; each starts only
                // after the previous one returns.
                if (isHostState(userID)) {
                    val userInfoResponse = mineHttpService.userInfo(UserInfoRequest(userID)).awaitHiResponse()
                    Logger.warn("PetUserRelativeDataService --->getUserInfo() ---> http - userInfo :"+userInfoResponse)

                    // On a token error, the stored user and the caches are cleared only if a token
                    // is still stored. onTokenError is notified either way, and the coroutine ends
                    // before any count request is sent.
                    if (!userInfoResponse.isSuccess && userInfoResponse.isTokenError) {
                        if(!TextUtils.isEmpty(DbAccessorManager.getInstance().userAccessor.token)){
                            DbAccessorManager.getInstance().userAccessor.clearUser()
                            clearCacheData()
                        }
                        runOnUIThread {
                            onTokenError(callback, userInfoResponse, this@PetUserRelativeDataService)
                        }
                        return@launch
                    }

                    // If awaiting yields null, the coroutine returns here and neither
                    // onUserInfoResult nor any other handler is called.
                    val relationResponse = mineHttpService.queryRelationshipStatistics(
                        UserRelationshipStatisticsRequest(
                            userID?:"",
                            1)
                    ).awaitHiResponse() ?: return@launch
                    val userPreferNumResponse =
                        mineHttpService.queryUserPreferNumber(UserPreferNumberRequest(userID?:"")).awaitHiResponse()
                    // The scene type "mine" is set only when isFromMine is exactly true; both
                    // false and null leave it unset.
                    val userConfigInfoRequest = UserConfigInfoRequest().apply {
                        setUserId(userID?:"")
                        if ( isFromMine == true ) {
                            setSceneType("mine")
                        }
                    }
                    val userConfigInfoResp = mineHttpService.userConfigInfo(userConfigInfoRequest).awaitHiResponse()
                    // Missing count data falls back to 0 or false, but invitedUserNewCount is
                    // copied as-is and may stay null. The merged object is cached before it is
                    // posted, so the offline path later returns these counts too. When the profile
                    // data is null nothing is cached, yet onUserInfoResult still runs.
                    userInfoResponse.data?.apply {
                        focusCount = relationResponse.data?.followerNumber?:0
                        fansCount = relationResponse.data?.fansNumber?:0
                        newFansCount=relationResponse.data?.newFansNumber?:0
                        likeCount = userPreferNumResponse.data?.preferNumber?:0
                        userFeedCount =userPreferNumResponse.data?.userFeedCount?:0
                        invitedUserNewCount = userConfigInfoResp.data?.invitedUserNewCount
                        groupOwner = relationResponse.data?.isGroupOwner?:false
                        cacheUserInfo(this)
                    }

                    runOnUIThread {
                        onUserInfoResult(userInfoResponse, callback)
                    }
                } else {
                    //获取他人数据
                    val userInfoResponse = mineHttpService.queryClientUserInfo(
                        ClientUserInfoRequest(userID, mainUserID)
                    ).awaitHiResponse()
                    val relationResponse = mineHttpService.queryRelationshipStatistics(
                       UserRelationshipStatisticsRequest(
                            userID?:"",
                            2)
                    ).awaitHiResponse()

                    val userPreferNumResponse =
                        mineHttpService.queryUserPreferNumber(UserPreferNumberRequest(userID?:"")).awaitHiResponse()
                    val userRelationStatusResp =
                        mineHttpService.queryUserRelationStatus(
                            UserRelationshipStatusRequest(
                                mainUserID, userID?:""
                            )
                        ).awaitHiResponse()
                    // Each part is copied only when its data is non-null, so unlike the host path
                    // a missing response leaves the profile's own values instead of zeros. The
                    // userInfo@ label is needed because the prefer data also has a userFeedCount,
                    // and this@userInfo points the assignment at the profile.
                    userInfoResponse.data?.apply userInfo@{
                        relationResponse?.data?.apply {
                            focusCount = followerNumber
                            fansCount = fansNumber
                            groupOwner = isGroupOwner
                        }
                        userPreferNumResponse?.data?.apply {
                            likeCount = preferNumber
                            this@userInfo.userFeedCount = userFeedCount
                        }
                        userRelationStatusResp?.data?.apply {
                            relationStatus = code
                            isCanChat = canChat
                        }
                    }

                    runOnUIThread {
                        onUserInfoResult(userInfoResponse, callback)
                    }
                }
            }
        }
    }

    /**
     * Serialises with fastjson under the key the offline branch of getUserInfo reads; a null
     * profile writes nothing, so any earlier cache entry stays.
     */
    private fun cacheUserInfo(userInfo: PetUserInfo?){
        userInfo?.apply {
            val residentUserInfoJson = JSON.toJSONString(this)
            KeyValueStore.cacheStore.put("pet_userinfo_cache_key",residentUserInfoJson)
        }
    }

    /**
     * Writes to the key that getCatHouseData reads offline and clearCacheData removes; null input
     * leaves the previous entry in place.
     */
    internal fun cacheCatHouseData(catHouseInfo: AdoptProgressResult?){
        catHouseInfo?.apply {
            val catHouseInfoJson = JSON.toJSONString(this)
            KeyValueStore.cacheStore.put("pet_cathouse_info_key",catHouseInfoJson)
        }
    }
    // 查询用户粉丝和关注信息
    override fun getUserFollowFansInfo(
        userID: String?,
        callback: (PetServiceResult, RelationshipStatisticDetail?) -> Unit
    ) {
        // The callback is invoked straight from the coroutine, without runOnUIThread, and receives
        // response.data on failure as well as on success.
        petScope.launch {
            val response = mineHttpService.queryRelationshipStatistics(UserRelationshipStatisticsRequest(
                userID?:"",
                1)).awaitHiResponse()
            if (response.isSuccess) {
                callback(PetServiceResult.SUCCESS, response.data)
            } else {
                callback(PetServiceResult.FAILED, response.data)
            }
        }
    }

    // 查询用户获赞数量接口
    override fun getUserPreferInfo(
        userID: String?,
        callback: (PetServiceResult, UserPreferDetail?) -> Unit
    ) {
        // Same pattern as getUserFollowFansInfo: no main-thread hop, and the data is passed along
        // even when the result is FAILED.
        petScope.launch {
            val response = mineHttpService.queryUserPreferNumber(UserPreferNumberRequest(userID?:"")).awaitHiResponse()
            if (response.isSuccess) {
                callback(PetServiceResult.SUCCESS, response.data)
            } else {
                callback(PetServiceResult.FAILED, response.data)
            }
        }
    }

    // 获取猫屋数据
    override fun getCatHouseData(
        userID: String?, callback: (PetServiceResult, AdoptProgressResult?) -> Unit
    ) {
        // Offline and for the host, the cached cat house is parsed, and parse errors leave null
        // for onCachedCatHouse. Every other case goes to loadCatHouseData, which receives this
        // service so it can use its members.
        if (!NetworkUtils.isNetworkAvailable(applicationContext)  && isHostState(userID)) {
            // 无网络时读取本地缓存
            petScope.launch {
                val residentCatHouseDataJson : String = KeyValueStore.cacheStore.get("pet_cathouse_info_key","")
                var catHouseData : AdoptProgressResult? = null
                try {
                    if (ThreadUtils.isNotEmpty(residentCatHouseDataJson)) {
                        catHouseData =
                            JSON.parseObject(
                                residentCatHouseDataJson,AdoptProgressResult::class.java
                            )
                    }
                } catch (e: java.lang.Exception) {

                }
                runOnUIThread {
                    onCachedCatHouse(catHouseData, callback)
                }
            }
        } else {
            petScope.launch {
                loadCatHouseData(userID, this@PetUserRelativeDataService, callback)
            }
        }
    }



    // 获取领养的宠物数据
    override fun requestLoveCatRecords(request: CareRecordsRequest,
                                       callback: (PetServiceResult, CareRecordsResp?) -> Unit) {
        // Runs the request exactly as the caller built it, adding no user ID, and hands the raw
        // response to onLoveCatRecordsResult on the main thread.
        petScope.launch {
            val response = mineHttpService.getCareRecords(request).awaitHiResponse()
            runOnUIThread {
                onLoveCatRecordsResult(response, callback)
            }
        }
    }

    // 获取访客推荐
    override fun requestGuestRecommendRecords(request: GuestRecommendRequest,
                                              callback: (PetServiceResult, GuestRecommendResp?) -> Unit) {
        petScope.launch {
            val response = mineHttpService.getGuestRecommendList(request).awaitHiResponse()
            runOnUIThread {
                onGuestRecommendResult(response, callback)
            }
        }
    }

    // 获取订阅记录
    override fun requestSubscribeRecords(userId:String? , curPape: Int,
                                         pageSize: Int,
                                         callback: (PetServiceResult, UserSubscribesDetail?) -> Unit) {
        petScope.launch {
           // The argument order differs from this method's parameters: page, then size, then user
           // ID.
           loadSubscribeRecords(curPape,pageSize,userId,callback)
        }
    }

    // 关注用户
    override fun focusUser(userID: String?, callback: (PetServiceResult) -> Unit) {
        // The request is built on the caller's thread before launching, so it captures mainUserID
        // at call time. Type 1 follows the user; cancelFocusUser sends type 2 to the same
        // followUser endpoint.
        val request = UserFollowRequest().apply {
            setUserId( mainUserID)
            setFolloweeUserId(userID?:"")
            setType(1)
        }

        petScope.launch {
            val response = mineHttpService.followUser(request).awaitHiResponse()
            runOnUIThread {
                onFocusUserResult(response,callback)
            }
        }
    }

    // 取关用户
    override fun cancelFocusUser(userID: String?, callback: (PetServiceResult) -> Unit) {
        // Same endpoint as focusUser; only the type, 2, differs.
        val request = UserFollowRequest().apply {
            setUserId( mainUserID)
            setFolloweeUserId(userID?:"")
            setType(2)
        }
        petScope.launch {
            val response = mineHttpService.followUser(request).awaitHiResponse()
            runOnUIThread {
                onCancelFocusUserResult(response,callback)
            }
        }
    }

    // 拉黑用户
    override fun blockUser(userID: String?, callback: (PetServiceResult, String) -> Unit) {
        // Type 1 blocks and type 2 unblocks through the same blockUser endpoint. withContext keeps
        // the handler inside this coroutine, so the coroutine completes only after
        // onBlockUserResult has returned, unlike the runOnUIThread hand-offs.
        val request = UserBlockRequest().apply {
            setUserId( mainUserID)
            setShieldUserId(userID?:"")
            setType(1)
        }
        petScope.launch {
            val response = mineHttpService.blockUser(request).awaitHiResponse()
            withContext(Dispatchers.Main){
                onBlockUserResult(response,callback)
            }
        }
    }

    // 解除拉黑用户
    override fun unBlockUser(userID: String?, callback: (PetServiceResult, String?) -> Unit) {
        val request = UserBlockRequest().apply {
            setUserId( mainUserID)
            setShieldUserId(userID?:"")
            setType(2)
        }
        petScope.launch {
            val response = mineHttpService.blockUser(request).awaitHiResponse()
            withContext(Dispatchers.Main){
                handleUnBlockUserResult(response,callback)
            }
        }
    }

    // 关注列表
    override fun requestUserFollowList(
        userID: String?, curPape: Int, pageSize: Int,
        callback: (PetServiceResult, UserFollowFansDetail?) -> Unit
    ) {
        petScope.launch {
            // Sends both the viewed user and mainUserID, so the list is fetched as seen by the
            // signed-in user.
            val response = mineHttpService.queryFollowList(
                UserFollowListRequest(curPape,pageSize, userID, mainUserID)
            ).awaitHiResponse()
            runOnUIThread {
                onUserFollowListResult(response, callback)
            }
        }
    }

    // 粉丝列表
    override fun requestUserFansList(
        userID: String?, curPape: Int, pageSize: Int,
        callback: (PetServiceResult, UserFollowFansDetail?) -> Unit
    ) {
        petScope.launch {
            // Unlike the follow list, a null userID is sent as an empty string here.
            val response = mineHttpService.queryFansList(
                UserFansListRequest(curPape,pageSize, userID?:"", mainUserID)
            ).awaitHiResponse()
            runOnUIThread {
                onUserFansListResult(response, callback)
            }
        }
    }

    // 推荐列表
    override fun requestRecommendFollowList(
        userID: String?, curPage: Int, pageSize: Int,
        callback: (PetServiceResult,UserFollowFansDetail?) -> Unit
    ) {
        // Recommendations exist only for the host; any other user gets FAILED with an empty
        // detail, synchronously on the caller's thread, and no network call is made.
        if(!isHostState(userID)){
            callback(PetServiceResult.FAILED, UserFollowFansDetail())
            return
        }
        petScope.launch {
            val response = mineHttpService.queryRecommendList(
                UserRecommendListRequest(curPage,pageSize,userID)
            ).awaitHiResponse()
            runOnUIThread {
                onRecommendFollowListResult(response, callback)
            }
        }
    }

    // 上报清空粉丝红点
    override fun reportClearFansCount(userID: String?) {
       // Fire-and-forget: sendClearFansReport gets no callback, so the caller never learns the
       // outcome.
       petScope.launch {
           sendClearFansReport(userID)
       }
    }

    // 设置通知配置
    override fun setNoticeConfig(request: NoticeConfigRequest,
        callback: (PetServiceResult) -> Unit) {
        petScope.launch {
            val response = mineHttpService.setNoticeConfig(request).awaitHiResponse()
            runOnUIThread {
                onNoticeConfigResult(response,callback)
            }
        }
    }

    // 去领养
    override fun remindAdoptPet(request: RemindAdoptRequest,
                                callback: (PetServiceResult) -> Unit) {
        petScope.launch {
            val response = mineHttpService.remindAdoptPet(request).awaitHiResponse()
            runOnUIThread {
                onRemindAdoptResult(response,callback)
            }
        }
    }

    // 预约猫屋
    override fun subscribeCatHouse(catHouseID: String, callback: (PetServiceResult) -> Unit) {
       petScope.launch {
           doSubscribeCatHouse(catHouseID, callback)
       }
    }

    /**
     * Null when no bottom-tab service is registered, and then onNewFansNotify treats the user as
     * off the "petMe" tab.
     */
    private fun getCurrentTab():String?{
        return HelloRouter.getService(IBottomTabService::class.java)?.currentTab
    }

    /**
     * Clearing runs in its own coroutine, so it may finish after the caller has already moved on.
     */
    private fun cleanAudioOrderPromptInfo(type: Int) {
        petScope.launch {
            clearMaoMaoXiaRedDot(type)
        }
    }

    /**
     * Records the new-fan count in several cache keys and then refreshes the red dots. When num is
     * above zero and the "petMe" tab is showing, num becomes the clear count; when num is zero or
     * less it always does. For example, num 3 on "petMe" sets all three fans keys to "3". Both
     * user-info keys are overwritten with num in every case.
     */
    override fun onNewFansNotify(num: Long) {
        Log.d("uc", "onNewFansNotify tab name = ${getCurrentTab()}, new fans = $num")
        val isUserInfoTab: Boolean = "petMe" == getCurrentTab()
        if (num > 0) {
            if (isUserInfoTab) {
                KeyValueStore.cacheStore.put("fans_tab_prompt_clear_Count", num.toString())
            } else {
                val cacheNumString = KeyValueStore.cacheStore.get("fans_tab_prompt_clear_Count", "0");
                if (ThreadUtils.isNotEmpty(cacheNumString)) {
                    val cacheNum = cacheNumString.toLong()
                    if (cacheNum < num) {
                    } else if(cacheNum == num){
                    } else {
                    }
                }
            }
        } else {
            KeyValueStore.cacheStore.put("fans_tab_prompt_clear_Count", num.toString())
        }
        KeyValueStore.cacheStore.put(
            "fans_userinfo_prompt", num.toString()
        )
        KeyValueStore.cacheStore.put(
            "fans_userinfo_tab_count", num.toString()
        )
        val invitedFriendStr = KeyValueStore.cacheStore.get(
            "key_prompt_invited_tab_count", "0"
        )
        // An audio-order flag of "1" is cleared while the user is on the "petMe" tab: a red-dot
        // cleanup is launched, the key is removed, and "0" is passed on so the refresh does not
        // show it. Off that tab, "1" passes through unchanged.
        var audioOrderStr = KeyValueStore.cacheStore.get(
            "KEY_PROMPT_AUDIO_ORDER_MY", "0"
        )
        if (audioOrderStr == "1") {
            // 如果在个人中心，就直接清除红点
            if (isUserInfoTab) {
                cleanAudioOrderPromptInfo(1)
                KeyValueStore.cacheStore.remove("KEY_PROMPT_AUDIO_ORDER_MY")
                audioOrderStr = "0"
            }
        }
        // The invited-friend count was read earlier in this call; the service itself is passed so
        // the refresh can reach its members.
        runOnUIThread {
            refreshFansNotify(invitedFriendStr, audioOrderStr,this)
        }
    }
    // 判断是否可以申请喵喵下
    override fun isShowMaoMaoXiaApply(callback: (Int) -> Unit) {
        // Latitude and longitude are set only when a last known position exists, while the city
        // code is always set. The callback gets -1 on failure or when providerEventType is
        // missing, and it runs on the coroutine's dispatcher rather than through runOnUIThread.
        petScope.launch {
            val request = CanApplyCatCatXiaRequest().apply {
                setUserId(mainUserID)
                var userLocation = LocationManager.getInstance().lastLatLng
                userLocation?.apply {
                    setLatitude(latitude.toString())
                    setLongitude(longitude.toString())
                }
                setCityCode( LocationManager.getInstance().cityCode)
            }

            val response = mineHttpService.catApplyMaoMaoXia(request).awaitHiResponse()
            if (response.isSuccess) {
                callback(response.data?.providerEventType ?: -1)
            }else{
                callback(-1)
            }
        }
    }

    // 查询用户加入的群聊
    override fun queryGroupListByUserId(
        homePageUserId: String,
        callback: (QueryGroupListByUserIdResult) -> Unit
    ) {
    }

    // 用于查询群聊列表
    override fun queryGroupListByUserIdToMap(
        homePageUserId: String,
        callback: (groupListMap: HashMap<String, Any>) -> Unit
    ) {
        petScope.launch {
            // Delegates to loadGroupListToMap, which receives this service along with the
            // callback.
            loadGroupListToMap(homePageUserId,this@PetUserRelativeDataService,callback)
        }
    }

    /**
     * Each hand-off is a separate coroutine on Dispatchers.Main inside petScope, so the action
     * runs later on the main thread rather than inline in the calling coroutine.
     */
    fun runOnUIThread(action: () -> Unit) {
        petScope.launch(Dispatchers.Main) {
            invokeOnUi(action)
        }
    }

    // 获取寄养猫信息
    override fun queryMySubscribeCats(callback: (PetServiceResult, PetMySubscribeCatInfo?) -> Unit) {
       petScope.launch {
           val locationManger = LocationManager.getInstance()
           // Only the city code and optional coordinates are sent; unlike most requests here, no
           // user ID is set.
           val petMySubscribeCatsRequest = PetMySubscribeCatsRequest().apply {
               setCityCode(locationManger.cityCode)
               locationManger.lastLatLng?.apply {
                   setLongitude(this.longitude.toString())
                   setLatitude(this.latitude.toString())
               }
           }
           val subscribeCatInfoResponse = mineHttpService.queryMySubscribeCats(petMySubscribeCatsRequest).awaitHiResponse()
           runOnUIThread {
               onMySubscribeCatsResult(subscribeCatInfoResponse, callback)
           }
       }
    }

    // 游园会 遛猫
    override fun petGardenPlayCat(catArchiveId: String, catBreed: String,
                                  callback: (PetServiceResult, PetCatPlayResultInfo?) -> Unit) {
        // The request is built inside the coroutine, so it uses mainUserID as it stands when the
        // coroutine runs.
        petScope.launch {
            val request = PetGardenPlayCatRequest().apply {
                setUserId(mainUserID)
                setCatArchiveId(catArchiveId)
                setBreed(catBreed)
            }
            val response = mineHttpService.petGardenPlayCat(request).awaitHiResponse()
            runOnUIThread {
                onGardenPlayCatResult(response, callback)
            }
        }
    }

    // 获取猫猫亲密度详情
    override fun getCatIntimacyDetail(catArchiveId: String, callback: (PetServiceResult, PetCatIntimacyDetail?) -> Unit) {
        petScope.launch {
            // Built inside the coroutine like petGardenPlayCat, pairing the signed-in user with
            // the given cat archive.
            val request = PetCatIntimacyDetailRequest().apply {
                setUserId(mainUserID)
                setCatArchiveId(catArchiveId)
            }
            val response = mineHttpService.getCatIntimacyDetail(request).awaitHiResponse()
            runOnUIThread {
                onCatIntimacyDetailResult(response, callback)
            }
        }
    }

    // 查看面板订阅的猫信息
    override fun queryPanelMySubscribeCats(
        catId:String,
        callback: (PetServiceResult, PetMyPanelSubscribeCatInfo?, String?) -> Unit
    ) {
        petScope.launch {
            // The handler receives this service, and its callback carries an extra String besides
            // the result and the data.
            loadPanelMySubscribeCats(catId,this@PetUserRelativeDataService,callback)
        }
    }

    // 取消订阅猫屋
    override fun unFocusCat(catId: String, callback: (PetServiceResult, String?) -> Unit) {
       petScope.launch {
           doUnFocusCat(catId,callback)
       }
    }

    // 猫咪气泡上报接口
    override fun generalReport(
        businessType: Int, businessID: String,
        bubbleType: String,
        callback: (PetServiceResult) -> Unit
    ) {
        petScope.launch {
           // All three report fields and this service are forwarded unchanged to doGeneralReport.
           doGeneralReport(businessType,businessID,bubbleType,this@PetUserRelativeDataService,callback)
        }
    }

    /**
     * Gives the first two follow-list entries fixed bubbles: action type 1 with text only, then
     * action type 0 with text, a link and a button label. Every entry gets the same intimacy
     * image.
     */
    private fun makeDummyData(
        petSubscribeCatInfo: PetMySubscribeCatInfo
    ) {
        val catBubble: PetCatBubble = PetCatBubble()
        catBubble.setActionType(1)
        catBubble.setCatText("死鬼来啦市地税局发手动发乐山大佛")
        petSubscribeCatInfo.getFollowCatList()!!.get(0).setCatBubble(catBubble)

        val catBubble2: PetCatBubble = PetCatBubble()
        catBubble2.setActionType(0)
        catBubble2.setCatText("猫屋有点儿缺粮，能给我准备一顿饭吗？")
        catBubble2.setActionUrl("http://www.baidu.com")
        catBubble2.setButtonText("去投喂")
        petSubscribeCatInfo.getFollowCatList()!!.get(1).setCatBubble(catBubble2)

        var idx: Int = 0

        petSubscribeCatInfo.getFollowCatList()?.forEach {
            it.setIntimacyLevel("https://cdn.example/resource/22210/Z3NzbhbgD4.png?x-oss-process=image/quality,q_80")
            // idx++ yields the old value, so the first entry matches 0. The first three entries
            // get fixed before/after scores, for example 35 then 28 for the third; later entries
            // keep their scores.
            when (idx++) {
                0 -> {
                    it.setBeforeScore(15)
                    it.setAfterScore(15)
                }

                1 -> {
                    it.setBeforeScore(15)
                    it.setAfterScore(20)
                }

                2 -> {
                    it.setBeforeScore(35)
                    it.setAfterScore(28)
                }

                else -> {}
            }
        }
    }

    override fun queryNewFansNotifyCount(
        userID: String?,
        callback: (PetServiceResult, Int) -> Unit
    ) {
    }

    override fun requestCatMomentsData(
        pageIndex: Int,
        callback: (PetServiceResult, MutableList<PetCircleFeedListRecord>) -> Unit
    ) {
    }


    /**
     * Handles only the "onNewFansNotify" action, and the callback is never used. The number must
     * arrive as a String: "5" leads to onNewFansNotify(5). Any other type makes the cast null, so
     * nothing happens, and a non-numeric string throws a NumberFormatException that is caught and
     * dropped.
     */
    override fun routerInService(
        action: String?,
        params: Map<String, Any?>?,
        callback: IPetRequestCallback?
    ) {
        action?.apply {
            when (this) {
                "onNewFansNotify" -> {
                    try {
                        val number = params?.get("number")
                        val numberStr = number as? String
                        numberStr?.let { onNewFansNotify(it.toLong()) }
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }

    override fun getServiceName(): String {
        return "user-relative"
    }
}
