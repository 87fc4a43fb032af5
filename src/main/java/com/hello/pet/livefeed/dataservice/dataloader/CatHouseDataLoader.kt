/*
 * Loads the recommended cat house detail for one block. loadData launches a coroutine on the
 * inherited launchScope and builds a request whose catHouseId is the blockId. It suspends on the
 * network call, then hands the outcome to the supplied callback. getLoaderType and getBlockId
 * return the constructor values unchanged.
 */
package com.hello.pet.livefeed.dataservice.dataloader

import com.hello.pet.livefeed.dataservice.dataloader.core.AbstractBlockDataLoader
import com.hello.pet.livefeed.dataservice.dataloader.core.BlockDataLoaderManager
import com.hello.pet.livefeed.dataservice.dataloader.core.IDataLoaderCallback
import com.hello.pet.livefeed.dataservice.model.PetRecommendCatHouseData
import com.hello.pet.livefeed.repo.PetLiveFeedServiceProvider
import com.hello.pet.livefeed.repo.request.PetBlockRecommendCatHouseDetailRequest
import com.cytavel.magiccube.utils.ThreadUtils
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.hello.pet.support.servicemanager.checkResponseSuccess
import kotlinx.coroutines.launch

class CatHouseDataLoader(private val blockId: String,
                         private val type: Int,
                         var serviceKey: String) : AbstractBlockDataLoader<PetRecommendCatHouseData>() {
    var count:Int=0
    override fun getLoaderType(): Int = type

    override fun getBlockId(): String = blockId

    override fun loadData(callback: IDataLoaderCallback) {
        EasyBikeLog.debug("DataLoaderFunding", "start load type = $type, block id = $blockId")
        val liveFeedService = PetLiveFeedServiceProvider.getService()
        launchScope.launch {
            val detailRequest = PetBlockRecommendCatHouseDetailRequest().apply {
                catHouseId = blockId
            }
            ThreadUtils.check(BlockDataLoaderManager.getUserId())
            val response = liveFeedService.fetchPetBlockRecommendCatHouseDetail(detailRequest).awaitHiResponse()
            EasyBikeLog.debug("DataLoaderFunding", "getFundingOrderDetailData, block id = $blockId, type = $type result = ${response.isSuccess()}")
            // Success only gates the debug logging below; nothing else depends on it.
            if (response.checkResponseSuccess()) {
                val recommendCatHouseData = response.data
                if(recommendCatHouseData != null){
                    EasyBikeLog.debug("DataLoaderFunding", "getFundingOrderDetailData result = ${response.data}, ${response.data?.javaClass}")
                }
            }
            // This line is reached after every completed request, so a failed response still
            // reports, passing response.data whether or not it is null or checked. The position
            // argument is always 0. serviceKey is read at this point, so reassigning it before the
            // request completes changes which key is reported.
            callback.onDataLoaded(serviceKey, blockId, 0, this@CatHouseDataLoader, response.data)
        }
    }
}
