/*
 * Fetches a user's funding order detail for one block in a single coroutine request. The request
 * includes the shared user id and the current location when each is available. An onlyRefresh flag
 * can be set before loadData is called. The raw response data goes to the callback whatever the
 * outcome, and the success check only decides whether the result is logged.
 */
package com.hello.pet.livefeed.dataservice.dataloader

import com.hello.pet.livefeed.dataservice.dataloader.core.AbstractBlockDataLoader
import com.hello.pet.livefeed.dataservice.dataloader.core.BlockDataLoaderManager
import com.hello.pet.livefeed.dataservice.dataloader.core.IDataLoaderCallback
import com.hello.pet.livefeed.dataservice.model.PetUserFundingDetail
import com.hello.pet.livefeed.repo.PetLiveFeedServiceProvider
import com.hello.pet.livefeed.repo.request.UserFundingOrderDetailRequest
import com.hello.pet.support.servicemanager.checkResponseSuccess
import com.cytavel.magiccube.utils.ThreadUtils
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.EasyBikeLog
import kotlinx.coroutines.launch

class PetFundingDataLoader(
    private val blockId: String, private val type: Int,
    private var serviceKey: String) : AbstractBlockDataLoader<PetUserFundingDetail>(){


    /**
     * Only the value 1 is copied onto the request; any other value leaves the request's own
     * default in place.
     */
    private var onlyRefresh: Int = 0

    public fun getServiceKey(): String {
        return serviceKey
    }

    public fun setServiceKey(d: String) {
        serviceKey = d
    }

    fun setOnlyRefresh(e: Int) {
        onlyRefresh = e
    }

    fun getOnlyRefresh(): Int {
        return onlyRefresh
    }




    companion object {
        private const val TAG = "DataLoaderFunding"
    }

    override fun loadData(callback: IDataLoaderCallback) {
        EasyBikeLog.debug(TAG, "start load type = $type, block id = $blockId")

        val petLiveFeedService = PetLiveFeedServiceProvider.getService()
        launchScope.launch {
            val request = UserFundingOrderDetailRequest(blockId)
            if (onlyRefresh == 1){
                request.onlyRefresh = 1
            }


            // The user id is added only when BlockDataLoaderManager holds a non-empty one.
            if (ThreadUtils.isNotEmpty(BlockDataLoaderManager.getUserId())){
                request.userId = BlockDataLoaderManager.getUserId()
            }
            // With no known location, latitude and longitude are left unset on the request.
            val latlng = LocationManager.getInstance().getLatLng()
            if (latlng != null) {
                request.latitude = latlng.latitude
                request.longitude = latlng.longitude
            }
            val result = petLiveFeedService.fetchUserFundingOrderDetail(request).awaitHiResponse()
            EasyBikeLog.debug(TAG, "getFundingOrderDetailData, block id = $blockId, type = $type "
                    + "result = ${result.isSuccess}")
            // This check gates only the log line below; it does not change what the callback
            // receives.
            if (result.checkResponseSuccess()) {
                val response = result.data
                if (response != null) {
                    EasyBikeLog.debug(
                        TAG,
                        "getFundingOrderDetailData result = $response, " + response.javaClass
                    )
                }
            }

            // Called whether or not the request succeeded, so the data passed may be null. The
            // qualified this refers to the loader, because inside the coroutine lambda a bare this
            // would be the coroutine scope.
            callback.onDataLoaded(getServiceKey(),
                blockId,
                0,
                this@PetFundingDataLoader,
                result.data
            )
        }

    }

    override fun getLoaderType(): Int {
        return type
    }

    override fun getBlockId(): String {
        return blockId
    }
}
