/*
 * Loads the apply-cat-hero detail for one block. loadData starts a coroutine on the base class's
 * launchScope and builds a request from the IP, optional coordinates and a location-permission
 * flag. It then awaits the fetcher call and hands the result to the callback. getLoaderType and
 * getBlockId simply return the constructor values.
 */
package com.hello.pet.livefeed.dataservice.dataloader

import com.hello.pet.livefeed.dataservice.dataloader.core.AbstractBlockDataLoader
import com.hello.pet.livefeed.dataservice.dataloader.core.BlockDataLoaderManager
import com.hello.pet.livefeed.dataservice.dataloader.core.IDataLoaderCallback
import com.hello.pet.livefeed.dataservice.model.PetBlockApplyCatHeroDetail
import com.hello.pet.livefeed.repo.PetLiveFeedServiceProvider
import com.hello.pet.livefeed.repo.request.PetBlockApplyCatHeroDetailRequest
import com.hello.pet.location.cache.PetLocationCache
import com.hello.pet.support.config.AppConfig
import com.hello.pet.support.servicemanager.checkResponseSuccess
import com.hello.pet.support.utils.LocationPermissionHelper
import com.cytavel.magiccube.utils.ThreadUtils
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.EasyBikeLog
import kotlinx.coroutines.launch

/**
 * Description : 加载申请猫英雄详情数据
 */
class CatHeroDetailLoader(
    private val blockId: String,
    private val type: Int,
    var serviceKey: String
) : AbstractBlockDataLoader<PetBlockApplyCatHeroDetail>() {
    var loadCount: Int = 0

    override fun loadData(callback: IDataLoaderCallback) {
        EasyBikeLog.debug("DataLoaderFunding", "start load type = $type, block id = $blockId")
        val fetcher = PetLiveFeedServiceProvider.getService()
        launchScope.launch {
            val detailHouseRequest = PetBlockApplyCatHeroDetailRequest()
            ThreadUtils.checkThread(BlockDataLoaderManager.getWorkThread())
            detailHouseRequest.ip = PetLocationCache.instance.getIp()
            // Coordinates are set only when the location manager has a current fix; otherwise the
            // request keeps its default values.
            LocationManager.getInstance().getCurrentLatLng()?.let { latLng ->
                detailHouseRequest.latitude = latLng.latitude
                detailHouseRequest.longitude = latLng.longitude
            }
            // The value is "1" when location is ready for the app context, and "0" otherwise.
            detailHouseRequest.authorizedState = if (LocationPermissionHelper.isLocationReady(
                    AppConfig.appContext
                )
            ) "1" else "0"
            val response = fetcher.fetchPetBlockApplyCatHeroDetail(detailHouseRequest).awaitHiResponse()
            EasyBikeLog.debug(
                "DataLoaderFunding",
                "getFundingOrderDetailData, block id = $blockId, type = $type result = ${response.isSuccess}"
            )
            // A successful response only adds this log line, because the callback below runs
            // either way.
            if (response.checkResponseSuccess() && response.data != null) {
                EasyBikeLog.debug(
                    "DataLoaderFunding",
                    "getFundingOrderDetailData result = ${response.data}, ${response.data!!::class.java}"
                )
            }
            // Called once per load whether or not the request succeeded, so response.data may be
            // null and the receiver must handle that. The third argument is always 0 here.
            callback.onDataLoaded(serviceKey, blockId, 0, this@CatHeroDetailLoader, response.data)
        }
    }

    override fun getLoaderType(): Int {
        return type
    }

    override fun getBlockId(): String {
        return blockId
    }
}
