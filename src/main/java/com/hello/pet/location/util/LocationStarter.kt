/*
 * Shortcuts for starting a location request from an Activity. Each builds a LocationOption with
 * both guides on and background updates off. Each wraps the listener in a
 * PetLocationSubscribeModel with the 2000 ms default timeout and passes both to
 * PetLocationManagerImpl.startLocating under the caller's key. The two methods differ only in
 * allowCacheTime: 60 * 1000L = 60000 ms versus 0.
 */
package com.hello.pet.location.util

import android.app.Activity
import com.hello.pet.location.PetLocationManagerImpl
import com.hello.pet.location.config.LocationOption
import com.hello.pet.location.constant.LocationConstants
import com.hello.pet.location.listener.IPetLocationDefaultListener
import com.hello.pet.location.listener.IPetLocationInterface
import com.hello.pet.location.model.PetLocationSubscribeModel

class LocationStarter {

    companion object Launcher {

        /**
         * 开始定位 默认缓存1分钟
         * @param key 定位key
         * @param activity activity
         * @param iPetLocationListener 定位回调
         */
        fun startLocation(
            key: String,
            activity: Activity?,
            iPetLocationListener: IPetLocationDefaultListener
        ) {
            // With no Activity the call returns without starting anything, and the listener is
            // never called.
            if (activity == null) {
                return
            }
            val locationOption =
                LocationOption.Builder2().setActivity(activity).setAllowCacheTime(60*1000L)
                    .setAutoShowAppAuthGuid(true)
                    .setAllowBackgroundLocationUpdate(false)
                    .setAutoShowGpsAuthGuid(true)
                    .build()
            // The listener is cast because bindLocationListener takes an IPetLocationInterface.
            // The model gets its listener and its timeout before being handed over.
            PetLocationManagerImpl.startLocating(
                key,
                locationOption,
                PetLocationSubscribeModel()
                    .bindLocationListener(iPetLocationListener as IPetLocationInterface)
                    .bindTimeOut(LocationConstants.defaultTimeoutMs)
            )
        }

        /**
         * 开始定位 不缓存
         * @param key 定位key
         * @param activity activity
         * @param iPetLocationListener 定位回调
         */
        fun startLocationNoCache(
            key: String,
            activity: Activity?,
            iPetLocationListener: IPetLocationDefaultListener
        ) {
            // Same early return as startLocation: a null Activity means no request and no
            // callback.
            if (activity == null) {
                return
            }
            // allowCacheTime 0 is the only setting that differs from startLocation.
            val locationOption =
                LocationOption.Builder2().setActivity(activity).setAllowCacheTime(0)
                    .setAutoShowAppAuthGuid(true)
                    .setAllowBackgroundLocationUpdate(false)
                    .setAutoShowGpsAuthGuid(true)
                    .build()
            PetLocationManagerImpl.startLocating(
                key,
                locationOption,
                PetLocationSubscribeModel()
                    .bindLocationListener(iPetLocationListener as IPetLocationInterface)
                    .bindTimeOut(LocationConstants.defaultTimeoutMs)
            )
        }

    }


}
