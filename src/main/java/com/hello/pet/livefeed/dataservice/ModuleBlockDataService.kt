/*
 * Keeps a module's blocks and the data loaders that fill them. makeFullService mounts the service
 * and makes one empty BlockRoomData per cache model, keyed by blockId; registerBlock then creates
 * and starts that block's loaders, and a registration that arrives before makeFullService is
 * parked and replayed by it. Each loader reports through DataLoaderCallback, which, on the main
 * thread, stores the loaded object on the block's BlockRoomData by its runtime type and tells the
 * block's callback. The class also sends module requests for funding, user live and chat, and
 * PetContainerService forwards its interface to one lazily created instance.
 */
package com.hello.pet.livefeed.dataservice

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.hello.pet.livefeed.base.PetLoadingState
import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.dataservice.chat.ChatMessageCenter
import com.hello.pet.livefeed.dataservice.dataloader.core.AbstractBlockDataLoader
import com.hello.pet.livefeed.dataservice.dataloader.core.IDataLoaderCallback
import com.hello.pet.livefeed.dataservice.model.BlockCacheModel
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.dataservice.model.CatHouseDetail
import com.hello.pet.livefeed.dataservice.model.PetBlockApplyCatHeroDetail
import com.hello.pet.livefeed.dataservice.model.PetECBlockInfo
import com.hello.pet.livefeed.dataservice.model.PetRecommendCatHouseData
import com.hello.pet.livefeed.dataservice.model.PetUserFundingDetail
import com.hello.pet.livefeed.dataservice.model.PetUserLiveData
import com.hello.pet.livefeed.dataservice.model.UserFeedDynamicData
import com.hello.pet.livefeed.repo.request.CatHouseSendMessageRequest
import com.hello.pet.livefeed.repo.response.PetCatHouseSendMessageResponse
import com.hello.pet.livefeed.repo.response.PetRecCreatorInfoResp
import com.hello.pet.livefeed.repo.response.PetUserLiveCloseResponse
import com.hello.pet.support.ubt.PetLiveMsgSendUbt
import com.cytavel.magiccube.utils.ThreadUtils
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.ui.widget.HMUIToast
import kotlinx.coroutines.coroutineScope
import retrofit2.Response
import java.io.File

/**
 * module内的数据服务类，负责具体每个block数据的加载
 */
class BlockDataService constructor(var dataCallback: IBlockDataCallback?) : BaseService() {

    /**
     * Cat house id to link, filled by callbacks from createUnExposureCallback and read through
     * getUnExposureCatHouseIds, which returns this map itself.
     */
    private var unExposureCatHouseIds: MutableMap<String, String> = mutableMapOf()

    /**
     * These getters read the host through dataCallback; with a null callback, as
     * PetContainerService creates, they give null or false.
     */
    private fun isAutoMute(): Boolean {
        return dataCallback?.isAutoMute() ?: false
    }

    private fun getPetId(): String? {
        return dataCallback?.getMyPetInfo()?.petId
    }

    private fun getModuleId(): String? {
        return dataCallback?.getModuleId()
    }

    private fun getMyCardId(): String? {
        return dataCallback?.getMyPetInfo()?.cardId
    }

    /**
     * The page id is the tag.
     */
    private fun getPageId(): String? {
        return getTag()
    }

    private fun getUser(): User? {
        return dataCallback?.getMyPetInfo()?.userinfo
    }

    private fun getPageParams(): MutableMap<String, Any?>? {
        return dataCallback?.getPageParams()
    }

    private fun getTag(): String? {
        return dataCallback?.getTag()
    }

    private fun isDebug(): Boolean {
        return dataCallback?.isDebug() ?: false
    }

    private fun isDev(): Boolean {
        return dataCallback?.isDev() ?: false
    }

    private var onBlockEventListener: OnBlockEventListener? = null

    /**
     * blockId to the block's BlockRoomData; null until makeFullService, and registerBlock parks
     * blocks while it is null or empty.
     */
    private var allBlocks: MutableMap<String, BlockRoomData>? = null
    /**
     * blockId to the loader created for it; an entry here means the block is registered, and a
     * second registerBlock returns early.
     */
    private var blockLoaders: MutableMap<String, AbstractBlockDataLoader<*>>? = null
    /**
     * Registrations that came before any block existed, waiting for makeFullService.
     */
    private var unregisterBlocks: MutableList<BlockLoadingModel>? = null

    /**
     * 完整服务，模块层面在mount之前调用
     */
    fun makeFullService(context: Context?,
                        moduleCode: String,
                        blockModels: List<BlockCacheModel>,
                        onBlockEventListener: OnBlockEventListener) {
        // Mounts first, then rebuilds allBlocks from blockModels, each entry copying blockId and
        // templateKey, and installs a listener on each model. Parked registrations are replayed
        // last, once allBlocks exists; the list is copied and cleared before the replay because
        // registerBlock edits it.
        super.mount(context, moduleCode)
        allBlocks = mutableMapOf()
        onBlockEventListener.run {
            this@BlockDataService.onBlockEventListener = onBlockEventListener
        }
        blockModels.forEach {
            allBlocks!![it.blockId] = BlockRoomData().apply {
                blockId = it.blockId
                templateKey = it.templateKey

                // When the model reports it is initialised, its enableUpdateToOut is copied onto
                // this BlockRoomData.
                it.blockModelListener = object : BlockCacheModel.OnBlockModelInited {
                    override fun init(model: BlockCacheModel) {
                        enableUpdateToOut = model.enableUpdateToOut
                    }
                }
            }
        }
        val parked = unregisterBlocks?.toList()
        unregisterBlocks?.clear()
        parked?.forEach { registerBlock(context, it) }
    }

    /**
     * 注册一个block load，block层面在mount之后调用
     */
    fun registerBlock(context: Context?, block: BlockLoadingModel) {
        // Ignores an empty blockId and a block that already has a loader. The cat-house top block
        // remounts the service for its page first. With no blocks yet, the registration is parked;
        // with blocks but none for this id, it is dropped. Otherwise the factory's loaders for the
        // id are each started with a DataLoaderCallback bound to this block's BlockRoomData, and
        // the top cat-house live keys are told they appeared.
        if (blockLoaders.isNullOrEmpty()) {
            blockLoaders = mutableMapOf()
        }

        if (unregisterBlocks.isNullOrEmpty()) {
            unregisterBlocks = mutableListOf()
        }

        val blockId = block.blockId
        if (TextUtils.isEmpty(blockId)) {
            return
        }

        if (blockLoaders!![blockId] != null) {
            return
        }

        if (blockId == BlockCatHouse.CAT_HOUSE_TOP) {
            initCatHouse()
        }

        if (allBlocks.isNullOrEmpty()) {
            unregisterBlocks?.add(block)
            return
        }

        val model = allBlocks!![blockId]
        if (model != null) {
            val loader = BlockDataLoaderFactory(context ?: getAppContext())
                    .createDataLoader(block.serviceKey, block.blockId)?.also { dataLoader ->
                        dataLoader.getList()?.forEach {
                            dataLoader.start(it, DataLoaderCallback(null, this@BlockDataService, block.callback, model),
                                    AbstractBlockDataLoader.DEFAULT_INDEX_ORDER_1)

                            if (it.key == IBlockDataLoaderKey.KEY_BLOCK_TOP_CAT_HOUSE_LIVE ||
                                it.key == IBlockDataLoaderKey.KEY_BLOCK_TOP_CAT_HOUSE_LIVE_RESTORE) {
                                it.notifyAppear()
                            }
                        }
                    }
            blockLoaders?.run {
                if (loader != null) {
                    put(blockId, loader)
                }
            }
            // Also removes a parked copy of this registration.
            unregisterBlocks?.remove(block)
        }
    }

    /**
     * 取消注册一个block load，比如banner滑动时，不在可视区域前，block层面可以先取消注册不显示的block
     */
    fun unRegisterBlock(blockId: String) {
        // A registered block only loses its loader, which is stopped, and keeps its BlockRoomData.
        // An unregistered one loses its BlockRoomData, so a later registerBlock for it is dropped
        // unless makeFullService runs again.
        val loader = blockLoaders?.remove(blockId)
        if (loader != null) {
            loader.stop()
            return
        }

        allBlocks?.remove(blockId)
        Log.d(getTag(), "unRegister block id = $blockId")
    }

    /**
     * 析构
     */
    override fun destroy() {
        // Stops every loader before the base destroy; the log reads the serviceKey of each
        // loader's first list entry.
        blockLoaders?.forEach { (_, loader) ->
            loader.stop()
            Log.d(getTag(), "block loader destroy ${loader.getList()?.get(0)?.serviceKey}")
        }
        super.destroy()
    }

    /**
     * 不自动获取block数据模式,比如TT场景使用
     */
    suspend fun mountAndGetAllBlockData(context: Context?, blockModels: List<BlockCacheModel>,
                                        moduleId: String)
            : MutableList<BlockRoomData>? =
            coroutineScope {
                // Mounts and returns BlockRoomData objects in LOADING state right away, one per
                // model that canAddBlock accepts, each copying the model's fields. Each block gets
                // a loader whose wrapper for the key's sub data type is asked to load; the
                // cat-house top block remounts for its page and uses the CAT_HALL_LIVE service
                // key. No DataLoaderCallback is attached here.
                super.mount(context, moduleId)

                val result = mutableListOf<BlockRoomData>()

                blockModels.forEach {
                    if (!canAddBlock(it.blockId)) {
                        return@forEach
                    }

                    val loaderKey = BlockDataLoaderKey(it.blockId, "", "")
                    result.add(
                            BlockRoomData().apply {
                                blockId = it.blockId
                                templateKey = it.templateKey
                                positionName = it.positionName
                                associationId = it.associationId
                                videoId = (it.data as? BlockVideoCacheModel)?.videoId
                                associationType = it.associationType
                                duration = it.duration
                                loadingState = PetLoadingState.LOADING

                                when (it.blockId) {
                                    BlockCatHouse.CAT_HOUSE_TOP -> {
                                        initCatHouse()
                                        loaderKey.serviceKey = BlockServiceKey.CAT_HALL_LIVE
                                    }
                                }

                                BlockDataLoaderFactory(context ?: getAppContext())
                                        .createDataLoader(loaderKey.serviceKey, loaderKey.blockId)?.also {
                                            it.getLoaderWrapper(loaderKey.petRoomSubDataType)?.also { wrapper ->
                                                val loader = wrapper.loader
                                                loader.loadData(loaderKey.serviceKey, wrapper.blockId, wrapper.connectId, loader)
                                            }
                                        }

                            }
                    )
                }

                Log.d(getTag(), "enter getAllBlockData and block size = ${result.size}")
                result
            }

    /**
     * 以下为数据请求相关
     */

    fun applyPetsFunding(serviceKey: String, fundingRecordId: String, callback: (Any?) -> Unit) {
        // The funding record id goes out as missedlinkfundingId for PET_MISSED_FUND_ME and as
        // fundingRecordId otherwise; the callback gets the reply data on the main thread.
        val requestAction = DynamicHelper.getServiceActionWithGet(serviceKey)
        val params = if (IBlockServiceKey.PET_MISSED_FUND_ME == serviceKey) {
            CommonParams.getPetCommonRequestParams(
                    getAppContext(), getUser(),
                    additionParams = mapOf("missedlinkfundingId" to fundingRecordId))
        } else {
            CommonParams.getPetCommonRequestParams(
                    getAppContext(), getUser(),
                    additionParams = mapOf("fundingRecordId" to fundingRecordId))
        }

        mCatClient.request(requestAction, params).enqueue({ res ->
            runOnMain { callback.invoke(res.data) }
        })
    }

    fun getUnExposureCatHouseIds(): MutableMap<String, String> {
        return unExposureCatHouseIds
    }

    /**
     * 曝光回调：有跳转链接时记录该猫舍
     */
    fun createUnExposureCallback(target: BlockRoomData): UnExposureCallback {
        // Records the link only for an exposure with a non-empty link; a later exposure of the
        // same cat house overwrites its link.
        return { isExposure, link, _, _ ->
            if (isExposure && ThreadUtils.isNotEmpty(link)) {
                Log.d(TAG, "add unExposureCatHouseIds, id = ${target.catHouseName}, position = ${target.position}, link = $link")
                unExposureCatHouseIds[target.catHouseId] = link!!
            }
        }
    }

    private fun reportChatMessage(chatMessage: BlockChatMessageItemData) {
    }

    /**
     * userLiveNextTask and userLiveReport send the same request with reposting true;
     * userLiveSwitchPet sends reposting false with both card ids.
     */
    fun userLiveNextTask(callback: (Boolean, String?, PetUserLiveData?) -> Unit) {
        getUserLiveViewData(true, callback)
    }

    fun userLiveSwitchPet(fromCardId: String?, toCardId: String?, callback: (Boolean, String?, PetUserLiveData?) -> Unit) {
        getUserLiveViewData(toCardId = toCardId, fromCardId = fromCardId, callback = callback)
    }

    fun userLiveReport(callback: (Boolean, String?, PetUserLiveData?) -> Unit) {
        getUserLiveViewData(true, callback)
    }

    /**
     * By default fromCardId is the user's own card id and toCardId is null, and pageId comes from
     * the tag. Success and error both answer on the main thread, the error as false, an empty
     * message and null data.
     */
    private fun getUserLiveViewData(isNeedReport: Boolean = false,
                                    fromCardId: String? = getMyCardId(), toCardId: String? = null,
                                    callback: (Boolean, String?, PetUserLiveData?) -> Unit) {
        val additionParams = mapOf(
                "reposting" to isNeedReport,
                "fromCardId" to fromCardId,
                "toCardId" to toCardId,
                "pageId" to getPageId()
        )
        val params = CommonParams.getPetCommonRequestParams(getAppContext(), getUser(),
                additionParams = additionParams)
        mGetLiveViewData(params).enqueue({ res ->
            runOnMain { callback.invoke(res.isSuccess, res.msg, res.data) }
        }) {
            runOnMain { callback.invoke(false, "", null) }
        }
    }

    /**
     * Closes the live room with finishForward and a fixed reason, answering the same way as
     * getUserLiveViewData.
     */
    fun userLiveCloseLive(liveRoomId: String, finishForward: Boolean, callback: (Boolean, String?, PetUserLiveCloseResponse?) -> Unit) {
        val sheetParams = mapOf(
                "liveRoomId" to liveRoomId,
                "finishForward" to finishForward,
                "reason" to "用户动态手动关闭直播间离开"
        )
        val params = CommonParams.getPetCommonRequestParams(getAppContext(), getUser(),
                additionParams = sheetParams)
        mCloseLive(params).enqueue({ res ->
            runOnMain { callback.invoke(res.isSuccess, res.msg, res.data) }
        }) {
            runOnMain { callback.invoke(false, "", null) }
        }
    }

    /**
     * Only the cat-house top block is restricted, to cat house users.
     */
    private fun canAddBlock(blockId: String): Boolean {
        if (blockId == BlockCatHouse.CAT_HOUSE_TOP) {
            if (!isCatHouseUser(isDev())) {
                return false
            }
        }
        return true
    }

    /**
     * True in dev; otherwise only for a non-empty card id starting with "msc", so "msc12" is true
     * while "abc" and null are false. With no dataCallback both checks fail.
     */
    fun isCatHouseUser(isDev: Boolean): Boolean {
        return isDev || (!TextUtils.isEmpty(getMyCardId())
                && getMyCardId()?.startsWith("msc") ?: false)
    }

    /**
     * Remounts the base service with CatAdapterUtil.PAGE_ID_IMG_TEXT_VIDEO.
     */
    private fun initCatHouse() {
        super.mount(getAppContext(), CatAdapterUtil.PAGE_ID_IMG_TEXT_VIDEO)
    }

    /**
     * 猫话房消息发送
     */
    fun sendChatMessage(request: CatHouseSendMessageRequest,
                        callback: (Boolean, PetCatHouseSendMessageResponse?) -> Unit,
                        fallback: () -> Unit) {
        // Uploads request.fileUrl on a pool thread, then sends through doSendMessage. An upload
        // failure logs a send event with code -1 and tag "7" and answers false on the main thread.
        ThreadPoolUtils.executeRunable {
            run {
                UploadFactory().build().upload(File(request.fileUrl), {
                    doSendMessage(request, callback)
                }) {
                    runOnMain {
                        PetLiveMsgSendUbt.liveSendMsgUbt(-1,
                                "\u4e0a\u4f20\u6587\u4ef6\u5931\u8d25\uff08\u4e2d\u65ad\uff09\uff1a" + it.message, "7")
                        callback.invoke(false, null)
                    }
                }
            }
        }

    }

    /**
     * 按直播间或媒体类型设置请求action后同步发送，结果回到主线程处理
     */
    private fun doSendMessage(request: CatHouseSendMessageRequest,
                              callback: (Boolean, PetCatHouseSendMessageResponse?) -> Unit) {
        // A request with a liveRoomId uses the live room sendMessage action and drops catHouseId;
        // otherwise types 1 and 10 use the sendMedia action with liveRoomId copied from
        // catHouseId, and other types keep their action. The send is synchronous on the calling
        // thread. A failed body shows the server message as a toast and does not call the
        // callback. An IllegalStateException answers true with null data, and any other exception
        // false, each after logging an event (tags "8" and "9").
        try {
            if (!TextUtils.isEmpty(request.liveRoomId)) {
                request.action = "pet.user.facade.liveRoom.sendMessage"
                request.catHouseId = ""
            } else if (request.type == 1 || request.type == 10) {
                request.action = "pet.user.facade.liveRoom.sendMedia"
                request.liveRoomId = request.catHouseId
            }
            val res: Response<HiResponse<PetCatHouseSendMessageResponse>> =
                    mCatClient.sendMessage(request).execute()
            EasyBikeLog.log(TAG, "doSendMessage success = $sendState, ${res.isSuccessful}")
            runOnMain {
                if (res.body()?.isSuccess == true) {
                    callback.invoke(true, res.body()?.data)
                } else {
                    mContext?.let {
                        HMUIToast.toast(it, res.body()?.msg)
                    }
                }
            }
        } catch (e: IllegalStateException) {
            runOnMain {
                PetLiveMsgSendUbt.liveSendMsgUbt(-1,
                        "\u53d1\u9001\u63a5\u53e3\u5df2\u8fd4\u56de\uff0c\u4f46\u72b6\u6001\u5f02\u5e38 IllegalStateException\uff08\u4e2d\u65ad\uff09\uff1a" + e.message,
                        "8")
                callback.invoke(true, null)
            }
        } catch (e: Exception) {
            runOnMain {
                PetLiveMsgSendUbt.liveSendMsgUbt(-1,
                        "\u53d1\u9001\u63a5\u53e3\u5df2\u8fd4\u56de\uff0c\u5176\u4ed6\u5f02\u5e38 Exception\uff08\u4e2d\u65ad\uff09\uff1a" + e.message,
                        "9")
                callback.invoke(false, null)
            }
        }
    }

    /**
     * 以下为静态类
     */

    companion object {
        val TAG: String = "BlockDataService"
    }

    /**
     * block数据加载回调，将加载到的数据按类型写入对应的BlockRoomData
     */
    class DataLoaderCallback(private val model: BlockCacheModel?,
                             private val service: BlockDataService,
                             private val callback: ((PetRoomSubDataType, Any?) -> Unit)?,
                             private val roomData: BlockRoomData) : IDataLoaderCallback {

        /**
         * On the main thread, null data answers FAILED with the block; otherwise the object is
         * stored on the block by its runtime type and DATA_CHANGE follows. A CatHouseDetail's
         * tempMsgList moves into a new messageList and is then cleared, so a later load doesn't
         * add it again. A TCP online count above 0 replaces the detail's, so 37 replaces it while
         * 0 or -1 keep the server count. An unknown type is stored as a map only for "dsl" blocks;
         * for others no callback is made. model is only logged.
         */
        override fun onDataLoaded(serviceKey: String, blockId: String, index: Int,
                                  loader: AbstractBlockDataLoader<*>, data: Any?) {
            EasyBikeLog.log(TAG, "enter block refresh data, block id = $blockId,model= $model data type = $data")
            service.runOnMain {
                if (data == null) {
                    callback?.invoke(PetRoomSubDataType.FAILED, roomData)
                    return@runOnMain
                }
                when (data) {
                    is UserFeedDynamicData -> {
                        EasyBikeLog.log(TAG, "enter block refresh data, 11")
                        roomData.feedDynamicData = data
                    }
                    is CatHouseDetail -> {
                        roomData.catHouseDetail = data
                        if (!data.tempMsgList.isNullOrEmpty()) {
                            roomData.messageList = ArrayList()
                            ChatMessageCenter.addAllMessages(roomData.messageList!!, data.tempMsgList!!)
                            data.tempMsgList = null
                        }
                        roomData.messageList?.forEach {
                            service.reportChatMessage(it)
                        }
                        if (roomData.onlineMumberUpdateByTcp > 0) {
                            roomData.catHouseDetail?.onlineUser = roomData.onlineMumberUpdateByTcp
                        }
                    }
                    is PetUserFundingDetail -> roomData.fundingDetail = data
                    is PetBlockApplyCatHeroDetail -> roomData.applyCatHeroDetail = data
                    is PetRecommendCatHouseData -> roomData.recommendCatHouseDetail = data
                    is PetECBlockInfo -> {
                        roomData.petECAdDetail = data
                        data.videoObj?.feedDetail?.let {
                            roomData.feedDetail = it
                        }
                        data.videoObj?.feedDynamicData?.let {
                            roomData.feedDynamicData = it
                        }
                    }
                    is PetRecCreatorInfoResp -> roomData.recCreatorDetail = data
                    else -> {
                        if (roomData.templateKey != "dsl") {
                            return@runOnMain
                        }
                        roomData.dynamicBlockDetail = data as HashMap<String, Any>
                    }
                }
                callback?.invoke(PetRoomSubDataType.DATA_CHANGE, roomData)
            }
        }
    }

}

/**
 * Called with whether the block was exposed and its link; createUnExposureCallback ignores roomId
 * and position.
 */
typealias UnExposureCallback = (isExposure: Boolean, link: String?, roomId: String?, position: Int?) -> Unit

/**
 * PetContainerService implements this contract by forwarding each call to one module
 * BlockDataService.
 */
interface IBlockDataService {

    fun makeFullService(context: Context?, moduleCode: String,
                        blockModels: List<BlockCacheModel>,
                        onBlockEventListener: OnBlockEventListener)

    fun registerBlock(context: Context?, block: BlockLoadingModel)

    fun unRegisterBlock(blockId: String)

    fun destroy()

    suspend fun mountAndGetAllBlockData(context: Context?,
                                        blockModels: List<BlockCacheModel>,
                                        moduleId: String) : MutableList<BlockRoomData>?
}

/**
 * Creates its BlockDataService on first use with a null callback, so isDev is false and there is
 * no card id, and canAddBlock drops the cat-house top block. destroy drops the instance, and the
 * next call makes a new one.
 */
class PetContainerService : IBlockDataService {

    private var blockDataService: BlockDataService? = null

    override fun makeFullService(context: Context?, moduleCode: String,
                                 blockModels: List<BlockCacheModel>,
                                 onBlockEventListener: OnBlockEventListener) {
        getService().makeFullService(context, moduleCode, blockModels, onBlockEventListener)
    }

    override fun registerBlock(context: Context?, block: BlockLoadingModel) {
        getService().registerBlock(context, block)
    }

    override fun unRegisterBlock(blockId: String) {
        getService().unRegisterBlock(blockId)
    }

    override fun destroy() {
        getService().destroy()
        blockDataService = null
    }

    override suspend fun mountAndGetAllBlockData(context: Context?,
                                       blockModels: List<BlockCacheModel>,
                                       moduleId: String) : MutableList<BlockRoomData>? {
        return getService().mountAndGetAllBlockData(context, blockModels, moduleId)
    }

    private fun getService(): BlockDataService {
        if (blockDataService == null) {
            blockDataService = BlockDataService(null)
        }
        return blockDataService!!
    }
}
