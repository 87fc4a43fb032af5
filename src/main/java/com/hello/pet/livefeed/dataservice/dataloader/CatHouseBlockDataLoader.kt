/*
 * Loads one cat house block by starting two concurrent coroutine requests, one for the house
 * detail and one for its lite info, each parsed into a field. When a request ends, successful or
 * not, it calls onPartLoaded. That synchronized counter attaches lite info to the detail once both
 * parts are in. It then either reports to the callback or, when loadMessages is set, starts a
 * third request for the chat message list and reports after that. The user id comes from shared
 * preferences, and extraMap can supply a flow tag and a visit port.
 */
package com.hello.pet.livefeed.dataservice.dataloader

import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.hello.pet.livefeed.dataservice.dataloader.core.AbstractBlockDataLoader
import com.hello.pet.livefeed.dataservice.dataloader.core.IDataLoaderCallback
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.dataservice.model.CatHouseDetail
import com.hello.pet.livefeed.dataservice.model.CatHouseLiteInfo
import com.hello.pet.livefeed.repo.PetLiveFeedServiceProvider
import com.hello.pet.livefeed.repo.request.BlockRoomMessageListRequest
import com.hello.pet.livefeed.repo.request.CatHouseDetailRequest
import com.hello.pet.livefeed.repo.request.CatHouseLiteInfoRequest
import com.hello.pet.livefeed.repo.service.PetLiveFeedService
import com.hello.pet.support.config.AppConfig
import com.hello.pet.support.servicemanager.checkResponseSuccess
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.publicbundle.storage.SharedPrefs
import kotlinx.coroutines.launch

class CatHouseBlockDataLoader(
    private val blockId: String,
    private val type: Int,
    private var serviceKey: String,
    private var loadMessages: Boolean = false,
    private var extraMap:HashMap<String,Any?> ? = null
) : AbstractBlockDataLoader<CatHouseDetail>() {

    companion object {
        private const val TAG = "DataLoader"
    }

    private val petLiveFeedService = PetLiveFeedServiceProvider.getService()

    /**
     * Number of finished requests; it is only incremented, inside the synchronized onPartLoaded.
     */
    private var loadCount = 0

    /**
     * Stays null when the detail request fails, and that null is what the callback receives.
     */
    private var detail:CatHouseDetail ? = null

    private var liteInfo:CatHouseLiteInfo ? = null

    /**
     * Kept so that onPartLoaded, running from the coroutines, can report the merged result.
     */
    private var callback:IDataLoaderCallback? = null



    private var messageList: ArrayList<BlockChatMessageItemData>? = null

    public fun getServiceKey(): String {
        return serviceKey
    }

    public fun setServiceKey(d: String) {
        serviceKey = d
    }

    fun setLoadMessages(e: Boolean) {
        loadMessages = e
    }

    fun isLoadMessages(): Boolean {
        return loadMessages
    }

    fun setExtraMap(f: HashMap<String, Any?>?) {
        extraMap = f
    }

    fun getExtraMap(): HashMap<String, Any?>? {
        return extraMap
    }

    fun getPetLiveFeedService(): PetLiveFeedService {
        return petLiveFeedService
    }

    override fun loadData(callback: IDataLoaderCallback) {

        EasyBikeLog.debug("DataLoader", "start load type = ${type}, block id = $blockId")

        // Stored before either coroutine starts, because each coroutine ends by calling
        // onPartLoaded, which reads this field.
        this.callback = callback

        launchScope.launch {
            // Stays empty when there is no app context or no stored id, and the request is still
            // sent.
            var userId = ""
            val ctx = AppConfig.appContext
            if (ctx != null) {
                SharedPrefs.getInstance(ctx, "sp_miaowa_shareinfo")
                    ?.getString("key_miaowa_id")?.also {
                        userId = it
                    }
            }
            val request = CatHouseDetailRequest(blockId)
            request.userId = userId
            request.flowTag = extraMap?.get("flowTag") as String?
            val result = petLiveFeedService.fetchCatHouseDetail(request).awaitHiResponse()

            EasyBikeLog.debug(TAG, "CatHouseBlockDataLoader, block id = $blockId, type = $type "
                    + "result = ${result.isSuccess}")
            if (result.checkResponseSuccess()) {
                // Round-trips the response data through a JSON string so that whatever type the
                // service returns is rebuilt as a CatHouseDetail.
                val json = JSONObject.toJSONString(result.data)
                var response:CatHouseDetail? = JSONObject.parseObject(json,CatHouseDetail::class.java)
                detail = response
                EasyBikeLog.debug(TAG, "CatHouseBlockDataLoader, block id" +
                        " = $blockId, subscribe = ${response?.isSubscribe}")
            }
            // Runs on failure as well, so the counter still reaches 2 and the caller is always
            // answered.
            onPartLoaded()
        }

        launchScope.launch {

            // Defaults to port 1 only when the key is absent. If the key is present, an Int is
            // used as is and a numeric string is parsed: 5 gives 5 and "3" gives 3. An empty
            // string or any other type gives null.
            var visitHousePort: Int? = 1
            if (extraMap?.containsKey("visitPort") == true) {
                visitHousePort = when (val visitPort = extraMap?.get("visitPort")) {
                    is Int -> {
                        visitPort
                    }
                    is String -> {
                        if (!TextUtils.isEmpty(visitPort)) {
                            visitPort.toInt()
                        }
                        else {
                            null
                        }
                    }
                    else -> {
                        null
                    }
                }
            }

            val liteInfoResult = petLiveFeedService.fetchCatHouseLiteInfo(
                CatHouseLiteInfoRequest(
                    blockId,
                    visitHousePort
                ),
                ).awaitHiResponse()
            EasyBikeLog.debug(TAG, "getCatHouseLiteInfoData, block id = $blockId, type = $type "
                    + "result = ${liteInfoResult.isSuccess}")
            if (liteInfoResult.checkResponseSuccess()) {
                val json = JSONObject.toJSONString(liteInfoResult.data)
                var data:CatHouseLiteInfo? = JSONObject.parseObject(json,CatHouseLiteInfo::class.java)

                liteInfo = data

                EasyBikeLog.debug(TAG, "getCatHouseLiteInfoData."
                        + " subscribe = ${liteInfo?.isSubscribe}")
            }
            onPartLoaded()
        }

    }

    /**
     * Called only from onPartLoaded at count 2, so it runs after detail and lite info have been
     * merged. It asks for a first page of 20 messages.
     */
    private fun loadMessageList() {
        var userId = ""
        val ctx = AppConfig.appContext
        if (ctx != null) {
            SharedPrefs.getInstance(ctx, "sp_miaowa_shareinfo")
                ?.getString("key_miaowa_id")?.also {
                    userId = it
                }
        }
        val request = BlockRoomMessageListRequest(
            userId = userId,
            id = blockId,
            pageSize = 20,
        )
        launchScope.launch {
            val result = petLiveFeedService.fetchBlockRoomMessageList(request).awaitHiResponse()
            // On failure messageList stays null, and onPartLoaded still attaches it as the
            // temporary list.
            if (result.isSuccess) {
                messageList = result.data?.messageList
            }
            onPartLoaded()
        }
    }

    // Detail and lite info finish at count 2; the optional message list brings it to 3.
    @Synchronized
    fun onPartLoaded() {

        loadCount += 1

        if (loadCount == 2) {
            // If the detail failed, detail is null and the lite info is dropped without being
            // delivered.
            detail?.liteInfo = liteInfo
            if (loadMessages) {
                loadMessageList()
            } else {
                callback?.onDataLoaded(serviceKey, blockId, 0, this, detail)
            }
        }
        if (loadCount == 3) {
            detail?.tempMsgList = messageList
            callback?.onDataLoaded(serviceKey, blockId, 0, this, detail)
        }
    }

    override fun getLoaderType(): Int {
        return type
    }

    override fun getBlockId(): String {
        return blockId
    }

}
