/*
 * Fetches the user feed detail for one block and reports it through the loader callback. loadData
 * builds a UserFeedDetailRequest from BlockDataLoaderManager.cacheKey and the block id. Inside
 * launchScope it awaits fetchUserFeedDetail, logs the outcome, then passes result.getData() to
 * onDataLoaded with serviceKey and blockId. No state is kept between calls, so each load stands on
 * its own.
 */
package com.hello.pet.livefeed.dataservice.dataloader

import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.hello.pet.livefeed.dataservice.dataloader.core.AbstractBlockDataLoader
import com.hello.pet.livefeed.dataservice.dataloader.core.BlockDataLoaderManager
import com.hello.pet.livefeed.dataservice.dataloader.core.IDataLoaderCallback
import com.hello.pet.livefeed.dataservice.model.PetUserFeedDetail
import com.hello.pet.livefeed.repo.PetLiveFeedServiceProvider
import com.hello.pet.livefeed.repo.request.UserFeedDetailRequest
import com.hello.pet.support.servicemanager.checkResponseSuccess
import kotlinx.coroutines.launch

class UserFeedDetailDataLoader(private val blockId: String,
                               private val type: Int,
                               var serviceKey: String):AbstractBlockDataLoader<PetUserFeedDetail>()
{
    override fun getLoaderType(): Int {
        return type
    }

    override fun getBlockId(): String = blockId

    /**
     * Returns before the request finishes; the callback fires from the coroutine once
     * awaitHiResponse completes.
     */
    override fun loadData(callback: IDataLoaderCallback) {
        val service = PetLiveFeedServiceProvider.getService()
        launchScope.launch {
            // The request carries the signed-in user id (the loader cache key) along with this block's
            // id.
            val data = UserFeedDetailRequest(BlockDataLoaderManager.cacheKey, blockId)
            val result = service.fetchUserFeedDetail(data).awaitHiResponse()
            EasyBikeLog.debug("DataLoader","getUserFeedDetail, block id = $blockId, type = ${type} result = ${result.isSuccess}")

            // This branch and the nested null check only add log lines; neither changes what
            // reaches the callback.
            if (result.checkResponseSuccess()) {
                EasyBikeLog.debug("DataLoader","result = ${result.getData()}, ${result.getData()?.javaClass}")
                if (result?.getData() != null) {
                    EasyBikeLog.debug("DataLoader","callback $callback")
                }
            }
            // On a failed response the callback still runs, carrying whatever getData() returns.
            callback?.onDataLoaded(serviceKey, blockId, 0,this@UserFeedDetailDataLoader, result.getData())
        }
    }
}
