/*
 * Fetches one dynamic pet-feed block from the network and hands it to the loader callback.
 * loadData runs in launchScope and builds a PetDynamicBlockRequest from several sources: the
 * optional params map, the current location, the cached IP, the loader type and the block id. It
 * then awaits fetchPetDynamicBlock and passes result.getData() to onDataLoaded, along with
 * serviceKey and blockId.
 */
package com.hello.pet.livefeed.dataservice.dataloader

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.hello.pet.livefeed.dataservice.dataloader.core.AbstractBlockDataLoader
import com.hello.pet.livefeed.dataservice.dataloader.core.IDataLoaderCallback
import com.hello.pet.livefeed.repo.PetLiveFeedServiceProvider
import com.hello.pet.livefeed.repo.request.PetDynamicBlockRequest
import com.hello.pet.livefeed.repo.response.PetRecCreatorInfoResp
import com.hello.pet.location.cache.PetLocationCache
import com.hello.pet.support.servicemanager.checkResponseSuccess
import kotlinx.coroutines.launch

class PetDynamicDataLoader(private val blockId: String,
                           private val type: Int,
                           var serviceKey: String,
                           var params:HashMap<String, Any?>?):
    AbstractBlockDataLoader<PetRecCreatorInfoResp>()
{
    override fun getLoaderType(): Int {
        return type
    }

    override fun getBlockId(): String = blockId

    /**
     * Returns at once; the request and the callback both run later inside the coroutine.
     */
    override fun loadData(callback: IDataLoaderCallback) {
        val service = PetLiveFeedServiceProvider.getService()
        launchScope.launch {
            // A missing "action" or "traceId" leaves the field at its default rather than setting it.
            val data = PetDynamicBlockRequest()
            // 加载方式
            params?.get("action")?.let { data.action = it.toString() }
            // 设定地理位置信息
            val location = LocationManager.getInstance().getCurrentLatLng()
            // With no current position, longitude and latitude stay at the request's defaults.
            location?.let {
                data.longitude = location.longitude
                data.latitude = location.latitude
            }
            data.blockType = type
            data.businessId = blockId
            // 设定网络IP
            data.ip = PetLocationCache.instance.getIp()
            params?.get("traceId")?.let { data.traceId = it.toString() }
            // 扩展参数
            data.blockDetailExtra = params?.get("blockDetailExtra")
            val result = service.fetchPetDynamicBlock(data).awaitHiResponse()
            EasyBikeLog.debug("PetDynamicDataLoader","PetDynamicDataLoader, block id = $blockId, type = ${type} result = ${result.isSuccess}")

            if (result.checkResponseSuccess()) {
                EasyBikeLog.debug("PetDynamicDataLoader","result = ${result.getData()}, ${result.getData()?.javaClass}")
            }
            // Runs whether or not checkResponseSuccess passed; the success check above only adds a
            // log line.
            callback?.onDataLoaded(serviceKey, blockId, 0, this@PetDynamicDataLoader, result.getData())
        }
    }
}
