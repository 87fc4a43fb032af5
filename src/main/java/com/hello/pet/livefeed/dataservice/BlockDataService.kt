/*
 * Serves one feed of blocks: it pages block lists from the endpoint that serviceType selects,
 * merges each item into the shared BlockDataLoaderManager cache under this instance's random
 * serviceKey, and keeps them in feed order in blockRoomDataList. enterBlock leaves the previous
 * block, sends an enter message, reports, refreshes the cached model and stores its callback as
 * dataCallback, which also receives loader results and the socket messages ChatMessageCenter
 * passes to onNewMessage. Most other methods wrap one request and post their answer to the main
 * thread through runOnMain, on a scope that onDestroy cancels. initEntry must run first, since
 * appContext, userId and deviceId come from it.
 */
package com.hello.pet.livefeed.dataservice

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.hello.pet.support.config.AppConfig
import com.alibaba.fastjson.JSON
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.blankj.utilcode.util.ToastUtils
import com.hello.pet.livefeed.base.PetLoadingState
import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.dataservice.chat.ChatMessageCenter
import com.hello.pet.livefeed.dataservice.chat.ICatHouseChatMessage
import com.hello.pet.livefeed.dataservice.chat.RoomEventSender
import com.hello.pet.livefeed.dataservice.dataloader.core.AbstractBlockDataLoader
import com.hello.pet.livefeed.dataservice.dataloader.core.BlockDataLoaderManager
import com.hello.pet.livefeed.dataservice.dataloader.core.IDataLoaderCallback
import com.hello.pet.livefeed.dataservice.dataloader.core.LoaderStrategy
import com.hello.pet.livefeed.dataservice.model.AuthorizedCardInfo
import com.hello.pet.livefeed.dataservice.model.BlockCacheModel
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.dataservice.model.BlockChatMsgReportData
import com.hello.pet.livefeed.dataservice.model.BlockData
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.dataservice.model.BlockRoomReportData
import com.hello.pet.livefeed.dataservice.model.CatHouseDetail
import com.hello.pet.livefeed.dataservice.model.GoPositionStatus
import com.hello.pet.livefeed.dataservice.model.LiveGiftTcpData
import com.hello.pet.livefeed.dataservice.model.PetBlockApplyCatHeroDetail
import com.hello.pet.livefeed.dataservice.model.PetMockVideoMessageData
import com.hello.pet.livefeed.dataservice.model.PetStreamLinkV2Data
import com.hello.pet.livefeed.dataservice.model.PetUserFeedDetail
import com.hello.pet.livefeed.dataservice.model.PetUserFundingDetail
import com.hello.pet.livefeed.dataservice.model.UserFeedDynamicData
import com.hello.pet.livefeed.dataservice.model.PetUserLiveData
import com.hello.pet.livefeed.repo.PetLiveFeedServiceProvider
import com.hello.pet.livefeed.repo.request.BlockAnchorGiftDataRequest
import com.hello.pet.livefeed.repo.request.BlockAnchorLiveDetailDataRequest
import com.hello.pet.livefeed.repo.request.BlockMessageDetailRequest
import com.hello.pet.livefeed.repo.request.BlockPreloadListRequest
import com.hello.pet.livefeed.repo.request.BlockPreloadVideoListRequest
import com.hello.pet.livefeed.repo.request.BlockTVEnterRoomRequest
import com.hello.pet.livefeed.repo.request.BlockTVLevelRoomRequest
import com.hello.pet.livefeed.repo.request.CatHouseAudioMuteRequest
import com.hello.pet.livefeed.repo.request.CatHouseSendMessageRequest
import com.hello.pet.livefeed.repo.request.CatHouseStreamLinkRequestV2
import com.hello.pet.livefeed.repo.request.CatHouseSubscribeRequest
import com.hello.pet.livefeed.repo.request.PetCloseStockFoodRequest
import com.hello.pet.livefeed.repo.request.PetFlowPictureVideoEnterRequest
import com.hello.pet.livefeed.repo.request.PetGeneralFlowReportRequest
import com.hello.pet.livefeed.repo.request.PetGeneralReportRequest
import com.hello.pet.livefeed.repo.request.PetLiveGiftSendMsgRequest
import com.hello.pet.livefeed.repo.request.PetLiveGiveGiftRequest
import com.hello.pet.livefeed.repo.request.PetOpenLiveCreateRequest
import com.hello.pet.livefeed.repo.request.PetPreFeedCancelRequest
import com.hello.pet.livefeed.repo.request.PetPreFeedRequest
import com.hello.pet.livefeed.repo.request.PetTVLiveDetailRequest
import com.hello.pet.livefeed.repo.request.PetUserLiveCloseRequest
import com.hello.pet.livefeed.repo.request.PetUserLiveEnterRequest
import com.hello.pet.livefeed.repo.request.ReportWatchedRequest
import com.hello.pet.livefeed.repo.request.SubscribePreloadListRequest
import com.hello.pet.livefeed.repo.response.BlockAnchorLiveDetailResponse
import com.hello.pet.livefeed.repo.response.PetCatHouseSendMessageResponse
import com.hello.pet.livefeed.repo.response.PetOpenLiveCreateResponse
import com.hello.pet.livefeed.repo.response.PetRecCreatorInfoResp
import com.hello.pet.livefeed.repo.response.PetUserLiveCloseResponse
import com.hello.pet.livefeed.repo.service.PetLiveFeedService
import com.hello.pet.media.tool.WaterMarkManager
import com.hello.pet.support.scope.ComponentScope
import com.hello.pet.support.servicemanager.IPetDataService
import com.hello.pet.support.servicemanager.IPetRequestCallback
import com.hello.pet.support.servicemanager.PetServiceResult
import com.hello.pet.support.servicemanager.checkResponseSuccess
import com.hello.pet.support.utils.ActivityUtils
import com.hello.pet.support.utils.LocationPermissionHelper
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.dbbundle.accessor.DbAccessorManager
import com.cytavel.magiccube.utils.ThreadUtils
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.publicbundle.storage.SharedPrefs
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.postcard.service.UploadStateListener
import com.pet.circle.main.upload.FileUploader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File
import java.util.UUID

/**
 * pageSize goes out as the size of each list request, and liveCacheSize is only handed back by
 * getLiveCacheSizeValue. serviceType picks the list request in loadBlockDataPage: 1
 * SubscribePreloadListRequest, 2 BlockPreloadListRequest, 3 PetUserLiveEnterRequest, 4
 * BlockPreloadVideoListRequest, 5 PetTVLiveDetailRequest. Any other value leaves the response
 * null, so every page load fails. Type 2 also records live stream links, and type 1 skips
 * reportBrowse.
 */
class BlockDataService(val pageSize: Int, private val liveCacheSize: Int, val serviceType: Int) : IBlockDataService,
    ICatHouseChatMessage, IPetDataService {
    /**
     * Set only by setRecTrace. It is sent with the list requests of service types 1, 2 and 4 and
     * with watch reports, and copied into the loader's extraParams before each refresh or merge.
     */
    private var recTraceId: String? = null // 数据埋点
    private var recSource: String? = null // 数据追踪
    private var recommendTagId: String? = null
    /**
     * When true, loadBlockData and loadBlockDataWithPrefix answer with the current loadingState
     * and an empty list and request nothing; loadNextPage and refreshAll don't check it.
     */
    private var interruptBlockList: Boolean = false
    private var appContext: Context? = null // 全局上下文
    /**
     * Receives updates for the entered block. enterBlock replaces it with its own callback, the
     * loader finish callback and onNewMessage deliver to it, and onDestroy clears it. Some
     * onNewMessage branches call it on the calling thread, others through runOnMain.
     */
    internal var dataCallback: ((PetRoomSubDataType, Any?) -> Unit)? = null
    /**
     * The block last entered. enterBlock reads its catHouseId for the leave message before
     * overwriting it, and onNewMessage uses it to match type 6 and 7 messages and to decide on
     * toasts.
     */
    private var currentRoom: BlockRoomData? = null

    /**
     * Read by onNewMessage to choose how a socket message is matched to the entered block, and by
     * onStop for the exposure message. lastBlockType copies it once enterBlock's steps are done,
     * so the next entry leaves with the right type.
     */
    private var currentBlockType: Int = 0 // 最新一次的 blockType, 用于tcp 回调判断
    private var lastBlockType: Int = 0 // 最新一次的 blockType, 用于leave判断
    /**
     * Index into blockRoomDataList; only goToPosition changes it, and it is reset to 0 when page 1
     * loads.
     */
    internal var currentPosition: Int = 0
    private var prefixMap: HashMap<String, String>? = null
    internal val liveFeedService: PetLiveFeedService = PetLiveFeedServiceProvider.getService()
    internal var userId: String = ""
    /**
     * Every merged block in feed order; a block's index here is the position that goToPosition,
     * enterBlockAt and preloadNextStreams use. Append loads add to the end, refreshAll clears and
     * refills it only after a successful reply, and clearBlockData empties it.
     */
    private var blockRoomDataList = ArrayList<BlockRoomData>()
    internal var deviceId: String = ""
    /**
     * Compared with loader callbacks and with the liveRoomId, feedId and catHouseId of socket
     * messages to decide what reaches dataCallback, and used as the catHouseId of outgoing
     * messages that have none.
     */
    private var currentBlockId: String = "" // unique key 可能是roomId 或 catHouseId
    private var lastBlockId: String = "" // unique key 可能是roomId 或 catHouseId
    /**
     * Starts at 1. loadNextPage asks for this plus one, and the value moves only when a page
     * loads, so a failed next page is asked again with the same index.
     */
    private var currentPageIndex = 1
    /**
     * -1 until a page loads; refreshAll resets it to -1 before asking for page 1 again.
     */
    internal var loadedPage: Int = -1
    /**
     * Both are shared singletons, so every cache call here passes serviceKey to reach this
     * instance's entries.
     */
    private var dataLoader: BlockDataLoaderManager = BlockDataLoaderManager.instance
    private var chatManager: ChatMessageCenter = ChatMessageCenter.getInstance()
    @Volatile
    private var loadingState: PetLoadingState = PetLoadingState.SUCCESS
    /**
     * A random key per instance: it keeps this service's entries apart in the shared loader cache
     * and names its flag in blockNotifyMap.
     */
    private var serviceKey: String = UUID.randomUUID().toString()
    /**
     * Most requests and every runOnMain post run on this scope; onDestroy cancels it, so replies
     * still pending and posts not yet run are dropped.
     */
    private var scope = ComponentScope()
    /**
     * Cat house id to stream link for live blocks whose link was loaded but which haven't been
     * entered. Entering a type 1 block removes its id, and onStop sends the remaining ids in one
     * message.
     */
    private var unExposureCatHouseIds = HashMap<String, String>()
    /**
     * Read from the live module config key pet_live_save_flow, default true; when false, onStop
     * sends nothing.
     */
    private var saveFlowOpen = true
    /**
     * Lazy so the router lookup happens on first use; accountService reads it.
     */
    private val accountServiceLazy = lazy { HelloRouter.getService(IAccountService::class.java) }
    private lateinit var loginObserver: IAccountService.Observer

    fun getLiveCacheSizeValue() = liveCacheSize

    /**
     * Also called by loadBlockDataPage after each successful page.
     */
    fun setCurrentPageIndex(index: Int) {
        EasyBikeLog.debug("page", "setCurrentPageIndex = $index")
        currentPageIndex = index
    }

    override fun setRecommendTagId(tagId: String?) {
        recommendTagId = tagId
    }

    /**
     * Registers this instance in blockNotifyMap with no pending change, reads the save-flow
     * switch, installs the loader finish callback, and subscribes to account changes and chat
     * messages; onDestroy undoes the last two.
     */
    init {
        blockNotifyMap[serviceKey] = false
        ConfigCenterManager.getInstance()
            .getModuleConfig("live")
            .getValue(
                "pet_live_save_flow",
                true
            )?.let { saveFlowOpen = it }
        Log.d(TAG, "isSaveFlowOpen = $saveFlowOpen")
        // Forwards a finished load only when its blockId is the entered block and both the cached
        // model and the loaded data exist. The UI gets model.data, the cached BlockRoomData, not
        // the raw loaded object.
        dataLoader.setCallbackChecked { blockId: String, mapKey: String, state: Int, dataModel: Any? ->
            EasyBikeLog.debug(
                TAG,
                "【Loader】-  finish callback = $blockId, $state，current block = $currentBlockId"
            )
            val model = dataLoader.getCachedModel(serviceKey, mapKey)
            if (currentBlockId == blockId) {
                runOnMain {
                    if (model != null && dataModel != null) {
                        dataCallback?.invoke(PetRoomSubDataType.DATA_CHANGE_ROOM_DETAIL, model.data)
                    }
                }
            }
        }
        // Login and logout both rerun initSession, so userId, the loader cache key and the
        // watermark follow the account. Nothing happens before initEntry has set appContext.
        loginObserver = object : IAccountService.Observer {
            override fun onLoginSuccess() {
                appContext?.let {
                    initSession(it)
                }
            }

            override fun onLogout() {
                appContext?.let {
                    initSession(it)
                }
            }

            override fun onLoginCancel() {
            }

            override fun onLoginFailure() {
            }
        }
        accountService?.registerObserver(loginObserver)
        chatManager.addListener(this)
    }

    /**
     * Launches on the main dispatcher within scope, so the callback runs later rather than inline,
     * even when called on the main thread, and is skipped once onDestroy has cancelled scope.
     */
    internal fun runOnMain(callback: () -> Unit) {
        scope.launch(Dispatchers.Main) {
            callback()
        }
    }

    protected val accountService: IAccountService? get() = accountServiceLazy.value

    /**
     * userId is the stored pet id only when the account database has a user guid, and empty
     * otherwise, so signed-out sessions send an empty userId. The watermark is rebuilt from the
     * guid and the stored nickname.
     */
    override fun initSession(context: Context) {
        val userGuid = DbAccessorManager.getInstance().getUserAccessor().getUserGuid()
        userId = if (userGuid.isNullOrEmpty()) {
            ""
        } else {
            SharedPrefs.getInstance(context, "sp_miaowa_shareinfo")?.getString("key_miaowa_id") ?: ""
        }
        val userName = SharedPrefs.getInstance(context, "sp_miaowa_shareinfo").getString("key_miaowa_nickname_info")
        WaterMarkManager.getInstance().initialize(context)
        WaterMarkManager.getInstance().updateWaterMarkByUserInfo(userGuid, userName)
        // cacheKey is set on the manager class, so the last session read sets the cache key that
        // every service shares.
        BlockDataLoaderManager.cacheKey = userId
        deviceId = ActivityUtils.getDeviceId(context) ?: ""
        EasyBikeLog.debug(TAG, "app device id = $deviceId, userguid = $userGuid, pet userid = $userId")
    }

    /**
     * Loads page 1 with an empty prefix map and no report map, appending the result; see
     * loadBlockDataWithPrefix.
     */
    override fun loadBlockData(context: Context, callback: (PetLoadingState, List<BlockRoomData>) -> Unit) {
        Log.d(TAG, "预加载接口----- startLoadBlockData = $serviceType, isIntteruptBlockList = $interruptBlockList")
        if (interruptBlockList) {
            runOnMain { callback(loadingState, emptyList()) }
            return
        }
        loadBlockDataWithPrefix(context, hashMapOf(), null, callback)
    }


    /**
     * Loads page 1 in append mode, so its merged items go onto the end of blockRoomDataList
     * without clearing it; refreshAll replaces the list instead. map supplies the request's extra
     * keys (catHouseId, businessId, blockType, visitPort and others), and petReportMap goes into
     * the type 2 request's extInfo.
     */
    override fun loadBlockDataWithPrefix(
        context: Context,
        map: HashMap<String, String>,
        petReportMap: HashMap<String, Any>?,
        callback: (PetLoadingState, List<BlockRoomData>) -> Unit
    ) {
        Log.d(TAG, "预加载接口-----  startLoadBlockDataWithPrefix = $serviceType, isIntteruptBlockList = $interruptBlockList")
        if (interruptBlockList) {
            runOnMain { callback(loadingState, emptyList()) }
            return
        }
        // One load at a time: a call during a running load gets LOADING with an empty list and
        // starts nothing.
        if (loadingState == PetLoadingState.LOADING) {
            runOnMain { callback(PetLoadingState.LOADING, emptyList()) }
            return
        }
        prefixMap = map
        EasyBikeLog.debug(TAG, "my user id = $userId, deviceId = $deviceId")
        loadBlockDataPage(
            1,
            map,
            petReportMap,
            true,
            callback
        )
    }

    /**
     * Returns the service's own list, so later loads and refreshes change what the caller holds.
     */
    override fun getBlockRoomDataList(): List<BlockRoomData> {
        return blockRoomDataList
    }

    /**
     * Drops the loaded blocks and this service's loader cache, and reads the session again, so the
     * next load is the current account's.
     */
    override fun clearBlockData(context: Context) {
        blockRoomDataList.clear()
        unExposureCatHouseIds.clear()
        // Only this service's entries are removed; other instances' cache entries stay.
        dataLoader.removeCache(serviceKey)
        initSession(context)
    }

    /**
     * Positions inside the list are accepted, and the last two also ask for the next page. With 10
     * blocks, 0 to 7 give OK, 8 and 9 give TRIGGER_NEXT_PAGE, and -1 or 10 give OUT_RANGE without
     * moving currentPosition.
     */
    override fun goToPosition(position: Int): GoPositionStatus {
        if (position in 0 until blockRoomDataList.size) {
            EasyBikeLog.debug("page", "goto- goByPosition, service type = $serviceKey, pos = $position, pagesize=$pageSize")
            currentPosition = position
            if (currentPosition >= blockRoomDataList.size - 2) {
                return GoPositionStatus.TRIGGER_NEXT_PAGE
            }
            return GoPositionStatus.OK
        } else {
            return GoPositionStatus.OUT_RANGE
        }
    }

    override fun loadNextPage(
        prefixMap: HashMap<String, String>,
        callback: (PetLoadingState, List<BlockRoomData>) -> Unit
    ) {
        // Uses the given prefixMap for the next page. Because currentPageIndex changes only after
        // success, a failed page 3 leaves the index at 2 and the next call asks for 3 again.
        if (loadingState == PetLoadingState.LOADING) {
            runOnMain { callback(PetLoadingState.LOADING, emptyList()) }
            return
        }
        loadBlockDataPage(currentPageIndex + 1, prefixMap, null, true, callback)
    }

    override fun getCurrentPageIndex(): Int {
        return currentPageIndex
    }

    override fun getCurrentPosition(): Int {
        return currentPosition
    }

    /**
     * Loads page 1 without appending and handles the reply itself. Only on success are the list,
     * the exposure map and this service's loader cache cleared and refilled from the merged items,
     * so a failed refresh keeps the old feed. blockNotifyMap is set first, so the next enterBlock
     * does not treat the current block as already shown.
     */
    override fun refreshAll(
        prefixMap: HashMap<String, String>?,
        petReportMap: HashMap<String, Any>?,
        callback: (PetLoadingState, List<BlockRoomData>) -> Unit
    ) {
        if (loadingState == PetLoadingState.LOADING) {
            runOnMain { callback(PetLoadingState.LOADING, emptyList()) }
            return
        }
        EasyBikeLog.debug(TAG, "预加载接口----- refresh all $serviceType")
        blockNotifyMap[serviceKey] = true
        // Reset before the request; loadBlockDataPage sets it again on success.
        loadedPage = -1
        val refreshAllCallBack: (PetLoadingState, List<BlockRoomData>?) -> Unit = { state, result ->
            EasyBikeLog.debug(TAG, "refreshAll state = $state, append = $result")
            if (state == PetLoadingState.SUCCESS) {
                blockRoomDataList.clear()
                unExposureCatHouseIds.clear()
                // Cleared before merging, so the new items aren't merged against the entries of
                // the replaced feed.
                dataLoader.removeCache(serviceKey)
                result?.let { data ->
                    val newDataList = ArrayList<BlockRoomData>()
                    // blockRoomDataList was just cleared, so for service type 2 the exposure map
                    // is rebuilt from the live blocks of the new page that already carry a link.
                    if (serviceType == 2 && blockRoomDataList.size == 0) {
                        data.forEach {
                            EasyBikeLog.debug(
                                "link",
                                "name = ${it.catHouseName} id = ${it.catHouseId} link = ${it.streamLink?.length}"
                            )
                            if (it.isLiveBlock && !it.streamLink.isNullOrEmpty()) {
                                unExposureCatHouseIds[it.catHouseId] = it.streamLink
                            }
                        }
                    }

                    // visitPort rule: with no visitPort key every item gets 1, an empty value
                    // gives null, and any other value is parsed, so "3" gives 3 and a non-number
                    // throws NumberFormatException.
                    data.forEach {
                        if (prefixMap?.containsKey("visitPort") == true) {
                            val visitPort = prefixMap["visitPort"]
                            if (TextUtils.isEmpty(visitPort)) {
                                it.visitPort = null
                            } else {
                                it.visitPort = visitPort?.toInt()
                            }
                        } else {
                            it.visitPort = 1
                        }
                        // Items the loader declines to merge are left out of both the list and the
                        // callback.
                        val item = dataLoader.mergeRoomData(serviceKey, it, scope) ?: return@forEach
                        newDataList.add(item)
                    }
                    blockRoomDataList.addAll(newDataList)
                    runOnMain { callback(state, newDataList) }
                }
            } else {
                runOnMain { callback(state, emptyList()) }
            }
        }
        // A null prefixMap becomes an empty map.
        loadBlockDataPage(1, prefixMap ?: hashMapOf(), petReportMap, false, refreshAllCallBack)
    }

    override fun refreshAll(callback: (PetLoadingState, List<BlockRoomData>) -> Unit) {
        refreshAll(null, null, callback)
    }

    /**
     * Refreshes one block that this service already caches; when it isn't cached, nothing is
     * requested and the callback is not called. The loaded object is stored on the room by
     * templateKey and type: "dsl" as a map, 1 cat house, 2 or 3 feed, 4 funding, 5 only for
     * "applyCatHouse", 8 recommended creator. Other types store nothing yet still report SUCCESS,
     * and a null result reports FAILED. delayTime is passed to the loader unchanged.
     */
    override fun refreshRoom(
        room: BlockRoomData?,
        delayTime: Int,
        callback: (PetLoadingState, BlockRoomData) -> Unit
    ) {
        EasyBikeLog.debug(TAG, "预加载接口----- refresh room ${room?.catHouseName}")
        if (room == null) return
        val dataModel = dataLoader.getCachedModel(serviceKey, room.uniqueKey)
        val petReportMap = HashMap<String, Any?>()
        petReportMap["deviceId"] = deviceId
        petReportMap["recTraceId"] = recTraceId
        petReportMap["curPage"] = currentPageIndex
        // The shared loader's extraParams is overwritten with this service's device, trace and
        // current page before the refresh.
        dataLoader.extraParams = petReportMap
        if (null != dataModel) {
            dataLoader.refreshCacheData(
                serviceKey,
                dataModel,
                object : IDataLoaderCallback {
                    override fun onDataLoaded(
                        serviceKey: String,
                        blockId: String,
                        state: Int,
                        loader: AbstractBlockDataLoader<*>,
                        dataModel: Any?
                    ) {
                        dataModel?.also {
                            if (room.templateKey == "dsl") {
                                room.dynamicBlockDetail = it as HashMap<String, Any>
                            } else {
                                when (room.type) {
                                    1 -> {
                                        room.catHouseDetail = it as CatHouseDetail?
                                    }
                                    2, 3 -> {
                                        room.feedDetail = it as PetUserFeedDetail?
                                    }
                                    4 -> {
                                        room.fundingDetail = it as PetUserFundingDetail?
                                    }
                                    5 -> {
                                        if (room.templateKey == "applyCatHouse") {
                                            room.applyCatHeroDetail = it as PetBlockApplyCatHeroDetail?
                                        }
                                    }
                                    8 -> {
                                        room.recCreatorDetail = it as PetRecCreatorInfoResp?
                                    }
                                }
                            }
                            runOnMain { callback(PetLoadingState.SUCCESS, room) }
                        } ?: let {
                            runOnMain { callback(PetLoadingState.FAILED, room) }
                        }
                    }
                },
                scope,
                delayTime
            )
        }
    }

    // Loads the stream links of the next two live blocks ahead of time.
    private fun preloadNextStreams(room: BlockRoomData?) {
        // Starting from the entered room, visits at most the next two list entries, resetting each
        // one's position to its index, and loads links only for live blocks that have none,
        // recording each loaded link in the exposure map. With the room at 3 and 5 blocks, only
        // index 4 is visited. Any exception ends the walk silently.
        if (room != null) {
            try {
                Log.d(TAG, "try2LoadLiveStream pos = ${room.position}")
                // The entered cat house is now exposed, so it leaves the unexposed map.
                if (room.type == 1) {
                    unExposureCatHouseIds.remove(room.catHouseId)
                }
                var current: BlockRoomData = room
                var count = 2
                while (count-- > 0) {
                    // The walk follows the position stored on each room, so the entered room's
                    // position must match its list index for the right neighbours to be picked.
                    val nextPos = current.position + 1
                    if (nextPos >= blockRoomDataList.size) {
                        return
                    }
                    val nextRoom = blockRoomDataList[nextPos]
                    nextRoom.position = nextPos
                    if (nextRoom.isLiveBlock && nextRoom.streamLink.isNullOrEmpty()) {
                        loadLiveStream(nextRoom, 1) { success, _, _, _ ->
                            if (success && !nextRoom.streamLink.isNullOrEmpty()) {
                                unExposureCatHouseIds[nextRoom.catHouseId] = nextRoom.streamLink
                            }
                        }
                    }
                    current = nextRoom
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Starts at stream index 0; see loadLiveStreamWithIndex.
     */
    override fun loadLiveStream(
        room: BlockRoomData?,
        linkType: Int?,
        callback: ((Boolean, String, String, Int) -> Unit)?
    ) {
        loadLiveStreamWithIndex(room, linkType, 0, callback)
    }

    /**
     * Asks for the link at streamIndex (null means 0), with fromSource defaulting to 1 and the
     * room's angleOfView. On an available link it stores link and type and sets the room's
     * streamIndex to index + 1, so index 0 leaves 1 and the next fetchStreamLink asks for index 1.
     * A failed reply gives no callback and changes nothing.
     */
    private fun loadLiveStreamWithIndex(
        roomData: BlockRoomData?,
        fromSource: Int?,
        streamIndex: Int?,
        callback: ((Boolean, String, String, Int) -> Unit)?
    ) {
        if (roomData != null) {
            val index = streamIndex ?: 0
            scope.launch {
                val streamLinkDataResult =
                    liveFeedService.fetchCatHouseStreamLinkV2(
                        CatHouseStreamLinkRequestV2(
                            roomData.catHouseId,
                            index,
                            userId,
                            fromSource ?: 1,
                            roomData.angleOfView
                        )
                    ).awaitHiResponse()
                when (streamLinkDataResult.checkResponseSuccess()) {
                    true -> {
                        // When the server marks the link unavailable, the request is repeated with
                        // the room's stored streamIndex when it differs from this index. No callback
                        // is made for the unavailable answer.
                        if (streamLinkDataResult.data?.available == false) {
                            // Example: called with 0 while the room holds 2, it retries once with
                            // 2; called with 2 while the room holds 2, it stops.
                            if (roomData.streamIndex != index) {
                                loadLiveStreamWithIndex(
                                    roomData,
                                    fromSource,
                                    roomData.streamIndex,
                                    callback
                                )
                            }
                            return@launch
                        }
                        // A missing link is stored as an empty string, and the callback still
                        // reports true.
                        roomData.streamLink = streamLinkDataResult.data?.streamLink ?: ""
                        roomData.streamLinkType = streamLinkDataResult.data?.streamLinkType
                        roomData.streamIndex = index + 1
                        runOnMain {
                            callback?.invoke(
                                true,
                                roomData.catHouseId ?: "",
                                roomData.streamLink ?: "",
                                roomData.streamLinkType ?: 0
                            )
                        }
                    }
                    false -> {
                        return@launch
                    }
                }
            }
        }
    }

    /**
     * Sends a pre-feed request stamped with the current time in milliseconds; the callback gets
     * true on success and is not called on failure.
     */
    override fun requestMockFeed(houseID: String, mockFeed: Int?, callback: ((Any) -> Unit)?) {
        scope.launch {
            val result = liveFeedService.submitPetPreFeed(
                PetPreFeedRequest(
                    houseID,
                    mockFeed,
                    System.currentTimeMillis().toString()
                )
            ).awaitHiResponse()
            if (result.isSuccess) {
                callback?.invoke(true)
            }
        }
    }

    /** While on, the recommend feed's pages are asked as the landing feed. */
    private var landingMode = false

    override fun setLandingMode(landing: Boolean) {
        landingMode = landing
    }

    override fun setRecTrace(recTraceId: String?, recSource: String?) {
        this.recTraceId = recTraceId
        this.recSource = recSource
    }

    override fun getLoadingState(): PetLoadingState {
        return loadingState
    }

    /**
     * Lets other code in the module set the load guard directly, without going through a request.
     */
    internal fun updateLoadingState(state: PetLoadingState) {
        loadingState = state
    }

    override fun setInterruptBlockList(interruptBlockList: Boolean) {
        this@BlockDataService.interruptBlockList = interruptBlockList
    }

    /**
     * Same shape as requestMockFeed: the callback gets true only on success.
     */
    override fun cancelPreFeed(houseID: String, callback: ((Any) -> Unit)?) {
        scope.launch {
            val result = liveFeedService.cancelPetPreFeed(
                PetPreFeedCancelRequest(houseID, System.currentTimeMillis().toString())
            )
                .awaitHiResponse()
            if (result.isSuccess) {
                EasyBikeLog.debug("mock视频", "预投喂取消--${result.msg}")
                callback?.invoke(true)
            }
        }
    }

    /**
     * The callback gets 0 on success and the server's code otherwise, called straight from the
     * coroutine rather than posted through runOnMain.
     */
    override fun giveGift(petLiveGiveGiftRequest: PetLiveGiveGiftRequest, callback: (Any) -> Unit) {
        scope.launch {
            val giveGiftResult = liveFeedService.givePetLiveGift(petLiveGiveGiftRequest).awaitHiResponse()
            if (giveGiftResult.isSuccess) {
                callback(0)
            } else {
                callback(giveGiftResult.code)
            }
        }
    }

    /**
     * Makes roomData the entered block. Unless the same type 1 or 6 block is already shown, it
     * leaves the previous block, stores callback as dataCallback, reports watch and browse, sends
     * the type's enter message and, once that request returns, refreshes the cached model through
     * enterCachedRoom. The next two streams are preloaded in every case, even when entry is
     * skipped.
     */
    override fun enterBlock(roomData: BlockRoomData?, callback: ((PetRoomSubDataType, Any?) -> Unit)?) {
        EasyBikeLog.debug(
            TAG,
            "goto- enter block id = ${roomData?.catHouseId}, business id = ${roomData?.businessId}, " +
                    " ${roomData?.catHouseName}, service type = $serviceType, stream type = ${roomData?.streamType}, position = ${roomData?.position}"
        )
        if (roomData == null) {
            return
        }
        val roomModel = dataLoader.getCachedModel(
            serviceKey, roomData.uniqueKey
        )
        // Counts as already displayed when no change is pending for this service and the cached
        // model is missing or not in state 2. refreshAll and notifyBlockRoomWillChange set the
        // pending flag, which forces a full re-entry.
        val isRoomDisplayed = !isBlockWillChanged(serviceKey) && (roomModel == null || roomModel.state != 2)
        preloadNextStreams(roomData)

        // Only types 1 and 6 are deduplicated; re-entering a type 2, 3 or 7 block repeats every
        // step, messages and reports included.
        if ((roomData.type == 1 || roomData.type == 6) && currentBlockId == roomData.localBlockId && isRoomDisplayed) {
            EasyBikeLog.debug(
                TAG,
                "enterBlock, isBlockWillChanged = ${isBlockWillChanged(serviceKey)}" +
                    ", state = ${roomModel?.state} id = ${roomData.catHouseId}, roomModel $roomModel, ignore"
            )
            return
        }
        // Clears the pending flag so a later enterBlock of this same block can be skipped.
        blockNotifyMap[serviceKey] = false
        currentBlockId = roomData.localBlockId
        // currentBlockId already holds the new id here, so leaveBlock with check true sends
        // nothing when the previous id equals the new one. For types 2 and 3 the previous id is
        // also passed as the business id. On the first entry lastBlockId is still empty, so
        // nothing is left. currentRoom is still the previous room here, which is why it is
        // reassigned only below.
        if (lastBlockType != 3 && lastBlockType != 2) {
            leaveBlock(lastBlockId, currentRoom?.catHouseId, lastBlockType, true)
        } else {
            leaveBlock(lastBlockId, null, lastBlockType, false, lastBlockId)
        }
        val blockType = roomData.type
        currentBlockType = blockType
        // From here on, loader results and socket messages for this block go to this callback.
        dataCallback = callback
        // finalAdvertType is blockData.advertType when above 0, else advert.advertType, else 0;
        // with blockData 0 and advert 3 it is 3.
        val advertType = roomData.advert?.advertType ?: 0
        val finalAdvertType = if (roomData.blockData?.advertType != null && (roomData.blockData?.advertType
                ?: 0) > 0
        ) roomData.blockData?.advertType ?: 0 else advertType
        currentRoom = roomData
        // TV rooms, by advertType 6 or isTVLiveRoom, skip the watch report; reportWatched itself
        // only sends for type 1.
        val isLiveTv =
            roomData.blockData?.advertType == 6 || currentRoom?.isTVLiveRoom == true
        if (!isLiveTv) {
            // Type 6 blocks report their localBlockId, others their businessId.
            reportWatched(
                if (blockType == 6) roomData.localBlockId else roomData.businessId,
                blockType,
                finalAdvertType,
                roomData.streamType,
                roomData.templateKey
            )
        }
        // The browse report is not limited to non-TV rooms.
        reportBrowse(roomData)
        // Each enter sender calls enterCachedRoom only after its request returns without throwing,
        // so a failed enter message also skips the cache refresh. Types other than 1, 2, 3, 6 and
        // 7 go straight to the cache.
        when (blockType) {
            2, 3 ->
                sendEnterPictureVideoMessage(
                    roomData.businessId,
                    roomData.businessId,
                    roomData.type
                ) {
                    enterCachedRoom(roomData, roomModel, callback)
                }
            1, 6 ->
                enterPictureRoom(1, roomData.catHouseId, roomData.catHouseName) {
                    enterCachedRoom(roomData, roomModel, callback)
                }
            7 ->
                sendEnterTvRoomMessage(roomData.businessId, roomData.businessId, roomData.type) {
                    enterCachedRoom(roomData, roomModel, callback)
                }
            else ->
                enterCachedRoom(roomData, roomModel, callback)
        }
        // Recorded without waiting for the enter message, so a quick next entry already leaves
        // this block.
        lastBlockId = currentBlockId
        lastBlockType = currentBlockType
        EasyBikeLog.debug(
            TAG,
            "enter room = catHouseId = ${roomData.catHouseId}, businessId = ${roomData.businessId}," +
                " blockType = $blockType, serviceKey = $serviceKey," +
                " currentBlockId = $currentBlockId, roomModel = $roomModel"
        )
    }

    /**
     * Does nothing when the block has no cached model. Otherwise it resets the TCP online count,
     * refreshes the model with the ENTER_BLOCK strategy, and posts DATA_CHANGE_ROOM_DETAIL to the
     * given callback when data arrives, attaching the data as feedDynamicData when it is a
     * UserFeedDynamicData. A model already in state 4 is also posted at once, without waiting for
     * that refresh.
     */
    private fun enterCachedRoom(
        room: BlockRoomData,
        cacheBlockModel: BlockCacheModel?,
        callback: ((PetRoomSubDataType, Any?) -> Unit)?
    ) {
        cacheBlockModel?.also { dataModel ->
            EasyBikeLog.debug(TAG, "${dataModel.lastNotifyUIState}, ${dataModel.state}")
            // Set to -1 on each entry; onNewMessage fills it again from onopen and outCatHouse
            // messages.
            dataModel.data?.onlineMumberUpdateByTcp = -1
            val petReportMap = HashMap<String, Any?>()
            petReportMap["deviceId"] = deviceId
            petReportMap["recTraceId"] = recTraceId
            petReportMap["curPage"] = currentPageIndex
            dataLoader.extraParams = petReportMap
            dataLoader.refreshCacheData(
                serviceKey,
                dataModel,
                object : IDataLoaderCallback {
                    override fun onDataLoaded(
                        serviceKey: String,
                        blockId: String,
                        state: Int,
                        loader: AbstractBlockDataLoader<*>,
                        dataModel: Any?
                    ) {
                        if (dataModel != null) {
                            runOnMain {
                                // A picture or video post's entry load gives its like and comment counts.
                                if (dataModel is UserFeedDynamicData) (cacheBlockModel.data ?: room).feedDynamicData = dataModel
                                // Sends the cached BlockRoomData, or the entered room when the
                                // model holds none.
                                callback?.invoke(PetRoomSubDataType.DATA_CHANGE_ROOM_DETAIL, cacheBlockModel.data ?: room)
                            }
                        }
                    }
                },
                scope,
                0,
                LoaderStrategy.ENTER_BLOCK
            )
            if (dataModel.state == 4) {
                EasyBikeLog.debug(TAG, "enter room = ${room.catHouseId}, callback ${dataModel.data}")
                runOnMain { callback?.invoke(PetRoomSubDataType.DATA_CHANGE_ROOM_DETAIL, dataModel.data) }
                return
            }
            EasyBikeLog.debug(TAG, "enter room finis id = ${room.localBlockId}")
        }
    }

    /**
     * pos must index blockRoomDataList; ArrayList throws IndexOutOfBoundsException otherwise.
     */
    override fun enterBlockAt(pos: Int, callback: ((PetRoomSubDataType, Any?) -> Unit)?) {
        blockRoomDataList[pos].apply {
            enterBlock(this, callback)
        }
    }

    /**
     * Reports a block once: reportFlag is cleared before sending, so re-entries don't report
     * again. Service type 1, live blocks and blocks without reportData send nothing, though in the
     * last case the flag is still cleared.
     */
    private fun reportBrowse(room: BlockRoomData?) {
        if (room != null && serviceType != 1 && !room.isLiveBlock && room.reportFlag) {
            EasyBikeLog.debug("reportBrowser", "report reportBrowser ${room.localBlockId}")
            room.reportFlag = false
            val reportData: BlockRoomReportData? = room.reportData

            reportData?.let {
                val reportRequest = PetGeneralReportRequest()
                reportRequest.reportData = reportData.reportData
                reportRequest.businessType = reportData.businessType
                reportRequest.modalClick = reportData.modalClick
                reportGeneral(reportRequest) { }
            }
        }
    }

    /**
     * Only type 1 blocks are reported; other types only log. The request takes user, device, trace
     * and source from this service, and its result is ignored.
     */
    override fun reportWatched(
        id: String,
        type: Int,
        advertType: Int,
        streamType: Int,
        templateKey: String?
    ) {
        EasyBikeLog.debug(
            TAG,
            "reportedWatch, serviceType = $serviceType, id = $id, blockType = $type, streamType = $streamType"
        )
        when (type) {
            1 -> {
                EasyBikeLog.debug(
                    TAG,
                    "reportedWatch, check success, start to report，" + " id = $id"
                )
                val request = ReportWatchedRequest()
                request.userId = userId
                request.deviceId = deviceId
                request.blockType = type
                request.businessId = id
                request.advertType = advertType
                request.streamType = streamType
                request.recTraceId = recTraceId
                request.source = recSource
                request.templateKey = templateKey
                EasyBikeLog.debugLog("trace--> mRecTraceId=$recTraceId mRecSource=$recSource")
                scope.launch {
                    liveFeedService.reportWatched(request).awaitHiResponse()
                }
            }
        }
    }

    /**
     * Sends the cat house enter message (code 4) through RoomEventSender, keyed by businessId. The
     * body uses the synchronous execute(), and function runs after any reply, successful or not;
     * an exception skips function and is swallowed.
     */
    private fun enterPictureRoom(
        type: Int,
        businessId: String?,
        businessName: String?,
        function: () -> Unit
    ) {
        RoomEventSender.instance.dispatchRoomAction(businessId, 4) {
            try {
                val request = CatHouseSendMessageRequest(type, businessId ?: "", 4)
                request.userId = userId
                request.deviceId = deviceId
                val result = liveFeedService.sendCatHouseMessage(request).execute()
                function()
                EasyBikeLog.debug(
                    TAG,
                    "sendEnterCatHouseMessage success = $businessId, $businessName, ${result.isSuccessful}, $userId $deviceId"
                )
            } catch (throwable: Exception) {
            }
        }
    }

    /**
     * Enter message for picture and video blocks: dispatch is keyed by houseID, and the request
     * carries businessIdStr with type 4 and the block type as streamType. The callback follows the
     * same rule as in enterPictureRoom.
     */
    private fun sendEnterPictureVideoMessage(
        houseID: String?,
        businessIdStr: String?,
        streamBlockType: Int?,
        callback: () -> Unit
    ) {
        RoomEventSender.instance.dispatchRoomAction(houseID, 4) {
            try {
                val request = PetFlowPictureVideoEnterRequest()
                request.businessId = businessIdStr
                request.type = 4
                request.streamType = streamBlockType
                request.userId = userId
                request.deviceId = deviceId
                EasyBikeLog.debug(
                    "分享优化"
                    , "进入图文直播间参数：${JSON.toJSONString(request)}---${userId}---${businessIdStr}---${streamBlockType}--${request.type}"
                )
                val result =
                    liveFeedService.enterPetFlowPictureVideo(request).execute()
                callback()
                EasyBikeLog.debug(
                    TAG,
                    "sendEnterPictureVideoMessage success = $houseID, ，type = $serviceType, ${result.isSuccessful}, $userId $deviceId"
                )
            } catch (throwable: Exception) {
            }

        }
    }

    /**
     * Enter message for a TV room, keyed by houseID, with businessIdStr as liveRoomId;
     * streamBlockType is only logged.
     */
    private fun sendEnterTvRoomMessage(
        houseID: String?,
        businessIdStr: String?,
        streamBlockType: Int?,
        callback: () -> Unit
    ) {
        RoomEventSender.instance.dispatchRoomAction(houseID, 4) {
            try {

                val request = BlockTVEnterRoomRequest()
                request.liveRoomId = businessIdStr ?: ""
                request.userId = userId
                request.deviceId = deviceId
                EasyBikeLog.debug(
                    "分享优化"
                    , "进入放映厅参数：${JSON.toJSONString(request)}---${userId}---${businessIdStr}---${streamBlockType}--"
                )
                val result =
                    liveFeedService.fetchBlockTVEnterRoom(request).execute()
                callback()
                EasyBikeLog.debug(
                    TAG,
                    "sendEnterPictureVideoMessage success = $houseID, ，type = $serviceType, ${result.isSuccessful}, $userId $deviceId"
                )
            } catch (throwable: Exception) {
            }
        }
    }

    /**
     * Clears the callback first, then stops chat delivery, cancels scope (dropping pending replies
     * and posts) and unregisters the login observer.
     */
    override fun onDestroy() {
        dataCallback = null
        chatManager.removeListener(this)
        scope.cancel()
        accountService?.unregisterObserver(loginObserver)
    }

    /**
     * When the save-flow switch is on and some loaded live links were never entered, sends one
     * message with code 5 for the current block carrying those cat house ids. The keys are copied
     * first, and GlobalScope is used so the send isn't cancelled with scope. The map itself is not
     * cleared here.
     */
    override fun onStop() {
        if (saveFlowOpen) {
            Log.d(TAG, "service on stop， ${unExposureCatHouseIds.keys.size}, current = $currentBlockId")
            if (unExposureCatHouseIds.keys.size > 0) {
                val list = arrayListOf<String>()
                unExposureCatHouseIds.keys.forEach { list.add(it) }
                GlobalScope.launch {
                    try {
                        val request = CatHouseSendMessageRequest(currentBlockType, currentBlockId, 5)
                        request.userId = userId
                        request.deviceId = deviceId
                        request.unExposureCatHouseIds = list
                        Log.d(TAG, "stop = ${request.unExposureCatHouseIds?.size}")
                        val result =
                            liveFeedService.sendCatHouseMessage(request).execute()
                        EasyBikeLog.debug(
                            TAG,
                            "sendEnterCatHouseMessage leave block room success = $currentBlockId, ${result.isSuccessful}"
                        )
                    } catch (throwable: Exception) {

                    }

                }
            }
        }
    }

    /**
     * Returns the cached message list, reporting each message first, when the room is cached and
     * its msgUpdateState isn't 2; a room without a cached model or data gets no callback at all.
     * State 2 answers LOADING with an empty list.
     */
    override fun loadChatMessages(
        room: BlockRoomData?,
        callback: (PetLoadingState, List<BlockChatMessageItemData>) -> Unit
    ) {
        if (room == null) {
            return
        }
        val roomCacheModel = dataLoader.getCachedModel(
            serviceKey, room.uniqueKey
        )
        if (null == roomCacheModel || roomCacheModel.msgUpdateState != 2) {
            roomCacheModel?.data?.let { roomData ->
                scope.launch {
                    val messageList = roomData.messageList ?: arrayListOf()
                    messageList.forEach { reportChatMessage(it) }
                    runOnMain { callback(PetLoadingState.SUCCESS, messageList) }
                }
            }
        } else {
            runOnMain { callback(PetLoadingState.LOADING, emptyList()) }
        }
    }

    /**
     * Reports a message of type 13 once; reportFlag is cleared before sending.
     */
    internal fun reportChatMessage(data: BlockChatMessageItemData?) {
        if (data != null && data.messageType == 13 && data.reportFlag) {
            data.reportFlag = false
            val reportData: BlockChatMsgReportData? = data.reportData

            reportData?.let {
                val reportRequest = PetGeneralReportRequest()
                reportRequest.businessId = reportData.businessId
                reportRequest.catHouseId = reportData.catHouseId
                reportRequest.businessType = reportData.businessType
                reportRequest.userId = reportData.userId
                reportGeneral(reportRequest) { }
            }
        }
    }

    /**
     * FAILED still passes whatever data the reply carried.
     */
    override fun fetchMessageDetail(
        msgId: String,
        callback: (PetLoadingState, BlockChatMessageItemData?) -> Unit
    ) {
        val request = BlockMessageDetailRequest()
        request.messageId = msgId
        scope.launch {
            val result = liveFeedService.fetchBlockMessageDetail(request).awaitHiResponse()
            runOnMain {
                callback(
                    if (result.isSuccess) PetLoadingState.SUCCESS else PetLoadingState.FAILED,
                    result.data
                )
            }
        }
    }

    // Replaces the first loaded block with local test data.
    private fun applyMockBlockData(list: List<BlockRoomData>?) {
        if (blockRoomDataList.size > 0) {
            return
        }
        if (!list.isNullOrEmpty()) {
            val data = list[0]
            data.catHouseId = "4209170828462915585"
            data.blockCode = "5"
            data.businessId = "4209170828462915585"
            data.type = 5
            data.advert?.advertType = 8
            data.catHouseName = "真猫屋_mcok优化测试"
            data.templateKey = "dsl"
            val blockData = BlockData()
            blockData.authorizedState = "1"
            val info = AuthorizedCardInfo()
            info.applyText = "当前已有999人订阅，快加入吧!"
            info.title = "广州市白云区开放中"
            info.community = "“天山河畔花园”"
            info.buttonText = "了解更多"
            blockData.authorizedCardInfo = info
            blockData.dslUrl = "https://resource.example/421e677c8f91792459e7eccf6264ae9a.json?supportVersion=1.0.0&md5=421e677c8f91792459e7eccf6264ae9a&timestamp=20230329-104250&engine=1&scene=pet_live&subScene=feed_succ_alert&logic=1"
            data.blockData = blockData
        }
    }

    /**
     * Loads one page for serviceType and gives the callback merged items when append is true (also
     * added to blockRoomDataList), or the raw reply otherwise. loadingState becomes LOADING
     * synchronously, before the coroutine starts, so the guards in the public loaders see it at
     * once; SUCCESS or FAILED is set only in the final main-thread post. A successful load of page
     * 1 or lower resets currentPageIndex to 1 and currentPosition to 0; a later page sets
     * currentPageIndex to that page.
     */
    private fun loadBlockDataPage(
        loadPageIndex: Int,
        prefixMap: HashMap<String, String>,
        extMap: HashMap<String, Any>?,
        append: Boolean,
        callback: (PetLoadingState, List<BlockRoomData>) -> Unit
    ) {
        loadingState = PetLoadingState.LOADING
        // Set by the newLandingFlag prefix or by the cardType rule below; on service type 2, page
        // 1, it marks only the first item.
        var newLandingFlag = false
        scope.launch {
            var response: HiResponse<out List<BlockRoomData>?>? = null
            when (serviceType) {
                1 -> {
                    val request = SubscribePreloadListRequest()
                    request.size = pageSize
                    request.recTraceId = recTraceId
                    request.curPage = loadPageIndex
                    EasyBikeLog.debug("街猫定位组件", "请求参数-${JSON.toJSON(request)}")
                    response = liveFeedService.fetchSubscribePreloadList(request).awaitHiResponse()
                }
                2 -> {
                    val cardType = prefixMap["cardType"]
                    val request = BlockPreloadListRequest()
                    request.userId = userId
                    request.size = pageSize
                    request.deviceId = deviceId
                    request.recTraceId = recTraceId
                    request.source = recSource
                    // "1" when location is ready, else "0".
                    request.authorizedState = if (LocationPermissionHelper.isLocationReady(appContext)) "1" else "0"
                    request.extInfo = extMap
                    EasyBikeLog.debug("traceid一致性", "BlockPreloadListRequest----$recTraceId")
                    // landingFlag is set by the prefix value "true" or by landingMode; otherwise
                    // the request keeps its own default.
                    if (prefixMap["landingFlag"] == "true" || landingMode) {
                        request.landingFlag = true
                    }
                    if (prefixMap["newLandingFlag"] == "true") {
                        newLandingFlag = true
                    }
                    EasyBikeLog.debugLog("trace--> loadNextPage mRecTraceId=$recTraceId mRecSource=$recSource")
                    val catHouseId = prefixMap["catHouseId"]
                    val businessId = prefixMap["businessId"]
                    val blockType = prefixMap["blockType"]
                    EasyBikeLog.debugLog("预加载接口----- 111 loadNextPage businessId = $businessId")
                    val businessType = prefixMap["businessType"]
                    if (!TextUtils.isEmpty(businessType)) {
                        request.businessType = businessType?.toInt()
                    }
                    // recommendTagId is the prefix value when non-empty, else the one from
                    // setRecommendTagId, else empty.
                    val tagId = prefixMap["recommendTagId"]
                    if (!TextUtils.isEmpty(tagId ?: "")) {
                        request.recommendTagId = prefixMap["recommendTagId"] ?: ""
                    } else {
                        request.recommendTagId = recommendTagId ?: ""
                    }
                    // A catHouseId prefix wins and fills both catHouseId and businessId; the
                    // businessId prefix is used only when catHouseId is absent or empty.
                    if (!catHouseId.isNullOrEmpty()) {
                        request.catHouseId = catHouseId
                        request.businessId = catHouseId
                    } else if (!businessId.isNullOrEmpty()) {
                        request.businessId = businessId
                        EasyBikeLog.debugLog("预加载接口----- 222 loadNextPage businessId = $businessId")
                    }
                    // A blockType of 1 without a cat house id borrows businessId: businessId "B"
                    // with blockType "1" sends catHouseId "B" and businessId "B".
                    if (blockType != null && blockType != "") {
                        request.blockType = blockType.toInt()
                        if (request.blockType == 1 && request.catHouseId.isNullOrEmpty()) {
                            request.catHouseId = businessId ?: ""
                        }
                    }
                    EasyBikeLog.debug("landing", "cardType = $cardType, businessId = $businessId, blockType = $blockType")
                    // A cardType of "1" with a business id and blockType "1" also marks the
                    // landing item.
                    if (cardType == "1" && ThreadUtils.isNotEmpty(businessId) && blockType == "1") {
                        newLandingFlag = true
                    }
                    request.curPage = loadPageIndex
                    // angleOfView is read once and then cleared in preferences, so only the next
                    // type 2 request carries it; preference errors are ignored.
                    try {
                        request.angleOfView = SharedPrefs.getDefault(appContext).getStringOrDefault("angleOfView", "")
                        SharedPrefs.getDefault(appContext).putString("angleOfView", "")
                    } catch (e: Exception) {
                    }
                    EasyBikeLog.debug("街猫定位组件", "请求参数-${JSON.toJSON(request)}")
                    response = liveFeedService.fetchBlockPreloadList(request).awaitHiResponse()
                }
                4 -> {
                    val request = BlockPreloadVideoListRequest()
                    request.userId = userId
                    request.size = pageSize
                    request.deviceId = deviceId
                    request.recTraceId = recTraceId
                    request.source = recSource
                    // Same rule as for type 2, written inverted.
                    request.authorizedState = if (!LocationPermissionHelper.isLocationReady(appContext)) "0" else "1"
                    val businessId = prefixMap["businessId"]
                    val blockType = prefixMap["blockType"]
                    if (!businessId.isNullOrEmpty()) {
                        request.businessId = businessId
                    }
                    if (blockType != null && blockType != "") {
                        request.blockType = blockType.toInt()
                    }
                    request.curPage = loadPageIndex
                    EasyBikeLog.debug("推荐视频流", "请求参数-${JSON.toJSON(request)}")
                    val videoResponse = liveFeedService.fetchBlockPreloadVideoList(request).awaitHiResponse()
                    response = videoResponse
                    // On a token error it broadcasts PET_SINGLE_LIVE_ACTIVITY_FINISH locally and
                    // opens the login path; the reply still goes through the common check below.
                    if (videoResponse.isTokenError) {
                        appContext?.let { context ->
                            val intent = Intent("PET_SINGLE_LIVE_ACTIVITY_FINISH")
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                            HelloRouter.openPath(context, "/user/login")
                        }
                    }
                }
                // Builds a one-item list from the user live enter reply, so the common path below
                // treats it like a list reply. A successful reply gives type 1 with templateKey
                // "catHouse", overriding the value copied from liveRoomData; a failed one still
                // yields one default BlockRoomData, since the code is set to 0 either way.
                3 -> {
                    val request = PetUserLiveEnterRequest()
                    request.id = prefixMap["id"]
                    request.userId = prefixMap["userId"]
                    // Here the id and userId come from the prefix map, and deviceId is read again
                    // from the context instead of the session field.
                    request.deviceId = appContext?.let { ActivityUtils.getDeviceId(it) } ?: ""
                    val userLiveResponse = liveFeedService.enterPetUserLive(request).awaitHiResponse()
                    val data = BlockRoomData()
                    if (userLiveResponse.isSuccess) {
                        val userLiveData: PetUserLiveData? = userLiveResponse.data
                        data.blockCode = userLiveData?.liveRoomData?.blockCode ?: ""
                        data.catHouseId = userLiveData?.liveRoomData?.catHouseId ?: ""
                        data.businessId = userLiveData?.liveRoomData?.businessId ?: ""
                        data.catHouseName = userLiveData?.liveRoomData?.catHouseName ?: ""
                        data.streamType = userLiveData?.liveRoomData?.streamType ?: 0
                        data.isOperationShow = userLiveData?.liveRoomData?.isOperationShow ?: 0
                        data.streamLinkType = userLiveData?.liveRoomData?.streamLinkType ?: 0
                        data.templateKey = userLiveData?.liveRoomData?.templateKey ?: ""
                        data.streamLink = userLiveData?.liveRoomData?.streamLink ?: ""
                        data.onlineNum = userLiveData?.liveRoomData?.onlineNum ?: 0
                        data.subscribeFlag = userLiveData?.liveRoomData?.subscribeFlag ?: false
                        data.subscribeNum = userLiveData?.liveRoomData?.subscribeNum ?: 0
                        data.avatarList = userLiveData?.liveRoomData?.avatarList ?: ArrayList()
                        data.userLiveData = userLiveData
                        data.type = 1
                        data.templateKey = "catHouse"
                        // For liveRoomType 2 the item's catHouseId is the live data's businessId
                        // instead of liveRoomData's catHouseId.
                        if (userLiveData != null && userLiveData.liveRoomType == 2) {
                            data.catHouseId = userLiveData.businessId ?: ""
                        }
                    }
                    val listResponse = HiResponse<List<BlockRoomData>>()
                    val list = ArrayList<BlockRoomData>()
                    list.add(data)
                    listResponse.data = list
                    response = listResponse
                    listResponse.code = 0
                }
                // Builds a one-item TV room list (type 7, templateKey "screeningRoom", ids from
                // liveRoomId); a failed detail call reports FAILED and returns before the common
                // path.
                5 -> {
                    val request = PetTVLiveDetailRequest()
                    request.liveRoomId = prefixMap["liveRoomId"]
                    val tvResponse = liveFeedService.fetchPetTVLiveDetail(request).awaitHiResponse()
                    val data = BlockRoomData()
                    if (!tvResponse.isSuccess) {
                        runOnMain {
                            loadingState = PetLoadingState.FAILED
                            callback(PetLoadingState.FAILED, emptyList())
                        }
                        return@launch
                    }
                    val tvDetail = tvResponse.data
                    data.tvDetail = tvDetail
                    data.blockData?.liveRoomId = tvDetail?.liveRoomId
                    data.type = 7
                    data.businessId = tvDetail?.liveRoomId ?: ""
                    data.catHouseId = tvDetail?.liveRoomId ?: ""
                    data.templateKey = "screeningRoom"
                    data.streamLink = tvDetail?.streamLink ?: ""
                    val listResponse = HiResponse<List<BlockRoomData>>()
                    val list = ArrayList<BlockRoomData>()
                    list.add(data)
                    listResponse.data = list
                    response = listResponse
                    listResponse.code = 0
                }
            }
            EasyBikeLog.debug(TAG, "new fetchBlockPreloadList, type = $serviceType result = ${response?.isSuccess}")
            EasyBikeLog.debug(TAG, "result = ${response?.data}, ${response?.data?.javaClass}")
            EasyBikeLog.debug(TAG, "result class = ${response?.data?.javaClass}")
            val list = ArrayList<BlockRoomData>()
            val result = response
            // Reached with a null response when serviceType matches no branch, which ends in
            // FAILED.
            if (result != null && result.checkResponseSuccess()) {
                result.data?.let { data ->
                    EasyBikeLog.debug("landing", "data service $newLandingFlag, blockRoomDataList.size = ${blockRoomDataList.size}")
                    // Only the first page of service type 2 marks the landing item and records
                    // live blocks that already have a link as unexposed.
                    if (serviceType == 2 && loadPageIndex == 1) {
                        EasyBikeLog.debug("landing", "data service $newLandingFlag")
                        if (data.isNotEmpty() && newLandingFlag) {
                            data[0].newLandingFlag = true
                        }
                        for (item in data) {
                            // Null entries in the reply are skipped.
                            if (item == null) {
                                continue
                            }
                            EasyBikeLog.debug(
                                "link",
                                "name = ${item.catHouseName} id = ${item.catHouseId} link = ${item.streamLink?.length}"
                            )
                            if (item.isLiveBlock && !item.streamLink.isNullOrEmpty()) {
                                unExposureCatHouseIds[item.catHouseId] = item.streamLink
                            }
                        }
                    }
                    // extraParams carries the page being loaded, because currentPageIndex is
                    // updated only afterwards.
                    val petReportMap = HashMap<String, Any?>()
                    petReportMap["deviceId"] = deviceId
                    petReportMap["recTraceId"] = recTraceId
                    petReportMap["curPage"] = loadPageIndex
                    dataLoader.extraParams = petReportMap
                    if (append) {
                        for (item in data) {
                            if (item == null) {
                                continue
                            }
                            if (prefixMap.containsKey("visitPort")) {
                                val visitPort = prefixMap["visitPort"]
                                if (TextUtils.isEmpty(visitPort)) {
                                    item.visitPort = null
                                } else {
                                    item.visitPort = visitPort?.toInt()
                                }
                            } else {
                                item.visitPort = 1
                            }
                            // Items the loader declines to merge are skipped.
                            val merged = dataLoader.mergeRoomData(serviceKey, item, scope) ?: continue
                            list.add(merged)
                        }
                    } else {
                        // Without append the raw items are returned unmerged and blockRoomDataList
                        // is left alone; refreshAll's callback does the merge.
                        list.addAll(data)
                    }
                }
                if (list.isNotEmpty() && append) {
                    blockRoomDataList.addAll(list)
                }
                // Example: loadNextPage with currentPageIndex 2 loads 3 and, on success, sets
                // currentPageIndex to 3 and leaves currentPosition alone.
                if (loadPageIndex <= 1) {
                    setCurrentPageIndex(1)
                    currentPosition = 0
                } else {
                    setCurrentPageIndex(loadPageIndex)
                }
                // loadedPage and SUCCESS are set on the main thread right before the callback, so
                // loadingState stays LOADING until this post runs.
                runOnMain {
                    loadingState = PetLoadingState.SUCCESS
                    loadedPage = loadPageIndex
                    callback(PetLoadingState.SUCCESS, list)
                }
            } else {
                runOnMain {
                    loadingState = PetLoadingState.FAILED
                    callback(PetLoadingState.FAILED, emptyList())
                }
            }
        }
    }

    /**
     * Routes one socket message. Toasts and TV switch or welcome events for the entered block's
     * liveRoomId go straight to dataCallback. Reward and invite-share messages go to it whatever
     * block they name, and then go on to the checks below. liveFeed messages for the entered feed
     * from other users, and nearCatHouseTip, stop after their callback. Everything else must match
     * the entered block by type; then, on the main thread, it is applied to the cached model and
     * sent item by item with a sub data type.
     */
    override fun onNewMessage(rawMsg: BlockChatMessageItemData) {
        if (rawMsg.liveRoomId == currentBlockId) {
            if (rawMsg.sockettype == "commonToast") {
                // Forwarded on the calling thread. A toast is shown on main only for TV rooms with
                // liveRoomType 3, or for rooms whose fetchBlockType() is 0 with liveRoomType 1 or
                // 4, and toast errors are ignored.
                dataCallback?.invoke(PetRoomSubDataType.DATA_COMMON_TOAST, rawMsg)
                runOnMain {
                    try {
                        if (currentRoom?.isTVLiveRoom == true && rawMsg.liveRoomType == 3) {
                            ToastUtils.make().setGravity(Gravity.BOTTOM, 0, 300).setDurationIsLong(true)
                                .show(rawMsg.toastText)
                        } else if (currentRoom?.fetchBlockType() == 0 && (rawMsg.liveRoomType == 4 || rawMsg.liveRoomType == 1)) {
                            ToastUtils.make().setGravity(Gravity.BOTTOM, 0, 300).setDurationIsLong(true)
                                .show(rawMsg.toastText)
                        }
                    } catch (e: Throwable) {

                    }

                }
                return
            } else if (rawMsg.sockettype == "screeningRoomPreSwitch") {
                dataCallback?.invoke(
                    PetRoomSubDataType.SOCKET_TYPE_SCREENING_ROOM_PRE_SWITCH, rawMsg
                )
                return
            } else if (rawMsg.sockettype == "businessMessage" && rawMsg.businessType == 10 && rawMsg.messageType == 13) {
                dataCallback?.invoke(
                    PetRoomSubDataType.DATA_CHANGE_TV_WELCOME, rawMsg
                )
                return
            } else if (rawMsg.sockettype == "screeningRoomSwitch") {
                dataCallback?.invoke(
                    PetRoomSubDataType.SOCKET_TYPE_SCREENING_ROOM_SWITCH, rawMsg
                )
                return
            }
        }
        // These three go out whatever block they name and don't return, so the message still runs
        // through the checks below.
        if (rawMsg.sockettype == "feedReturnCoin") {
            dataCallback?.invoke(
                PetRoomSubDataType.DATA_TYPE_FEED_RETURN_COIN, rawMsg
            )
        } else if (rawMsg.modalName == "live_room_equity_share") {
            dataCallback?.invoke(
                PetRoomSubDataType.DATA_TYPE_INVITE_SHARE, rawMsg
            )
        } else if (rawMsg.modalName == "live_room_obtain_equity") {
            dataCallback?.invoke(
                PetRoomSubDataType.DATA_TYPE_OBTAIN_INVITE_SHARE, rawMsg
            )
        }
        if (currentBlockId == rawMsg.feedId && rawMsg.sockettype == "liveFeed") {
            EasyBikeLog.warn("BlockDataMainService ---> onNewMessage ---> currentBlockId :${currentBlockId}" + "   rawMsg.sockettype ${rawMsg.sockettype}")
            // The user's own liveFeed messages stop here without a callback.
            if (rawMsg.userId == userId) return
            dataCallback?.invoke(
                PetRoomSubDataType.DATA_CHANGE_VIDEO_PICTURE_SHARE, rawMsg
            )
            return
        } else if (rawMsg.sockettype == "nearCatHouseTip") {
            dataCallback?.invoke(
                PetRoomSubDataType.NEAR_HAS_CAT_HOUSE_TIP_TYPE, rawMsg
            )
            return
        }
        // By default the cache key is the message's catHouseId, and for types other than 6 and 7
        // it must equal currentBlockId. Type 6 matches currentRoom's catHouseId and type 7 the TV
        // room's liveRoomId, and both then read the cache under currentRoom's localBlockId.
        var modelCacheKey = rawMsg.catHouseId
        when (currentBlockType) {
            6 -> {
                if (currentRoom?.catHouseId != rawMsg.catHouseId) return
                modelCacheKey = currentRoom?.localBlockId ?: ""
            }
            7 -> {
                if (currentRoom?.tvDetail?.liveRoomId != rawMsg.liveRoomId) return
                modelCacheKey = currentRoom?.localBlockId ?: ""
            }
            else -> {
                if (currentBlockId != rawMsg.catHouseId) {
                    EasyBikeLog.debug(
                        TAG,
                        "onNewMessage id mismatch current =${rawMsg.message} $currentBlockId, catHouseId = ${rawMsg.catHouseId}, $serviceType, $dataCallback"
                    )
                    return
                }
            }
        }
        runOnMain {
            // A block without a cached model or data drops the message.
            val dataModel = dataLoader.getCachedModel(serviceKey, modelCacheKey)
            Log.d(
                "chat",
                "cathouse id = $dataModel ,modelCacheKey=$modelCacheKey--data = ${dataModel?.data}"
            )
            dataModel?.data?.apply {
                // New chat items are added to the room's messageList when it has one, so a later
                // loadChatMessages returns them.
                val tempMessageItems = messageList ?: arrayListOf()
                // A stream switch keeps the mock video details on the room. A room whose
                // streamIndex is 1, the value a successful fetch of index 0 leaves, also takes the
                // new url as its link.
                if (rawMsg.sockettype == "streamswitch") {
                    val callbackType = PetRoomSubDataType.DATA_CHANGE_MOCK_VIDEO_MSG
                    if (petMockVideoMessageData == null) {
                        petMockVideoMessageData = PetMockVideoMessageData()
                    }
                    petMockVideoMessageData?.apply {
                        url = rawMsg.url
                        catHouseId = rawMsg.catHouseId
                        index = rawMsg.index
                        urlType = rawMsg.urlType
                        triggerScene = rawMsg.triggerScene
                    }
                    if (1 == streamIndex) {
                        streamLink = rawMsg.url ?: ""
                        streamLinkType = rawMsg.urlType
                    }
                    dataCallback?.invoke(callbackType, rawMsg)
                } else {
                    // Each wrapped item maps to one sub data type. messageType 1 is checked before
                    // sockettype, and items matching no case are skipped without a callback.
                    val messages = ChatMessageCenter.wrapInList(rawMsg)
                    messages.forEach { item ->
                        if (item == null) {
                            return@forEach
                        }
                        val callbackType = when {
                            item.messageType == 1 -> {
                                if (item.isCombineMessage) {
                                    PetRoomSubDataType.USER_CHAT_DATA_COMBINE
                                } else {
                                    tempMessageItems.add(item)
                                    PetRoomSubDataType.USER_CHAT_DATA
                                }
                            }
                            item.sockettype == "message" -> {
                                if (item.isCombineMessage) {
                                    PetRoomSubDataType.USER_CHAT_DATA_COMBINE
                                } else {
                                    tempMessageItems.add(item)
                                    PetRoomSubDataType.USER_CHAT_DATA
                                }
                            }
                            item.sockettype == "onopen" -> {
                                // The online count from onopen and outCatHouse is kept on the
                                // room.
                                onlineMumberUpdateByTcp = item.onlineUser
                                PetRoomSubDataType.USER_ONOPEN
                            }
                            item.sockettype == "emptyPlatePrompt" -> {
                                PetRoomSubDataType.USER_EMPTYPLATE
                            }
                            item.sockettype == "outCatHouse" -> {
                                onlineMumberUpdateByTcp = item.onlineUser
                                PetRoomSubDataType.USER_OUTHOUSE
                            }
                            item.sockettype == "liveFeed" -> {
                                PetRoomSubDataType.DATA_CHANGE_VIDEO_PICTURE_SHARE
                            }
                            item.sockettype == "subscribeCatHouseTip" -> {
                                PetRoomSubDataType.DATA_CHANGE_SUBSCRIBE_CATHOUSE_TIP
                            }
                            item.sockettype == "businessMessage" -> {
                                PetRoomSubDataType.DATA_CHANGE_DATA_BUSINESS_MESSAGE
                            }
                            item.sockettype == "modal" -> {
                                PetRoomSubDataType.DATA_CHANGE_DATA_MAN_MODAL
                            }
                            item.sockettype == "giftMessage" -> {
                                PetRoomSubDataType.DATA_CHANGE_GIFT_MESSAGE
                            }
                            item.sockettype == "repetitionFeedMessage" -> {
                                PetRoomSubDataType.DATA_CHANGE_REPETITION_FEED_MESSAGE
                            }
                            item.sockettype == "intimacyMessage" -> {
                                PetRoomSubDataType.DATA_CHANGE_INTIMACY_MESSAGE
                            }
                            item.sockettype == "hitGiftMessage" -> {
                                tempMessageItems.add(item)
                                PetRoomSubDataType.USER_CHAT_DATA
                            }
                            item.sockettype == "liveRoom" -> {
                                PetRoomSubDataType.DATA_CHANGE_GUARD_LIVE_MESSAGE
                            }
                            item.sockettype == "rewardCount" -> {
                                val type = PetRoomSubDataType.DATA_CHANGE_REWARD_COUNT_MESSAGE
                                EasyBikeLog.debug(
                                    "chat",
                                    "tcp new message callback 2 ui = ${item.message}" +
                                        ", nick name ${item.nickname}, isCombine = ${item.isCombineMessage} ," +
                                        "type = $type"
                                )
                                type
                            }
                            item.sockettype == "trapLockResult" -> {
                                PetRoomSubDataType.DATA_CHANGE_TRAP_LOCK_MESSAGE
                            }
                            item.sockettype == "ecommercelLive" -> {
                                PetRoomSubDataType.DATA_TYPE_ECLIVE_MESSAGE
                            }
                            else -> {
                                return@forEach
                            }
                        }
                        dataCallback?.invoke(callbackType, item)
                    }
                }
            }
        }
    }

    /**
     * Only raises the cached count locally, with no request: a cached block with a cat house
     * detail reports the new count, one without reports 0, and an uncached block gets no callback.
     */
    override fun increaseSubscribeCount(houseID: String, callback: (Boolean, Int) -> Unit) {
        val model = dataLoader.getCachedModel(serviceKey, houseID)
        model?.data?.apply {
            var subCount = 0
            catHouseDetail?.let {
                it.subscribeCount++
                subCount = it.subscribeCount
            }
            runOnMain { callback(true, subCount) }
        }
    }

    /**
     * Looks the room up by liveRoomId and requests its stored streamIndex with source 1. On
     * success it stores the link and advances streamIndex by one, so index 2 is asked and 3 is
     * left. An uncached room gets no callback.
     */
    override fun fetchStreamLink(
        liveRoomId: String,
        linkType: Int?,
        callback: (Boolean, PetStreamLinkV2Data?) -> Unit
    ) {
        val model = dataLoader.getCachedModel(serviceKey, liveRoomId)
        model?.data?.let { roomData ->
            val index = roomData.streamIndex
            scope.launch {
                val result = liveFeedService.fetchCatHouseStreamLinkV2(
                    CatHouseStreamLinkRequestV2(liveRoomId, index, userId, 1, roomData.angleOfView)
                ).awaitHiResponse()
                if (result.checkResponseSuccess()) {
                    roomData.streamLink = result.data?.streamLink ?: ""
                    roomData.streamIndex = index + 1
                    runOnMain { callback(true, result.data) }
                } else {
                    runOnMain { callback(false, null) }
                }
            }
        }
    }

    /**
     * Same as fetchStreamLink, but keyed by houseID, requesting for the room's catHouseId with
     * linkType (default 1), and also storing streamLinkType.
     */
    override fun fetchNextStreamLink(
        houseID: String,
        linkType: Int?,
        callback: (Boolean, PetStreamLinkV2Data?) -> Unit
    ) {
        val model = dataLoader.getCachedModel(serviceKey, houseID)
        model?.data?.let { roomData ->
            val index = roomData.streamIndex
            scope.launch {
                val result = liveFeedService.fetchCatHouseStreamLinkV2(
                    CatHouseStreamLinkRequestV2(roomData.catHouseId, index, userId, linkType ?: 1, roomData.angleOfView)
                ).awaitHiResponse()
                if (result.checkResponseSuccess()) {
                    roomData.streamLink = result.data?.streamLink ?: ""
                    roomData.streamLinkType = result.data?.streamLinkType
                    roomData.streamIndex = index + 1
                    runOnMain { callback(true, result.data) }
                } else {
                    runOnMain { callback(false, null) }
                }
            }
        }
    }

    /**
     * Saves the choice in preferences and marks every cached type 1 model muted or unmuted with
     * state 4, which makes enterCachedRoom post that model at once on the next entry. The server
     * call follows, and the callback gets the raw response whether or not it succeeded.
     */
    override fun setAudioMuted(mute: Boolean, callback: (Any) -> Unit) {
        SharedPrefs.getDefault(appContext).putBoolean("pet_live_audio_mute_key", mute)
        dataLoader.getServiceCache(serviceKey)?.entries?.forEach {
            if (it.value.blockType == 1) {
                it.value?.data?.catHouseDetail?.liteInfo?.isMuted = mute
                it.value.state = 4
            }
        }
        scope.launch {
            val catHouseAudioMuteRequest = CatHouseAudioMuteRequest()
            catHouseAudioMuteRequest.mute = mute
            val result = liveFeedService.fetchCatHouseAudioMute(catHouseAudioMuteRequest).awaitHiResponse()
            result.checkResponseSuccess()
            runOnMain { callback(result) }
        }
    }

    /**
     * Only for cached blocks. On success the detail's isSubscribe becomes true when the reply data
     * is 1, and the callback gets the data (0 when null); on failure it gets the response code.
     */
    override fun subscribeCatHouse(houseID: String, callback: (Any) -> Unit) {
        val roomModel = dataLoader.getCachedModel(serviceKey, houseID)
        roomModel?.let {
            scope.launch {
                val subscribeResult = liveFeedService.fetchCatHouseSubscribe(
                    CatHouseSubscribeRequest().apply {
                        cathouseid = houseID
                    }
                ).awaitHiResponse()
                if (subscribeResult.checkResponseSuccess()) {
                    roomModel.data?.catHouseDetail?.isSubscribe = subscribeResult.data == 1
                    runOnMain { callback(subscribeResult.data ?: 0) }
                } else {
                    runOnMain { callback(subscribeResult.code) }
                }
            }
        }
    }

    override fun checkLogin(houseID: String, callback: (Int) -> Unit) {
        if (accountService?.isLogin() == true) {
            callback(1)
        } else {
            appContext?.let { accountService?.startLogin(it) }
        }
    }

    /**
     * Only for cached blocks. On success stockFoodsFlag becomes 0 and the callback gets the
     * response; on failure nothing is called.
     */
    override fun closeStockFood(houseID: String, callback: (Any) -> Unit) {
        val roomModel = dataLoader.getCachedModel(serviceKey, houseID)
        roomModel?.let {
            scope.launch {
                val stockFoodResult = liveFeedService.closePetStockFood(
                    PetCloseStockFoodRequest().apply {
                        catHouseId = houseID
                        userId = this@BlockDataService.userId
                    }
                ).awaitHiResponse()
                if (stockFoodResult.checkResponseSuccess()) {
                    roomModel.data?.catHouseDetail?.liteInfo?.stockFoodsFlag = 0
                    runOnMain { callback(stockFoodResult) }
                }
            }
        }
    }

    /**
     * Without appContext or mediaInfo it answers false at once, on the caller's thread. An empty
     * catHouseId becomes the entered block's id. When mediaInfo.url names an existing local file,
     * the file is uploaded under "livevideo" and the message is sent with the uploaded path as url
     * and type 2; otherwise the request is sent unchanged.
     */
    override fun sendCatHouseMessage(
        request: CatHouseSendMessageRequest,
        callback: (Boolean, PetCatHouseSendMessageResponse?) -> Unit
    ) {
        if (appContext == null || request.mediaInfo == null) {
            callback(false, null)
            return
        }
        var file: File? = null
        if (!request.mediaInfo!!.url.isNullOrEmpty()) {
            file = File(request.mediaInfo!!.url)
        }
        if (TextUtils.isEmpty(request.catHouseId)) {
            request.catHouseId = currentBlockId
        }
        request.userId = userId
        request.deviceId = deviceId
        if (null == file || !file.exists()) {
            sendMessageDirect(request, callback)
        } else {
            FileUploader.uploadFileWithSuffix(
                appContext!!,
                "livevideo",
                file.path,
                object : UploadStateListener {
                    override fun onUploadProgress(currentSize: Long, totalSize: Long, progress: Int) {
                    }

                    override fun uploadFailure(e: Exception) {
                        runOnMain { callback(false, null) }
                    }

                    override fun asyncTaskLaunched(task: OSSAsyncTask<PutObjectResult>?) {
                    }

                    override fun uploadSuccess(path: String) {
                        request.mediaInfo?.url = path
                        request.mediaInfo?.type = 2
                        sendMessageDirect(request, callback)
                    }
                }
            )
        }
    }

    /**
     * Picks the file to upload from voicePath when set, else imgPath, since the voice check runs
     * second. After upload under "liveimg", an image path replaces imgPath and also mediaInfo's
     * url when its type is 1, or its cover otherwise; a voice path replaces voicePath. No file, or
     * a missing one, sends the request as is. Unlike sendCatHouseMessage, catHouseId isn't filled
     * in here.
     */
    override fun uploadAndSendImage(
        request: CatHouseSendMessageRequest,
        callback: (Boolean, PetCatHouseSendMessageResponse?) -> Unit
    ) {
        if (appContext == null) {
            callback(false, null)
            return
        }
        var file: File? = null
        var isImage = false
        if (!request.imgPath.isNullOrEmpty()) {
            file = File(request.imgPath)
            isImage = true
        }
        if (!request.voicePath.isNullOrEmpty()) {
            file = File(request.voicePath)
            isImage = false
        }
        request.userId = userId
        request.deviceId = deviceId
        if (null == file || !file.exists()) {
            sendMessageDirect(request, callback)
        } else {
            FileUploader.uploadFileWithSuffix(
                appContext!!,
                "liveimg",
                file.path,
                object : UploadStateListener {
                    override fun onUploadProgress(currentSize: Long, totalSize: Long, progress: Int) {
                    }

                    override fun uploadFailure(e: Exception) {
                        runOnMain { callback(false, null) }
                    }

                    override fun asyncTaskLaunched(task: OSSAsyncTask<PutObjectResult>?) {
                    }

                    override fun uploadSuccess(path: String) {
                        if (isImage) {
                            request.imgPath = path
                            request.mediaInfo?.apply {
                                if (type == 1) {
                                    url = path
                                } else {
                                    cover = path
                                }
                            }
                        } else {
                            request.voicePath = path

                        }
                        sendMessageDirect(request, callback)
                    }
                }
            )

        }
    }

    /**
     * Queues the send on RoomEventSender, keyed by catHouseId and the request type, then sends on
     * scope. The callback gets the check result and data, or false with null on an exception.
     */
    private fun sendMessageDirect(
        data: CatHouseSendMessageRequest,
        callback: (Boolean, PetCatHouseSendMessageResponse?) -> Unit
    ) {
        RoomEventSender.instance.dispatchRoomAction(
            data.catHouseId,
            data.type
        ) {
            scope.launch {
                try {
                    val result = liveFeedService.sendCatHouseMessage(data).awaitHiResponse()
                    runOnMain { callback(result.checkResponseSuccess(), result.data) }
                } catch (throwable: Exception) {
                    runOnMain { callback(false, null) }
                }
            }
        }
    }

    /**
     * Sends and ignores both the reply and any exception.
     */
    override fun reportGeneral(request: PetGeneralReportRequest, callback: (Boolean) -> Unit) {
        scope.launch {
            try {
                liveFeedService.reportGeneral(request).awaitHiResponse()
            } catch (throwable: Exception) {
            }
        }
    }

    /**
     * An exception gives no callback; otherwise the check result and data are posted to the main
     * thread.
     */
    override fun fetchAnchorGift(
        request: BlockAnchorGiftDataRequest,
        callback: (Boolean, LiveGiftTcpData?) -> Unit
    ) {
        scope.launch {
            try {
                val result = liveFeedService.fetchBlockAnchorGiftData(request).awaitHiResponse()
                runOnMain { callback(result.checkResponseSuccess(), result.data) }
            } catch (throwable: Exception) {
            }
        }
    }

    /**
     * Same handling as fetchAnchorGift.
     */
    override fun fetchAnchorLiveDetail(
        request: BlockAnchorLiveDetailDataRequest,
        callback: (Boolean, BlockAnchorLiveDetailResponse?) -> Unit
    ) {
        scope.launch {
            try {
                val result = liveFeedService.fetchBlockAnchorLiveDetailData(request).awaitHiResponse()
                runOnMain { callback(result.checkResponseSuccess(), result.data) }
            } catch (throwable: Exception) {
            }
        }
    }

    /**
     * Sends and ignores both the reply and any exception, like reportGeneral.
     */
    override fun reportFlow(
        request: PetGeneralFlowReportRequest,
        callback: (Boolean) -> Unit
    ) {
        scope.launch {
            try {
                liveFeedService.reportGeneralFlow(request).awaitHiResponse()
            } catch (throwable: Exception) {
            }
        }
    }

    /**
     * Sends the leave message (code 5) for one block through RoomEventSender; an empty blockId
     * does nothing. Types 1 and 6 send a cat house message with catHouseID, unless check is true
     * and blockId is the entered block. Types 2 and 3 send a picture or video leave keyed and
     * identified by id, not blockId. Type 7 sends a TV leave with blockId, and other types send
     * nothing.
     */
    override fun leaveBlock(
        blockId: String?,
        catHouseID: String?,
        blockType: Int,
        check: Boolean,
        id: String?
    ) {
        EasyBikeLog.debug("分享优化", "离开房间-enterHouseID-${blockId}--blockType:-${blockType}--id:${id}")
        if (blockId.isNullOrEmpty()) {
            return
        }
        EasyBikeLog.debug(
            TAG, "leaveBlock $blockId, current = $currentBlockId, checksame = $check"
        )
        when (blockType) {
            1, 6 -> {
                // Example: leaving "A" while currentBlockId is "B" sends; leaving "A" while it is
                // "A" sends only when check is false.
                if (!check || blockId != currentBlockId) {
                    RoomEventSender.instance.dispatchRoomAction(blockId, 5) {
                        try {
                            val request = CatHouseSendMessageRequest(blockType, catHouseID ?: "", 5)
                            request.userId = userId
                            request.deviceId = deviceId
                            val result = liveFeedService.sendCatHouseMessage(request).execute()
                            EasyBikeLog.debug(
                                TAG,
                                "sendEnterCatHouseMessage leave block room success = $catHouseID, ${result.isSuccessful}"
                            )
                        } catch (throwable: Exception) {
                        }
                    }
                }
            }
            2, 3 -> {
                RoomEventSender.instance.dispatchRoomAction(id, 5) {
                    try {
                        val request = PetFlowPictureVideoEnterRequest()
                        request.type = 5
                        request.businessId = id
                        request.streamType = blockType
                        request.userId = userId
                        request.deviceId = deviceId
                        EasyBikeLog.debug(
                            "分享优化"
                            , "离开直播间参数：${JSON.toJSONString(request)}"
                        )
                        val result = liveFeedService.enterPetFlowPictureVideo(request).execute()
                        EasyBikeLog.debug(
                            TAG,
                            "sendEnterCatHouseMessage leave block room success = $catHouseID, ${result.isSuccessful}"
                        )
                    } catch (throwable: Exception) {
                    }

                }
            }
            7 -> {
                RoomEventSender.instance.dispatchRoomAction(
                    blockId,
                    5
                ) {
                    try {
                        val request = BlockTVLevelRoomRequest()
                        request.liveRoomId = blockId ?: ""
                        request.userId = userId
                        request.deviceId = deviceId
                        EasyBikeLog.debug(
                            "分享优化"
                            , "离开直播间参数：${JSON.toJSONString(request)}"
                        )
                        val result = liveFeedService.fetchBlockTVLevelRoom(request).execute()
                        EasyBikeLog.debug(
                            TAG,
                            "sendEnterCatHouseMessage leave block room success = $catHouseID, ${result.isSuccessful}"
                        )
                    } catch (throwable: Exception) {
                    }

                }
            }
        }
    }

    private fun onRoomLeft(preRoom: BlockRoomData?) {

    }

    override fun getServiceName(): String {
        return "block service"
    }

    /**
     * Must run before loads and uploads that need appContext. It starts RoomEventSender, keeps the
     * application context rather than the one passed in, registers chat with it and reads the
     * session.
     */
    override fun initEntry(context: Context) {
        EasyBikeLog.debug(TAG, "init data service = $context")
        RoomEventSender.instance.start()
        appContext = context.applicationContext
        chatManager.register(appContext!!)
        initSession(appContext!!)
    }

    // Handles the "sendMessage" and "userReport" router actions.
    override fun routerInService(action: String?, params: Map<String, Any?>?, callback: IPetRequestCallback?) {
        // params become the request class through a JSON round trip; null params end the coroutine
        // with no callback, and unknown actions are ignored. sendMessage adds userId and deviceId,
        // while userReport sends the params as given. Both run on GlobalScope and call the
        // callback on that worker thread, not on main.
        action ?: return
        when (action) {
            "sendMessage" -> {
                GlobalScope.launch {
                    try {
                        val request = JSON.parseObject(JSON.toJSONString(params ?: return@launch), CatHouseSendMessageRequest::class.java)
                        request.userId = userId
                        request.deviceId = deviceId
                        val result = liveFeedService.sendCatHouseMessage(request).awaitHiResponse()
                        callback?.requestCallback(action, if (result.checkResponseSuccess()) PetServiceResult.SUCCESS else PetServiceResult.FAILED, null)
                    } catch (throwable: Exception) {
                        callback?.requestCallback(action, PetServiceResult.FAILED, null)
                    }
                }
            }
            "userReport" -> {
                GlobalScope.launch {
                    try {
                        val request = JSON.parseObject(JSON.toJSONString(params ?: return@launch), PetGeneralReportRequest::class.java)
                        val result = liveFeedService.reportGeneral(request).awaitHiResponse()
                        callback?.requestCallback(action, if (result.checkResponseSuccess()) PetServiceResult.SUCCESS else PetServiceResult.FAILED, null)
                    } catch (throwable: Exception) {
                        callback?.requestCallback(action, PetServiceResult.FAILED, null)
                    }
                }
            }

        }

    }

    /**
     * Runs on GlobalScope, but the answer is posted through runOnMain, which is dropped once scope
     * is cancelled.
     */
    override fun sendGiftMessage(petLiveGiftSendMsgRequest: PetLiveGiftSendMsgRequest, callback: ((Any) -> Unit)?) {
        GlobalScope.launch {
            val result = liveFeedService.sendPetLiveGiftMsg(petLiveGiftSendMsgRequest).awaitHiResponse()
            runOnMain { callback?.invoke(result) }
        }
    }

    /**
     * Same pattern as sendGiftMessage, passing the check result, the message and the data.
     */
    override fun createOpenLive(request: PetOpenLiveCreateRequest, callback: (Boolean, String?, PetOpenLiveCreateResponse?) -> Unit) {
        GlobalScope.launch {
            val result = liveFeedService.createPetOpenLive(request).awaitHiResponse()
            runOnMain { callback(result.checkResponseSuccess(), result.msg, result.data) }
        }
    }

    /**
     * Same pattern as createOpenLive.
     */
    override fun enterUserLive(request: PetUserLiveEnterRequest, callback: (Boolean, String?, PetUserLiveData?) -> Unit) {
        GlobalScope.launch {
            val result = liveFeedService.enterPetUserLive(request).awaitHiResponse()
            runOnMain { callback(result.checkResponseSuccess(), result.msg, result.data) }
        }
    }

    /**
     * Like createOpenLive, but an exception answers false with nulls.
     */
    override fun closeUserLive(request: PetUserLiveCloseRequest, callback: (Boolean, String?, PetUserLiveCloseResponse?) -> Unit) {
        GlobalScope.launch {
            try {
                val result = liveFeedService.closePetUserLive(request).awaitHiResponse()
                runOnMain { callback(result.checkResponseSuccess(), result.msg, result.data) }
            } catch (throwable: Exception) {
                runOnMain { callback(false, null, null) }
            }
        }
    }

    /**
     * blockNotifyMap lives in the companion, so every instance's pending-change flag sits in one
     * map keyed by serviceKey.
     */
    companion object {
        internal val TAG = "DataService"
        private var blockNotifyMap = hashMapOf<String, Boolean>()
        val tag: String
            get() = TAG

        /**
         * Marks every registered service as facing a block change; each clears only its own flag
         * when it next enters a block. With services A and B, a call sets both true, and a later
         * enterBlock on A sets only A back to false.
         */
        fun notifyBlockRoomWillChange(from: String?) {
            blockNotifyMap.keys.forEach {
                blockNotifyMap[it] = true
            }
            EasyBikeLog.debug(tag, "goto- notifyBlockRoomWillChange from = $from")
        }

        /**
         * Unknown keys count as false.
         */
        fun isBlockWillChanged(key: String): Boolean {
            return blockNotifyMap[key] ?: false
        }

        /** Tells the room's multi-grab mission views to start or stop: a local broadcast "PET_MULTI_ROB_MISSION" with the action. */
        fun sendMultiRobMissionMsg(action: String) {
            // Does nothing while AppConfig has no context.
            val context = AppConfig.appContext ?: return
            LocalBroadcastManager.getInstance(context)
                .sendBroadcast(Intent("PET_MULTI_ROB_MISSION").putExtra("action", action))
        }
    }
}

/**
 * A feed's data service: pages of blocks, the entered block, its stream links, messages and
 * reports.
 */
interface IBlockDataService {

    fun initEntry(context: Context)

    fun getServiceName(): String

    fun initSession(context: Context)

    fun setRecommendTagId(tagId: String?)

    fun loadBlockData(context: Context, callback: (PetLoadingState, List<BlockRoomData>) -> Unit)

    fun loadBlockDataWithPrefix(
        context: Context,
        map: HashMap<String, String>,
        petReportMap: HashMap<String, Any>?,
        callback: (PetLoadingState, List<BlockRoomData>) -> Unit
    )

    /**
     * Implementations may hand out their own list, which later loads change.
     */
    fun getBlockRoomDataList(): List<BlockRoomData>

    fun clearBlockData(context: Context)

    fun goToPosition(position: Int): GoPositionStatus

    fun loadNextPage(prefixMap: HashMap<String, String>, callback: (PetLoadingState, List<BlockRoomData>) -> Unit)

    fun getCurrentPageIndex(): Int

    fun getCurrentPosition(): Int

    fun refreshAll(
        prefixMap: HashMap<String, String>?,
        petReportMap: HashMap<String, Any>?,
        callback: (PetLoadingState, List<BlockRoomData>) -> Unit
    )

    fun refreshAll(callback: (PetLoadingState, List<BlockRoomData>) -> Unit)

    fun refreshRoom(room: BlockRoomData?, delayTime: Int, callback: (PetLoadingState, BlockRoomData) -> Unit)

    fun loadLiveStream(room: BlockRoomData?, linkType: Int?, callback: ((Boolean, String, String, Int) -> Unit)?)

    fun requestMockFeed(houseID: String, mockFeed: Int?, callback: ((Any) -> Unit)?)

    fun setRecTrace(recTraceId: String?, recSource: String?)

    fun setLandingMode(landing: Boolean)

    fun getLoadingState(): PetLoadingState

    fun setInterruptBlockList(interruptBlockList: Boolean)

    fun cancelPreFeed(houseID: String, callback: ((Any) -> Unit)?)

    fun giveGift(petLiveGiveGiftRequest: PetLiveGiveGiftRequest, callback: (Any) -> Unit)

    /**
     * The callback receives the entered block's updates until the next entry replaces it.
     */
    fun enterBlock(roomData: BlockRoomData?, callback: ((PetRoomSubDataType, Any?) -> Unit)?)

    fun enterBlockAt(pos: Int, callback: ((PetRoomSubDataType, Any?) -> Unit)?)

    fun reportWatched(id: String, type: Int, advertType: Int, streamType: Int, templateKey: String?)

    fun onDestroy()

    fun onStop()

    fun loadChatMessages(room: BlockRoomData?, callback: (PetLoadingState, List<BlockChatMessageItemData>) -> Unit)

    fun fetchMessageDetail(msgId: String, callback: (PetLoadingState, BlockChatMessageItemData?) -> Unit)

    fun increaseSubscribeCount(houseID: String, callback: (Boolean, Int) -> Unit)

    fun fetchStreamLink(liveRoomId: String, linkType: Int?, callback: (Boolean, PetStreamLinkV2Data?) -> Unit)

    fun fetchNextStreamLink(houseID: String, linkType: Int?, callback: (Boolean, PetStreamLinkV2Data?) -> Unit)

    fun setAudioMuted(mute: Boolean, callback: (Any) -> Unit)

    fun subscribeCatHouse(houseID: String, callback: (Any) -> Unit)

    /** Answers 1 when signed in; otherwise opens the sign-in page and answers nothing. */
    fun checkLogin(houseID: String, callback: (Int) -> Unit)

    fun closeStockFood(houseID: String, callback: (Any) -> Unit)

    fun sendCatHouseMessage(request: CatHouseSendMessageRequest, callback: (Boolean, PetCatHouseSendMessageResponse?) -> Unit)

    fun uploadAndSendImage(request: CatHouseSendMessageRequest, callback: (Boolean, PetCatHouseSendMessageResponse?) -> Unit)

    fun reportGeneral(request: PetGeneralReportRequest, callback: (Boolean) -> Unit)

    fun fetchAnchorGift(request: BlockAnchorGiftDataRequest, callback: (Boolean, LiveGiftTcpData?) -> Unit)

    fun fetchAnchorLiveDetail(request: BlockAnchorLiveDetailDataRequest, callback: (Boolean, BlockAnchorLiveDetailResponse?) -> Unit)

    fun reportFlow(request: PetGeneralFlowReportRequest, callback: (Boolean) -> Unit)

    /**
     * id is read only for block types 2 and 3.
     */
    fun leaveBlock(blockId: String?, catHouseID: String?, blockType: Int, check: Boolean, id: String? = null)

    fun sendGiftMessage(petLiveGiftSendMsgRequest: PetLiveGiftSendMsgRequest, callback: ((Any) -> Unit)?)

    fun createOpenLive(request: PetOpenLiveCreateRequest, callback: (Boolean, String?, PetOpenLiveCreateResponse?) -> Unit)

    fun enterUserLive(request: PetUserLiveEnterRequest, callback: (Boolean, String?, PetUserLiveData?) -> Unit)

    fun closeUserLive(request: PetUserLiveCloseRequest, callback: (Boolean, String?, PetUserLiveCloseResponse?) -> Unit)
}
