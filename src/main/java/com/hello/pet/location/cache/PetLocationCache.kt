/*
 * Keeps one location result as JSON under a fixed key in a named SharedPrefs file and reads it
 * back with an optional age limit. saveLocation stamps the result with the current time, pushes it
 * into PetLocationManagerImpl as the last result, then writes it to prefs, so memory and storage
 * hold the same stamped object. The city code, ad code, IP and coordinate lookups read
 * PetLocationManagerImpl.getLastLocation(), not the prefs file. Latitude and longitude fall back
 * to the map bundle's LocationManager when the last result has 0.0.
 */
package com.hello.pet.location.cache

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.hello.pet.location.PetLocationManagerImpl
import com.hello.pet.location.model.PetLocationResult
import com.hello.pet.support.config.AppConfig
import com.cytavel.mapbundle.LocationManager
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.publicbundle.storage.SharedPrefs

/**
 * The class itself has no members; all access goes through its companion.
 */
class PetLocationCache {

    /**
     * instance returns the companion itself, so PetLocationCache.getCityCode() and
     * PetLocationCache.instance.getCityCode() run the same code.
     */
    companion object CacheAccessor {

        /**
         * 缓存文件名
         */
        private const val cacheFileName = "pet_location_cache_file_name"

        /**
         * 缓存文件key
         */
        const val cacheKey = "pet_location_key"

        /**
         * 缓存读取入口本身（供 PetLocationCache.instance.xxx 形式调用）
         */
        val instance: CacheAccessor
            get() = this

        /** 以下属性同 getAdCode()/getCityCode()/getIp()/getLatitude()/getLongitude() */
        val adCode: String @JvmName("adCodeValue") get() = getAdCode()
        val cityCode: String @JvmName("cityCodeValue") get() = getCityCode()
        val ip: String @JvmName("ipValue") get() = getIp()
        val latitude: String? @JvmName("latitudeValue") get() = getLatitude()
        val longitude: String? @JvmName("longitudeValue") get() = getLongitude()

        /**
         * 保存定位数据
         */
        fun saveLocation(petLocationResult: PetLocationResult){
            // saveTime is set before serializing, so the stored JSON carries the timestamp
            // loadLocation compares against; the caller's object is changed in place.
            petLocationResult.saveTime = System.currentTimeMillis().toString()
            PetLocationManagerImpl.updateLastResult(petLocationResult)
            SharedPrefs.getInstance(AppConfig.appContext, cacheFileName)
                .putString2(cacheKey, JSON.toJSONString(petLocationResult))
            EasyBikeLog.debug("街猫定位组件","保存定位缓存成功--${JSON.toJSON(petLocationResult)}")
        }

        /**
         * 获取保存的定位结果
         * @param allowCacheTime 允许定位缓存的时长
         */
        fun loadLocation(allowCacheTime: Long?=0): PetLocationResult?{
            val json: String? = SharedPrefs.getInstance(AppConfig.appContext, cacheFileName)
                .getString(cacheKey)
            // A missing or empty entry returns null without trying to parse.
            if (TextUtils.isEmpty(json)){
                return null
            }
            EasyBikeLog.debug("街猫定位组件","获取定位缓存成功--$json")
            val randomResult = JSON.parseObject(json, PetLocationResult::class.java)
            val currentTimeMillis = System.currentTimeMillis()
            // A result with no saveTime counts as saved at 0, so any positive allowCacheTime
            // treats it as expired.
            var saveTimeMillis = randomResult?.saveTime?.toLong()?:0
            // Both conditions must hold. With allowCacheTime 60000 and a save 90000 ms ago, 90000
            // > 60000 and 60000 > 0, so the method returns null. With null or 0, the age check is
            // skipped and a cached result of any age is returned.
            if (currentTimeMillis-saveTimeMillis > (allowCacheTime?:0) && (allowCacheTime?:0)>0 ){
                EasyBikeLog.debug("街猫定位组件","获取定位缓存成功 但已过期--$json")
                return null
            }
            return randomResult
        }

        /**
         * 获取归属的cityCode
         * @return cityCode
         */
        fun getCityCode(): String {
            val petLocationResult = PetLocationManagerImpl.getLastLocation()
            return petLocationResult?.cityCode ?: ""
        }

        /**
         * 获取归属的adCode
         * @return adCode
         */
        fun getAdCode(): String {
            val petLocationResult = PetLocationManagerImpl.getLastLocation()
            return petLocationResult?.adCode ?: ""
        }

        /**
         * 获取本地纬度
         */
        fun getLatitude(): String? {
            val petLocationResult = PetLocationManagerImpl.getLastLocation()
            // 0.0 counts as no value, both when there is no last result and when it holds 0.0.
            var latitude = petLocationResult?.latitude ?: 0.0
            if (latitude == 0.0) {
                val locationBean = LocationManager.getInstance()?.getLatLng()
                latitude = locationBean?.latitude ?: 0.0
            }
            // Returns an empty string, never null, when neither source has a non-zero latitude.
            return if (latitude == 0.0) "" else latitude.toString()
        }

        /**
         * 获取本地ip
         */
        fun getIp(): String {
            val petLocationResult = PetLocationManagerImpl.getLastLocation()
            return petLocationResult?.ip ?: ""
        }

        /**
         * 获取本地经度
         */
        fun getLongitude(): String? {
            val petLocationResult = PetLocationManagerImpl.getLastLocation()
            // Same fallback as getLatitude: 0.0 means absent, the map bundle is tried next, and an
            // empty string is returned if both give 0.0.
            var longitude = petLocationResult?.longitude ?: 0.0
            if (longitude == 0.0) {
                val locationBean = LocationManager.getInstance()?.getLatLng()
                longitude = locationBean?.longitude ?: 0.0
            }
            return if (longitude == 0.0) "" else longitude.toString()
        }

    }

}
