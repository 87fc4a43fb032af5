/*
 * Loads recommended creator info for the current user, with optional request fields taken from a
 * loosely typed params map supplied at construction. loadData builds the request inside a
 * coroutine on launchScope, awaits the service call and reports through the callback. The loader
 * identifies itself with the constructor's type and blockId.
 */
package com.hello.pet.livefeed.dataservice.dataloader

import com.hello.pet.livefeed.dataservice.dataloader.core.AbstractBlockDataLoader
import com.hello.pet.livefeed.dataservice.dataloader.core.BlockDataLoaderManager
import com.hello.pet.livefeed.dataservice.dataloader.core.IDataLoaderCallback
import com.hello.pet.livefeed.repo.PetLiveFeedServiceProvider
import com.hello.pet.livefeed.repo.request.RecCreatorInfoRequest
import com.hello.pet.livefeed.repo.response.PetRecCreatorInfoResp
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.hello.pet.support.servicemanager.checkResponseSuccess
import kotlinx.coroutines.launch

class RecCreatorDataLoader(private val blockId: String,
                           private val type: Int,
                           var serviceKey: String,
                           var params: HashMap<String, Any?>?) : AbstractBlockDataLoader<PetRecCreatorInfoResp>() {
    override fun getLoaderType(): Int = type

    override fun getBlockId(): String = blockId

    override fun loadData(callback: IDataLoaderCallback) {
        val liveFeedService = PetLiveFeedServiceProvider.getService()
        launchScope.launch {
            val recCreatorInfoReq = RecCreatorInfoRequest().apply {
                userId = BlockDataLoaderManager.getUserId()
                // A missing key or null params leaves the field at its default rather than setting it.
                params?.get("deviceId")?.let { deviceId = it.toString() }
                params?.get("recTraceId")?.let { recTraceId = it.toString() }
                // When present, curPage must hold an Int. Any other type makes the cast throw
                // ClassCastException inside the coroutine, before the request is sent.
                val curPage = params?.get("curPage")
                if(curPage != null){
                    this.curPage = curPage as Int
                }
            }
            // blockId is not part of the request; it only tags the log lines and the callback.
            val response = liveFeedService.fetchRecCreatorInfo(recCreatorInfoReq).awaitHiResponse()
            EasyBikeLog.debug(
                "RecCreatorDataLoader",
                "RecCreatorDataLoader, block id = $blockId, type = $type result = ${response.isSuccess()}"
            )
            if (response.checkResponseSuccess()) {
                EasyBikeLog.debug(
                    "RecCreatorDataLoader",
                    "result = ${response.data}, ${response.data?.javaClass}"
                )
            }
            // The callback is called whether or not the response succeeded, so receivers get
            // response.data unchecked, possibly null, on failure. Success only controls the second
            // log line.
            callback.onDataLoaded(serviceKey, blockId, 0, this@RecCreatorDataLoader, response.data)
        }
    }
}
