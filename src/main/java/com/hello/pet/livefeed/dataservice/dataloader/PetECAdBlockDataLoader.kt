/*
 * Loads an e-commerce ad block and, when the block is a video, enriches its video object with two
 * more per-user lookups before reporting. loadData runs in a coroutine on launchScope and first
 * fetches the block info for the current user and the blockId. It stops without reporting on a
 * failed or null response. For VIDEO blocks it then fetches the feed detail and the feed dynamic
 * data one after the other and writes both onto the same videoObj. The enriched PetECBlockInfo is
 * then passed to the callback.
 */
package com.hello.pet.livefeed.dataservice.dataloader

import com.alibaba.fastjson.JSONObject
import com.hello.pet.livefeed.dataservice.dataloader.core.AbstractBlockDataLoader
import com.hello.pet.livefeed.dataservice.dataloader.core.BlockDataLoaderManager
import com.hello.pet.livefeed.dataservice.dataloader.core.IDataLoaderCallback
import com.hello.pet.livefeed.dataservice.model.ECBlockType
import com.hello.pet.livefeed.dataservice.model.PetECBlockInfo
import com.hello.pet.livefeed.dataservice.model.PetECBlockInfoRequest
import com.hello.pet.livefeed.dataservice.model.UserFeedDynamicData
import com.hello.pet.livefeed.repo.PetLiveFeedServiceProvider
import com.hello.pet.livefeed.repo.request.UserFeedDataRequest
import com.hello.pet.livefeed.repo.request.UserFeedDetailRequest
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.hello.pet.support.servicemanager.checkResponseSuccess
import kotlinx.coroutines.launch

/**
 * 电商广告数据加载
 * @param blockId String
 * @param type Int
 * @property serviceKey String
 */
class PetECAdBlockDataLoader(private val blockId: String,
                             private val type: Int,
                             var serviceKey: String) : AbstractBlockDataLoader<PetECBlockInfo>() {
    /**
     * Holds the latest fetched block; each loadData call overwrites it, and the callback receives
     * this field rather than a local value.
     */
    private var blockInfo: PetECBlockInfo? = null

    override fun getLoaderType(): Int = type

    override fun getBlockId(): String = blockId

    override fun loadData(callback: IDataLoaderCallback) {
        val liveFeedService = PetLiveFeedServiceProvider.getService()
        launchScope.launch{
            val ecBlockInfoRequest = PetECBlockInfoRequest().apply {
                userId = BlockDataLoaderManager.getUserId()
                informationFlowInfoId = blockId
            }
            val response = liveFeedService.fetchPetECBlockInfo(ecBlockInfoRequest).awaitHiResponse()
            EasyBikeLog.debug(
                "DataLoader",
                "PetECAdBlockDataLoader data, type = ${type} result = ${response.isSuccess()}"
            )
            // On failure the coroutine ends here, so the callback is never invoked for this load.
            if (!response.checkResponseSuccess()){
                return@launch
            }
            EasyBikeLog.debug(
                "DataLoader",
                "PetECAdBlockDataLoader result = ${response.data}, ${response.data?.javaClass}"
            )
            blockInfo = response.data ?: return@launch

            if (blockInfo?.type == ECBlockType.VIDEO) {
                val videoObj = blockInfo?.videoObj
                // A missing video object or id still sends both follow-up requests, with an empty
                // id.
                val videoId = videoObj?.videoId ?: ""
                val fetchUserFeedDetail = liveFeedService.fetchUserFeedDetail(UserFeedDetailRequest(BlockDataLoaderManager.getUserId(), videoId)).awaitHiResponse()
                // This check uses isSuccess rather than checkResponseSuccess. A failed detail
                // lookup leaves feedDetail untouched and does not stop the dynamic data request.
                if(fetchUserFeedDetail.isSuccess()){
                    videoObj?.feedDetail = fetchUserFeedDetail.data
                }
                val fetchUserFeedData = liveFeedService.fetchUserFeedData(
                    UserFeedDataRequest(BlockDataLoaderManager.getUserId(), videoId)
                ).awaitHiResponse()
                if (fetchUserFeedData.isSuccess() && fetchUserFeedData.data != null) {
                    try {
                        // Round-trips the response through a JSON string to convert it into
                        // UserFeedDynamicData, whatever type the service declares for its data.
                        val parseObject = JSONObject.parseObject(
                            JSONObject.toJSONString(fetchUserFeedData.data),
                            UserFeedDynamicData::class.java
                        )
                        // A null prefer is set to 0, so a parsed object always carries a prefer
                        // value when it reaches feedDynamicData.
                        if (parseObject != null && parseObject.prefer == null) {
                            parseObject.prefer = 0
                        }
                        videoObj?.feedDynamicData = parseObject
                    } catch (e: Exception) {

                    }
                }
            }
            callback.onDataLoaded(serviceKey, blockId, 0, this@PetECAdBlockDataLoader, blockInfo)
        }
    }
}
