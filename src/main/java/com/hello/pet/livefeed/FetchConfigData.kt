/*
 * Fetches block configuration for a user and, when the response succeeds, spreads it across global
 * router config, shared preferences, the app-widget service and PetBlockDataManager. The call
 * suspends until the response arrives. A failed response changes nothing.
 */
package com.hello.pet.livefeed

import com.alibaba.fastjson.JSON
import com.hello.pet.livefeed.fragment.model.PetBlockDataManager
import com.hello.pet.livefeed.repo.PetLiveFeedServiceProvider
import com.hello.pet.livefeed.repo.request.BlockConfigDataRequest
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.publicbundle.storage.SharedPrefs
import com.cytavel.routerprotocol.service.pet.routes.PetRouterConfig
import com.pet.mall.service.PetAppWidgetUpdateService
import com.pet.mall.service.PetAppWidgetUpdateWorker

internal suspend fun fetchConfigData(
    myUserID: String?,
    fragment: PetHomeBaseFragment
) {
    val fetchLiveFeedParams =
        PetLiveFeedServiceProvider.getService().fetchBlockConfigData(BlockConfigDataRequest().apply {
            userId = myUserID
        })
    val hiResponse = fetchLiveFeedParams.awaitHiResponse()
    if (hiResponse.isSuccess) {
        EasyBikeLog.debug("获取的配置信息", "配置内容：" + JSON.toJSONString(hiResponse.data))

        // A null payload skips every setter below but still reaches refreshConfigData as null.
        hiResponse.data?.let {
            PetRouterConfig.setShareWord(it.shareWord)
            PetRouterConfig.setShareEarnCoin(it.shareEarnCoin)
            // A missing recordVideoFlag is stored as false; the other fields are passed through as
            // received.
            PetRouterConfig.setRecordVideoFlag(it.recordVideoFlag ?: false)
            PetRouterConfig.setShareFlag(it.shareFlag)
            PetRouterConfig.setGoldIconShareUrl(it.goldIconShareUrl)
            PetRouterConfig.setPicVideoShareIconUrl(it.picVideoShareIconUrl)
            PetRouterConfig.setLiveShareIconUrl(it.liveShareIconUrl)
            PetRouterConfig.setLiveBannerCartoonUrl(it.liveBannerCartoonUrl)
            // The screening-room tip is saved only while the fragment is attached to an activity.
            if (fragment.getActivity() != null) {
                SharedPrefs.getInstance(fragment.activity).putString2(
                    "PET_DISCOVER_GUIDE_VIEW_URL",
                    it.screeningRoomTip
                )
            }
            // This is a static field, so the new interval applies to the widget update service
            // across the whole process.
            PetAppWidgetUpdateService.APP_WIDGET_UPDATE_INTERVAL_TIME = it.appWidgetUpdateInterval
            //开始更新widget信息
            fragment.activity?.runOnUiThread(Runnable {
                // Runs on the UI thread, and only if the fragment still has an activity. Widget
                // info is refreshed and the worker started only when a widget has been added.
                if (PetAppWidgetUpdateService.isAddWidget(fragment.context)) {
                    PetAppWidgetUpdateService.updateAppWidgetInfo(fragment.context?.applicationContext)
                    PetAppWidgetUpdateWorker.startWork(fragment.context?.applicationContext)
                }
            })
        }
        PetBlockDataManager.getInstance().refreshConfigData(hiResponse.data)
    }

}
