/*
 * Holds the settings for one locating request: the Activity, the background-update flag, two
 * auto-guide flags, the alert keys, the click-tracking keys, and the cache time in milliseconds.
 * The constructor is private, so instances come only from Builder2.build(), which passes every
 * argument. The constructor defaults are therefore never what decides a value; the builder's field
 * defaults are. Every property is a val, so a built option cannot change afterwards.
 */
package com.hello.pet.location.config

import android.app.Activity

/**
 * 定位参数
 */
class LocationOption private constructor(

    /**
     * 属于Activity的Context
     */
    val activity: Activity? = null,
    /**
     * 是否允许后台持续定位
     */
    val allowBackgroundLocationUpdate: Boolean? = false,
    /**
     * 是否自动弹出应用权限引导(默认开启)
     */
    val autoShowAppAuthGuid: Boolean? = true,
    /**
     * 是否自动弹出系统权限引导(默认开启)
     */
    val autoShowGpsAuthGuid: Boolean? = true,
    /**
     * gps系统弹窗功能key
     */
    val gpsWukongAlertKey: String? = null,
    /**
     * app系统弹窗功能key
     */
    val appAuthWukongAlertKey: String? = null,
    /**
     * 点击权限弹窗上确定按钮的需要打点的key
     */
    val configClickActionKey: String? = null,
    /**
     * 点击权限弹窗上取消按钮的需要打点的key
     */
    val cancelClickActionKey: String? = null,
    /**
     * 定位结果缓存时长 单位毫秒
     */
    val allowCacheTime: Long?=0L

    ) {

    /**
     * Builder defaults match the constructor's: cache time 0, background updates false, both
     * guides true, all keys null. Each setter uses apply to return the builder for chaining.
     * Passing null to a setter stores null rather than restoring the default.
     */
    class Builder2 {

        /**
         * 定位结果缓存时长 单位毫秒
         */
        private var allowCacheTime: Long?=0L

        /**
         * 属于Activity的Context
         */
        private var activity: Activity? = null

        /**
         * 是否允许后台持续定位
         */
        private var allowBackgroundLocationUpdate: Boolean? = false

        /**
         * 是否自动弹出应用权限引导(默认开启)
         */
        private var autoShowAppAuthGuid: Boolean? = true

        /**
         * 是否自动弹出系统权限引导(默认开启)
         */
        private var autoShowGpsAuthGuid: Boolean? = true

        /**
         * gps系统弹窗功能key
         */
        private var gpsWukongAlertKey: String? = null

        /**
         * app系统弹窗功能key
         */
        private var appAuthWukongAlertKey: String? = null

        /**
         * 点击权限弹窗上确定按钮的需要打点的key
         */
        private var configClickActionKey: String? = null

        /**
         * 点击权限弹窗上取消按钮的需要打点的key
         */
        private var cancelClickActionKey: String? = null

        /**
         * 定位结果缓存时长 单位毫秒
         */
        fun setAllowCacheTime(allowCacheTime: Long?) = apply { this.allowCacheTime = allowCacheTime }


        /**
         * 属于Activity的Context
         */
        fun setActivity(activity: Activity?) = apply { this.activity = activity }

        /**
         * 是否允许后台持续定位
         */
        fun setAllowBackgroundLocationUpdate(allowBackgroundLocationUpdate: Boolean?) = apply {this.allowBackgroundLocationUpdate = allowBackgroundLocationUpdate }

        /**
         * 是否自动弹出应用权限引导(默认开启)
         */
        fun setAutoShowAppAuthGuid(autoShowAppAuthGuid: Boolean?) =
            apply { this.autoShowAppAuthGuid = autoShowAppAuthGuid }

        /**
         * 是否自动弹出系统权限引导(默认开启)
         */
        fun setAutoShowGpsAuthGuid(autoShowGpsAuthGuid: Boolean?) =
            apply { this.autoShowGpsAuthGuid = autoShowGpsAuthGuid }

        /**
         * gps系统弹窗功能key
         */
        fun setGpsWukongAlertKey(gpsWukongAlertKey: String?) =
            apply { this.gpsWukongAlertKey = gpsWukongAlertKey }

        /**
         * app系统弹窗功能key
         */
        fun setAppAuthWukongAlertKey(appAuthWukongAlertKey: String?) =
            apply { this.appAuthWukongAlertKey = appAuthWukongAlertKey }

        /**
         * 点击权限弹窗上确定按钮的需要打点的key
         */
        fun setConfigClickActionKey(configClickActionKey: String?) =
            apply { this.configClickActionKey = configClickActionKey }


        /**
         * 点击权限弹窗上取消按钮的需要打点的key
         */
        fun setCancelClickActionKey(cancelClickActionKey: String?) =
            apply { this.cancelClickActionKey = cancelClickActionKey }

        /**
         * 构造
         */
        fun build(): LocationOption {
            // Arguments are positional and must follow the constructor's order. allowCacheTime is
            // declared first in the builder but goes last here. Several neighbours are String? or
            // Boolean?, so swapping two of them would still compile. For example,
            // setAllowCacheTime(60 * 1000L) arrives as allowCacheTime = 60000.
            return LocationOption(
                activity,
                allowBackgroundLocationUpdate,
                autoShowAppAuthGuid,
                autoShowGpsAuthGuid,
                gpsWukongAlertKey,
                appAuthWukongAlertKey,
                configClickActionKey,
                cancelClickActionKey,
                allowCacheTime
            )
        }
    }
}
