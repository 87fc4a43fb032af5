/*
 * Keeps a per-service cache of block models and drives their loaders. mergeRoomData registers an
 * incoming room block or reuses its cached model, asks BlockLoaderFactory for a loader, and starts
 * it with this manager as the callback. When that loader finishes, onDataLoaded writes the result
 * into the cached block and forwards it to the callback property. refreshCacheData starts a loader
 * outside that path and reports to a callback the caller supplies. A loader's uniqueKey ties a
 * finished load back to its cache entry, so it must match the key the entry was stored under.
 */
package com.hello.pet.livefeed.dataservice.dataloader.core

import com.hello.pet.livefeed.dataservice.chat.ChatMessageCenter
import com.hello.pet.livefeed.dataservice.dataloader.PetFundingDataLoader
import com.hello.pet.livefeed.dataservice.model.BlockCacheModel
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.dataservice.model.CatHouseDetail
import com.hello.pet.livefeed.dataservice.model.PetBlockApplyCatHeroDetail
import com.hello.pet.livefeed.dataservice.model.PetECBlockInfo
import com.hello.pet.livefeed.dataservice.model.PetRecommendCatHouseData
import com.hello.pet.livefeed.dataservice.model.PetUserFeedDetail
import com.hello.pet.livefeed.dataservice.model.PetUserFundingDetail
import com.hello.pet.livefeed.repo.response.PetRecCreatorInfoResp
import com.cytavel.publicbundle.logger.EasyBikeLog
import kotlinx.coroutines.CoroutineScope

class BlockDataLoaderManager : IDataLoaderCallback {

    companion object {
        /**
         * Shared singleton; the cache lives on this object, so callers see each other's entries
         * only through the same instance.
         */
        val instance = BlockDataLoaderManager()
        /**
         * getUserId returns this value unchanged; it starts empty.
         */
        var cacheKey = ""

        fun getUserId(): String = cacheKey

        /** The thread a block loader runs on: the one calling. */
        fun getWorkThread(): Thread = Thread.currentThread()
        /**
         * Floor for a block's message page size; see mergeRoomData.
         */
        const val DEFAULT_MESSAGE_PAGE_SIZE = 20
    }

    /**
     * Called only from notifyLoaderFinished, after a load ends in state 0 and the block's data has
     * been updated.
     */
    var callback: ((roomId: String, blockId: String, blockType: Int, data: Any?) -> Unit)? = null

    fun setCallbackChecked(callback: (roomId: String, blockId: String, blockType: Int, data: Any?) -> Unit) {
        this.callback = callback
    }

    /**
     * Passed to every loader created here; the factory reads recTraceId, deviceId and curPage from
     * it.
     */
    var extraParams : HashMap<String,Any?>? = null

    /**
     * Two levels: service key to a map from block unique key to cached model. mergeRoomData
     * creates entries, and removeCache drops a whole service at once.
     */
    val cache = hashMapOf<String, HashMap<String, BlockCacheModel>>()



    fun getCachedModel(serviceKey : String,id : String): BlockCacheModel? = cache[serviceKey]?.get(id)

    /**
     * A load still running for this service then finds no entry in notifyLoaderFinished, and its
     * result is ignored.
     */
    fun removeCache(serviceKey : String) {
        cache.remove(serviceKey)
    }

    fun getServiceCache(serviceKey: String) = cache[serviceKey]


    /**
     * Returns the cached block's data when the block is already known, so callers keep one object
     * per block; otherwise it returns the passed data itself. Null input returns null and touches
     * nothing.
     */
    fun mergeRoomData(serviceKey : String, data: BlockRoomData?,scope : CoroutineScope): BlockRoomData? {
        if (data == null) return null
        val mergeData = data
        var result: BlockRoomData? = data
        val id = mergeData.uniqueKey
        var serviceCache = cache[serviceKey]
        // The first block of a service creates its inner map.
        if(serviceCache == null){
            serviceCache = hashMapOf()
            cache[serviceKey] = serviceCache
        }
        var cacheModel = serviceCache[id]
        if (cacheModel != null) {
            // an already cached block hands back its own data, refreshed with the static fields
            result = cacheModel.data
            result?.copyStaticRoomData(mergeData)
        } else {
            cacheModel = BlockCacheModel().also { model ->
                mergeData.messageList?.apply {
                    // The incoming list is swapped for a fresh ArrayList, and the original list
                    // (the apply receiver) is handed with it to ChatMessageCenter.addAllMessages.
                    mergeData.messageList = ArrayList()
                    ChatMessageCenter.addAllMessages(mergeData.messageList!!,this)
                }
                model.serviceKey = serviceKey
                model.data = mergeData
                model.blockId = mergeData.localBlockId
                model.blockType = mergeData.type
                mergeData.messageList?.apply {
                    // Page size is the list size, raised to at least 20: 5 messages give 20, and
                    // 35 give 35. With no list, the model keeps its own default.
                    model.messagePageSize = mergeData.messageList?.size ?: DEFAULT_MESSAGE_PAGE_SIZE
                    if (model.messagePageSize < DEFAULT_MESSAGE_PAGE_SIZE) {
                        model.messagePageSize = DEFAULT_MESSAGE_PAGE_SIZE
                    }
                }
                EasyBikeLog.debug(
                    "DataService",
                    "default message page size = ${model.messagePageSize}"
                )
                // Stored under uniqueKey, the same key the loader is given below.
                serviceCache[id] = model
            }
        }
        val state = cacheModel.state
        // A load starts only from state 1 or 3. Setting 2 before loading keeps a repeated merge from
        // starting a second load. When no loader is created, the state stays unchanged.
        if (state == 3 || state == 1) {
            // The loader type comes from the incoming data, while the loader works on the cached
            // model's data. The factory can return null, and then nothing starts.
            BlockLoaderFactory.createLoader(cacheModel.blockId, mergeData.type,cacheModel.data, serviceKey,params = extraParams)
                ?.apply {
                    // notifyLoaderFinished uses this key to find the cache entry when the load
                    // completes.
                    this.uniqueKey = id
                    this.bindScope(scope)
                    cacheModel.state = 2
                    // Results come back through onDataLoaded below.
                    this.loadData(this@BlockDataLoaderManager)
                }
        }

        return result
    }

    /**
     * Starts a fresh load for a cached model without checking or changing its state. Results go to
     * the given callback, so the cache is updated only if that callback is this manager.
     */
    fun refreshCacheData(
        serviceKey : String,
        model: BlockCacheModel?,
        callback: IDataLoaderCallback,
        scope: CoroutineScope,
        onlyRefresh: Int = 0,
        strategy : LoaderStrategy = LoaderStrategy.NORMAL
    ) {
        EasyBikeLog.debug("enterroom", "refreshCacheData, id = ${model?.blockId}")
        // There is nothing to load without a model or its data.
        if (model == null || model.data == null) return
        val blockType = model.data!!.type
        BlockLoaderFactory.createLoader(
            model.blockId,
            blockType,
            model.data,
            serviceKey,
            strategy,
            extraParams
        )?.apply {
            this.uniqueKey = model.data!!.uniqueKey
            this.bindScope(scope)
            // onlyRefresh reaches only funding loaders.
            if (this is PetFundingDataLoader) {
                this.setOnlyRefresh(onlyRefresh)
            }
            this.loadData(callback)
        }
    }

    override fun onDataLoaded(
        serviceKey: String,
        blockId: String,
        state: Int,
        loader: AbstractBlockDataLoader<*>,
        data: Any?
    ) {
        notifyLoaderFinished(serviceKey,blockId, state, loader, data)
    }

    /**
     * Looks the entry up by the loader's uniqueKey; blockId is used only for logging and the
     * callback. A repeated report of the same state does nothing. Only state 0 stores data and
     * calls the callback; any other new state is just recorded.
     */
    private fun notifyLoaderFinished(
        serviceKey: String,
        blockId: String,
        state: Int,
        loader: AbstractBlockDataLoader<*>,
        data: Any?
    ) {
        cache[serviceKey]?.get(loader.uniqueKey)?.apply {
            EasyBikeLog.debug("DataService", "BlockDataLoaderManager, cache loader finish, " +
                    "start to notify -  $blockId, $this, type = ${this.blockType}, " +
                    "old state = ${this.state}, new state = $state, ${this@BlockDataLoaderManager}")
            if (this.state != state) {
                this.state = state
                if (this.state == 0) {
                    // The dsl template takes precedence over block type, and its result is stored
                    // as a generic map.
                    if(this.data?.templateKey == "dsl"){
                        if(data != null){
                            this.data?.dynamicBlockDetail = data as? HashMap<String, Any>
                        }
                    }else {
                        // A block with no type is handled as type 1. Each cast uses as?, so a
                        // result of another class stores null, while a null result leaves the old
                        // field untouched.
                        when (this.data?.type ?: 1) {
                            1 -> {
                                if (data != null) {
                                    this.data?.catHouseDetail = data as? CatHouseDetail
                                }
                            }
                            2, 3 -> {
                                if (data != null) {
                                    this.data?.feedDetail = data as? PetUserFeedDetail
                                }
                            }
                            4 -> {
                                if (data != null) {
                                    this.data?.fundingDetail = data as? PetUserFundingDetail
                                }
                            }
                            5 -> {
                                if (this.data?.templateKey == "applyCatHouse") {
                                    if (data != null) {
                                        this.data?.applyCatHeroDetail = data as? PetBlockApplyCatHeroDetail
                                    }
                                } else if (this.data?.templateKey == "recommendOfSubCatHouse") {
                                    if (data != null) {
                                        this.data?.recommendCatHouseDetail = data as? PetRecommendCatHouseData
                                    }
                                }else if(this.data?.templateKey == "eCommerceAdvertising"){
                                    if(data != null){
                                        this.data?.petECAdDetail = data as? PetECBlockInfo
                                        this.data?.feedDetail = this.data?.petECAdDetail?.videoObj?.feedDetail
                                        this.data?.feedDynamicData = this.data?.petECAdDetail?.videoObj?.feedDynamicData
                                    }
                                }
                            }
                            8->{
                                if(data != null){
                                    this.data?.recCreatorDetail = data as? PetRecCreatorInfoResp
                                }
                            }
                            else -> {
                                // Unlisted types store no data; only lastNotifyUIState is set to
                                // the new state.
                                this.lastNotifyUIState = this.state
                            }
                        }
                    }
                    // Runs for every state-0 completion, including types and templates whose data
                    // was not stored.
                    callback?.invoke(blockId, loader.uniqueKey, this.data?.type ?: 0, data)
                }
            }
        }
    }
}
