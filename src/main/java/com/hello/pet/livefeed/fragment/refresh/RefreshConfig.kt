/*
 * Throttles location-driven list refreshes to at most one per 180000 ms (three minutes), using
 * millisecond timestamps stored as strings in one SharedPrefs file. saveEnterBackgroundTime and
 * isNeedRefreshEnterFront work as a pair: the first stamps when the app goes to the background,
 * and the second reports whether enough time has passed since then. refreshLocation checks a
 * caller-chosen stamp key and then starts locating; its LocationCallback dispatches a refresh for
 * the given tab and stops locating. refreshLocation never writes a stamp itself, so the saveLast
 * methods must be called for the throttle to take effect, and clearCache removes those two stamps.
 */
package com.hello.pet.livefeed.fragment.refresh

import android.app.Activity
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.hello.pet.livefeed.PetLiveFeedHub
import com.hello.pet.location.PetLocationManagerImpl
import com.hello.pet.location.config.LocationOption
import com.hello.pet.location.listener.IPetLocationInterface
import com.hello.pet.location.model.PetLocationResult
import com.hello.pet.location.model.PetLocationSubscribeModel
import com.hello.pet.support.config.AppConfig
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.publicbundle.storage.SharedPrefs

/**
 * 刷新配置项
 */
class RefreshConfig {

    companion object {
        /**
         * 文件名
         */
        const val refreshFileName = "refresh_file_name"

        /**
         * 上次关注定位刷新时间
         */
        const val lastSubscribeTimeKey = "last_refresh_subscribe_time"

        /**
         * 上次推荐定位刷新时间
         */
        const val lastRecommendTimeKey = "last_refresh_recommend_time"

        /**
         * 后台时间
         */
        const val enterBackgroundTimeKey = "enter_background_time"

        /**
         * 刷新时间间隔
         */
        const val refreshIntervalMillis = 180000

        fun saveEnterBackgroundTime() {
            if (AppConfig.appContext == null) {
                return
            }

            SharedPrefs.getInstance(
                AppConfig.appContext,
                refreshFileName
            ).putString2(enterBackgroundTimeKey, System.currentTimeMillis().toString())
            EasyBikeLog.debug("街猫定位组件", "saveEnterBackgroundTime进入后台保存数据")
        }

        /**
         * Example: stamped at 1000000 and checked at 1150000, the gap of 150000 is under 180000,
         * so the result is false; checked at 1200000, the gap of 200000 gives true.
         */
        fun isNeedRefreshEnterFront(): Boolean {

            if (AppConfig.appContext == null) {
                return false
            }
            val lastTime = SharedPrefs.getInstance(
                AppConfig.appContext,
                refreshFileName
            ).getString(enterBackgroundTimeKey)

            if (!TextUtils.isEmpty(lastTime)) {
                val currentTime = System.currentTimeMillis()
                if (currentTime - lastTime.toLong() < refreshIntervalMillis) {
                    EasyBikeLog.debug("街猫定位组件", "isNeedRefreshEnterFront上次刷新小于三分钟")
                    // 上次刷新小于三分钟不刷新
                    return false
                }
            } else {
                EasyBikeLog.debug("街猫定位组件", "lastTime--")
                // With no background stamp there is nothing to measure from, so there is no
                // refresh.
                return false
            }
            return true
        }

        /**
         * Forgets the last location refresh times, so the next refresh of either tab locates at once.
         */
        fun clearCache() {
            if (AppConfig.appContext == null) {
                return
            }
            // The enter-background stamp is kept; only the two per-tab stamps are removed.
            SharedPrefs.getInstance(AppConfig.appContext, refreshFileName)
                .remove(lastSubscribeTimeKey)
                .remove(lastRecommendTimeKey)
        }

        /**
         * 保存关注定位获取时间
         */
        fun saveLastSubscribeTime() {
            // Stamps lastSubscribeTimeKey, one of the two keys clearCache removes.
            SharedPrefs.getInstance(
                AppConfig.appContext,
                refreshFileName
            ).putString2(lastSubscribeTimeKey, System.currentTimeMillis().toString())
        }

        /**
         * 保存推荐定位获取时间
         */
        fun saveLastRecommendTime() {
            SharedPrefs.getInstance(
                AppConfig.appContext,
                refreshFileName
            ).putString2(lastRecommendTimeKey, System.currentTimeMillis().toString())
        }

        /**
         * 刷新定位
         * @param saveTimeKey 缓存key
         * @param locationKey 定位参数key
         * @param tabType 刷新的列表类型
         */
        fun refreshLocation(
            activity: Activity?,
            saveTimeKey: String,
            locationKey: String,
            tabType: Int
        ) {
            if (activity == null) {
                return
            }
            val lastTime = SharedPrefs.getInstance(
                AppConfig.appContext,
                refreshFileName
            ).getString(saveTimeKey)
            // A missing or empty stamp skips the throttle and locates at once.
            if (!TextUtils.isEmpty(lastTime)) {
                val currentTime = System.currentTimeMillis()
                if (currentTime - lastTime.toLong() < refreshIntervalMillis) {
                    EasyBikeLog.debug("街猫定位组件", "上次刷新小于三分钟")
                    // 上次刷新小于三分钟不刷新
                    return
                }
            }


            // locationKey identifies this request; the callback uses it again to stop locating.
            PetLocationManagerImpl.startLocating(
                locationKey,
                LocationOption.Builder2().apply {
                    setActivity(activity)
                    // Passes the same 180000 ms interval as the allowed cache time and turns off
                    // both automatic guide options.
                    setAllowCacheTime(refreshIntervalMillis.toLong())
                    setAutoShowGpsAuthGuid(false)
                    setAutoShowAppAuthGuid(false)
                }.build(),
                PetLocationSubscribeModel().apply {
                    // Waits up to 2000 ms for a result.
                    bindTimeOut(2000.toLong())
                    bindLocationListener(LocationCallback(tabType, locationKey))
                }
            )
        }


        /**
         * Carries the tab and key from refreshLocation. The refresh is dispatched with an empty
         * map whatever the result holds, since its contents are only logged.
         */
        private class LocationCallback constructor(val tabType: Int, val locationKey: String) :
            IPetLocationInterface {
            override fun onLocationResult(petLocationResult: PetLocationResult) {
                EasyBikeLog.debug(
                    "街猫定位组件",
                    "业务方回调之后----回调之后刷新--${JSON.toJSON(petLocationResult)}"
                )
                PetLiveFeedHub.dispatchCatListRefresh(tabType, hashMapOf())
                // Stopping after the first result means one started locate yields one list
                // refresh.
                PetLocationManagerImpl.stopLocating(locationKey)
            }

        }


    }

}
