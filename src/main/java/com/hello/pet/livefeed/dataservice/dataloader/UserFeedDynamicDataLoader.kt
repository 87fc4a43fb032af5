/*
 * Fetches a block's user feed dynamic data, converts it to UserFeedDynamicData and reports it
 * through the loader callback. Inside launchScope, loadData sends a UserFeedDataRequest built from
 * BlockDataLoaderManager.cacheKey and the block id, then awaits fetchUserFeedData. A successful,
 * non-null response is converted and stored in dynamicData. The callback is then given
 * dynamicData, which lives on the loader across calls.
 */
package com.hello.pet.livefeed.dataservice.dataloader

import com.alibaba.fastjson.JSONObject
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.hello.pet.livefeed.dataservice.dataloader.core.AbstractBlockDataLoader
import com.hello.pet.livefeed.dataservice.dataloader.core.BlockDataLoaderManager
import com.hello.pet.livefeed.dataservice.dataloader.core.IDataLoaderCallback
import com.hello.pet.livefeed.dataservice.model.UserFeedDynamicData
import com.hello.pet.livefeed.repo.PetLiveFeedServiceProvider
import com.hello.pet.livefeed.repo.request.UserFeedDataRequest
import com.hello.pet.support.servicemanager.checkResponseSuccess
import kotlinx.coroutines.launch

class UserFeedDynamicDataLoader(private val blockId: String,
                                private val type: Int,
                                var serviceKey: String): AbstractBlockDataLoader<UserFeedDynamicData>()
{
    override fun getLoaderType(): Int {
        return type
    }

    override fun getBlockId(): String = blockId

    /**
     * Null until a load converts a response; failed requests, null data and conversion errors
     * leave it unchanged, so the callback can receive the value from an earlier load.
     */
    var dynamicData: UserFeedDynamicData? = null


    override fun loadData(callback: IDataLoaderCallback) {
        val service = PetLiveFeedServiceProvider.getService()
        launchScope.launch {
            val data = UserFeedDataRequest(BlockDataLoaderManager.cacheKey, blockId)
            val result = service.fetchUserFeedData(data).awaitHiResponse()
            EasyBikeLog.debug("DataLoader","getUserFeedDynamic data, block id = $blockId, type = ${type} result = ${result.isSuccess}")

            if (result.checkResponseSuccess()) {
                EasyBikeLog.debug("DataLoader","getUserFeedDynamic result = ${result.getData()}, ${result.getData()?.javaClass}")
                if (result?.getData() != null) {
                    try {
                        // Writing the payload to a JSON string and parsing it back turns whatever
                        // object getData() returns into UserFeedDynamicData, matching fields by
                        // name.
                        dynamicData = JSONObject.parseObject(JSONObject.toJSONString(result.getData()), UserFeedDynamicData::class.java)
                        dynamicData?.run {
                            // A missing prefer is set to 0, so callers always get a number for it.
                            if (this.prefer == null)
                                this.prefer = 0
                        }
                    } catch (e:Exception) {
                        // 解析失败时保留原有数据
                    }
                }
            }
            callback?.onDataLoaded(serviceKey, blockId, 0, this@UserFeedDynamicDataLoader, dynamicData)
        }
    }
}
