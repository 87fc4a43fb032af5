/*
 * Runs one location request per subscriber key and hands the result to that key's callback.
 * Depending on config and device state, the result is a fresh cached location, a device fix from
 * the map SDK, or a city looked up from the IP address. subscribe or startLocating stores a
 * PetLocationSubscribeModel in subscribeModels, and startLocating stores a LocationOption in
 * locationConfigMap, both under the same key. startLocating then checks the cache, the network,
 * GPS and app permission in that order, showing at most one alert of each kind per model.
 * requestLocation races the SDK against a timeout coroutine, and notifyLocationResult does the IP
 * lookup. The model's already-updated and already-timed-out flags keep a later path from
 * delivering again to subscribers without background updates.
 */
package com.hello.pet.location

import android.content.Context
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.amap.api.location.AMapLocation
import com.hello.pet.location.cache.PetLocationCache
import com.hello.pet.location.config.LocationOption
import com.hello.pet.location.listener.IPetLocationDefaultListener
import com.hello.pet.location.listener.IPetLocationInterface
import com.hello.pet.location.model.PetAuthorizationStatus
import com.hello.pet.location.model.PetLocationResult
import com.hello.pet.location.model.PetLocationResultType
import com.hello.pet.location.model.PetLocationSubscribeModel
import com.hello.pet.location.net.PetLocationApi
import com.hello.pet.location.net.request.PetIPDataRequest
import com.hello.pet.location.util.IpAddressHelper
import com.hello.pet.location.util.PermissionHelper
import com.hello.pet.support.alert.IPetAlertCallback
import com.hello.pet.support.alert.wukong.PetHomeSearchGpsAlert
import com.hello.pet.support.alert.wukong.PetHomeSearchLocationAlert
import com.hello.pet.support.config.AppConfig
import com.hello.pet.support.scope.PetScope
import com.cytavel.mapbundle.LocationListener
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mapbundle.MapLocationConfig
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.networking.utils.NetworkUtils
import com.cytavel.publicbundle.logger.EasyBikeLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 定位组件
 */
object PetLocationManagerImpl: IPetLocationManager {

  const val TAG = "街猫定位组件"

  /**
   * 接口监听记录
   */
  private var subscribeModels = HashMap<String, PetLocationSubscribeModel>()

  /**
   * 上一次定位返回值 便于校验后续的定位值
   */
  private var lastResult: PetLocationResult? = null

  /**
   * 定位注册配置信息
   */
  private var locationConfigMap = HashMap<String, LocationOption>()

  /**
   * Not read or written by any code in this object.
   */
  private var lastKey: String? = null

  // 权限
  private var authStatus: PetAuthorizationStatus = PetAuthorizationStatus.NO_AUTH


  fun updateLastResult(result: PetLocationResult) {
    lastResult = result
  }

  /**
   * If nothing is held yet, the result of PetLocationCache.loadLocation(0L) is kept in lastResult,
   * so later calls skip the cache.
   */
  override fun getLastLocation(): PetLocationResult? {
    if (lastResult == null) {
      lastResult = PetLocationCache.loadLocation(0L)
    }
    return lastResult
  }

  override fun isLocating(): Boolean? {
    return super.isLocating()
  }

  /**
   * Re-runs startLocating only for a key that has both a config and a model and whose model has
   * not rejected an alert, received a result or timed out. A key that was already resolved is left
   * alone.
   */
  override fun unsubscribe(key: String) {
    if (locationConfigMap[key] == null) return
    if (subscribeModels[key] == null) return
    if (subscribeModels[key]?.fetchHasRejectAuth() == true) return
    if (subscribeModels[key]?.fetchIsAlreadyUpdateLocation() == true) return
    if (subscribeModels[key]?.fetchIsAlreadyTimeout() == true) return
    EasyBikeLog.debug(TAG,
        "resume继续执行 定位逻辑----${JSON.toJSON(subscribeModels[key])}"
    )
    // 发现权限不对 则执行下
    if (authStatus != PetAuthorizationStatus.ALL_AUTH && PermissionHelper
            .hasLocationPermission(AppConfig.appContext)) {
      // Permission can be granted outside this object, for example in system settings. The switch
      // is reported as NO_AUTH to ALL_AUTH even when the previous status was GPS_AUTH.
      authStatus = PetAuthorizationStatus.ALL_AUTH
      subscribeModels.forEach { entry ->
        val model = entry.value
        // The nullable type check also matches a null callback, but the safe call then skips it.
        // Only listeners implementing IPetLocationDefaultListener hear about the change.
        when (model.fetchResultCallBack()) {
          is IPetLocationDefaultListener? -> (model.fetchResultCallBack() as IPetLocationDefaultListener?)
              ?.onAuthStatusChanged(PetAuthorizationStatus.NO_AUTH, PetAuthorizationStatus.ALL_AUTH)
        }
      }
    }
    // 重新定位
    startLocating(key, locationConfigMap[key]!!, subscribeModels[key])
    return
  }

  /**
   * Checks run in this order, and the first one that ends the attempt returns: fresh cache,
   * missing activity, empty key, no network, GPS off, app permission missing. If all pass,
   * requestLocation runs. A non-null model replaces the stored one, so every later lookup by key
   * sees it.
   */
  override fun startLocating(
    key: String,
    locationConfig: LocationOption,
    model: PetLocationSubscribeModel?) {

    //在此处更新下组件的值
    if (model != null) {
      subscribeModels[key] = model
    }
    val ipli = subscribeModels[key]?.fetchResultCallBack()

    // allowCacheTime of null or 0 skips the cache. With a positive value, any location that
    // loadLocation returns for it is delivered as CACHE_LOCATION.
    if ((locationConfig.allowCacheTime ?: 0L) > 0L) {
      PetLocationCache.loadLocation(locationConfig.allowCacheTime ?: 0L)?.also {
        it.resultType = PetLocationResultType.CACHE_LOCATION
        subscribeModels[key]?.setIsAlreadyUpdateLocation(true)
        ipli?.onLocationResult(it)
        // This return sits in the inline also block, so it leaves startLocating itself. The config
        // is then not yet stored in locationConfigMap.
        return
      }
    }

    // Stored before the activity and key checks, so requestLocation and notifyLocationResult can
    // later find it by key.
    locationConfigMap[key] = locationConfig
    if (locationConfig.activity == null) {
      EasyBikeLog.debug(TAG, "定位组件-必须绑定Activity")
      return
    }
    if (TextUtils.isEmpty(key)) {
      EasyBikeLog.debug(TAG, "定位组件必须设置非空的key值")
      return
    }

    // 无网络时直接返回缓存的定位
    if (!NetworkUtils.isNetworkAvailable(AppConfig.appContext)) {
      subscribeModels[key]?.setIsAlreadyUpdateLocation(true)
      // Offline, the auto-alert settings are ignored. The callback runs here on the caller's
      // thread, not through invokeCallbackAsync. If the cache has nothing, it gets an empty
      // PetLocationResult.
      ipli?.onLocationResult(PetLocationCache.loadLocation(0L) ?: PetLocationResult())
      return
    }

    val activity = locationConfig.activity

    /**
     * 检测gps是否开启
     */
    if (!PermissionHelper.isLocationServiceEnabled(activity)) {
      // 不自动弹出弹窗 则直接返回IP解析的值
      if (locationConfig.autoShowGpsAuthGuid != true) {
        // autoShowGpsAuthGuid of null counts as false, so without an explicit true the caller gets
        // the IP-based result at once.
        notifyLocationResult(key, ipli, PetLocationResultType.NO_AUTH_PARSE_IP)
        return
      }

      //弹框显示 有的地方需要自定义
      if (TextUtils.isEmpty(locationConfig.gpsWukongAlertKey)) {

        // The default alert is shown once per model. Once the flag is set, any later call with GPS
        // still off goes straight to the IP lookup.
        if (subscribeModels[key]?.fetchHasShowGpsAuthAlert() == true) {
          notifyLocationResult(key, ipli, PetLocationResultType.NO_AUTH_PARSE_IP)
          return
        }

        /**
         * 未开启GPS 则弹出框提示 解析IP定位
         */
        var alert: PetHomeSearchGpsAlert? = null
        // The callback refers to alert, which is assigned before the callback is registered, so
        // dismiss acts on this dialog.
        alert = PetHomeSearchGpsAlert(
          activity)
        val wukongAlert = alert
        wukongAlert.onAlertClickCallback(object: IPetAlertCallback {
          override fun doAction(action: String, data: Map<String, Any?>?): Boolean {
            if (action == "search_open_location") {
              EasyBikeLog.debug(TAG, "点击打开gps设置")
              // Opening settings sends no result. The attempt for this key waits until
              // startLocating or unsubscribe is called again.
              PermissionHelper.openGpsSettings(locationConfig.activity)
              alert?.dismiss()
            } else if (action == "search_cancel_alert") {
              EasyBikeLog.debug(TAG, "点击打开gps弹窗拒绝按钮")
              // The reject flag makes unsubscribe skip this key from now on.
              subscribeModels[key]?.setIsHasRejectAuth(true)
              alert?.dismiss()
              // 失败
              notifyLocationResult(key, ipli, PetLocationResultType.NO_AUTH_PARSE_IP)
            }
            return true
          }
        })

        wukongAlert.show()
        // 标记显示过gps授权弹窗
        subscribeModels[key]?.setHasShowGpsAuthAlert(true)
        return
      }

      if (subscribeModels[key]?.fetchHasShowGpsAuthAlert() == true) {
        notifyLocationResult(key, ipli, PetLocationResultType.NO_AUTH_PARSE_IP)
        return
      }

      /**
       * 未开启GPS 则弹出框提示 解析IP定位
       */

      var alert = PetHomeSearchGpsAlert(activity, locationConfig.gpsWukongAlertKey!!)

      // Same flow as the default alert, but the alert comes from gpsWukongAlertKey. Clicks are
      // matched against configClickActionKey and cancelClickActionKey from the config instead of
      // fixed strings.
      alert.onAlertClickCallback(object: IPetAlertCallback {
        override fun doAction(action: String, data: Map<String, Any?>?): Boolean {
          if (action == locationConfig.configClickActionKey) {
            PermissionHelper.openGpsSettings(locationConfig.activity)
            alert.dismiss()
          } else if (action == locationConfig.cancelClickActionKey) {
            subscribeModels[key]?.setIsHasRejectAuth(true)
            alert.dismiss()
            // 失败
            notifyLocationResult(key, ipli, PetLocationResultType.NO_AUTH_PARSE_IP)
          }
          return true
        }
      })

      alert.show()
      subscribeModels[key]?.setHasShowGpsAuthAlert(true)
      return
    }

    // Set as soon as GPS is on, before the app permission check. This is why unsubscribe can later
    // report a change to ALL_AUTH.
    authStatus = PetAuthorizationStatus.GPS_AUTH

    /**
     * 检测app定位权限
     */
    if (!PermissionHelper.hasLocationPermission(activity)) {
      // Mirrors the GPS branch, with its own shown-once flag. Confirming starts a runtime
      // permission request instead of opening settings.
      if (locationConfig.autoShowAppAuthGuid != true) {
        notifyLocationResult(key, ipli, PetLocationResultType.NO_AUTH_PARSE_IP)
        return
      }
      // 未配置弹窗key 使用默认弹窗
      if (TextUtils.isEmpty(locationConfig.appAuthWukongAlertKey)) {
        if (subscribeModels[key]?.fetchHasShowAppAuthAlert() == true) {
          notifyLocationResult(key, ipli, PetLocationResultType.NO_AUTH_PARSE_IP)
          return
        }

        /**
         * 提示app定位权限
         */
        var alert: PetHomeSearchLocationAlert? = null
        alert = PetHomeSearchLocationAlert(activity)
        val wukongAlert = alert
        wukongAlert.onAlertClickCallback(object: IPetAlertCallback {
          override fun doAction(action: String, data: Map<String, Any?>?): Boolean {
            if (action == "search_open_location") {
              alert?.dismiss()
              // On a grant, the permission request goes straight to requestLocation. It does not
              // repeat the other checks in startLocating.
              requestAppLocationPermission(locationConfig.activity, key, ipli)
            } else if (action == "search_cancel_alert") {
              subscribeModels[key]?.setIsHasRejectAuth(true)
              alert?.dismiss()
              // 提示获取ip定位
              notifyLocationResult(key, ipli, PetLocationResultType.NO_AUTH_PARSE_IP)
            }
            return true
          }
        })

        subscribeModels[key]?.setHasShowAppAuthAlert(true)

        wukongAlert.show()
        return
      }

      if (subscribeModels[key]?.fetchHasShowAppAuthAlert() == true) {
        notifyLocationResult(key, ipli, PetLocationResultType.NO_AUTH_PARSE_IP)
        return
      }
      /**
       * 提示app定位权限
       */
      var alert: PetHomeSearchLocationAlert? = null
      alert = PetHomeSearchLocationAlert(activity, locationConfig.appAuthWukongAlertKey!!)
      val wukongAlert = alert
      wukongAlert.onAlertClickCallback(object: IPetAlertCallback {
        override fun doAction(action: String, data: Map<String, Any?>?): Boolean {
          if (action == locationConfig.configClickActionKey) {
            alert?.dismiss()
            requestAppLocationPermission(locationConfig.activity, key, ipli)
          } else if (action == locationConfig.cancelClickActionKey) {
            wukongAlert.dismiss()
            subscribeModels[key]?.setIsHasRejectAuth(true)
            // 提示获取ip定位
            notifyLocationResult(key, ipli, PetLocationResultType.NO_AUTH_PARSE_IP)
          }
          return true
        }
      })
      wukongAlert.show()
      subscribeModels[key]?.setHasShowAppAuthAlert(true)
      return
    }

    // 权限均已授予
    authStatus = PetAuthorizationStatus.ALL_AUTH
    // Reached only with GPS enabled and app permission granted.
    requestLocation(key)
  }

  /**
   * 定位
   */
  /**
   * Asks for the app's location permission. A grant calls requestLocation directly, without
   * repeating the checks in startLocating. Status values other than 0, 2 and 4 send no result.
   */
  private fun requestAppLocationPermission(context: Context, key: String, ipli: IPetLocationInterface?) {
    // Only statuses 0, 2 and 4 end the attempt. Any other status leaves the key waiting for
    // another startLocating or unsubscribe call.
    PermissionHelper.requestLocationPermission(context) { status ->
      EasyBikeLog.debug(TAG, "app定位权限 授权status值--$status")
      //同意授权
      if (status == 0) {
        requestLocation(key)
      }
      //拒绝授权
      else if (status == 2 || status == 4) {
        notifyLocationResult(key, ipli, PetLocationResultType.NO_AUTH_PARSE_IP)
      }
    }
  }

  private fun requestLocation(key: String) {
    MapLocationConfig.setBusinessType("1")
    val config = locationConfigMap[key]
    // Without a stored config or activity, nothing starts and no result or timeout follows.
    val activity = config?.activity ?: return
    val model = subscribeModels[key]
    var tempTimeOut: Long = model?.fetchTimeOut() ?: 0
    // A missing model or a non-positive timeout gives 2000 ms. For example, fetchTimeOut() of 0
    // gives 2000, and 5000 gives 5000.
    tempTimeOut = if (tempTimeOut > 0) model?.fetchTimeOut() ?: 0 else 2000

    //临时变量
    val ipli = model?.fetchResultCallBack()

    //超时后仍未获取值 返回IP对应的数据
    PetScope.launch {
      // The timeout runs in parallel with the SDK request. Whichever finishes first sets a flag on
      // the model, and the other path then returns early.
      EasyBikeLog.debug(TAG, "延迟前时间-" + System.currentTimeMillis() + "--" + tempTimeOut)
      delay(tempTimeOut)
      EasyBikeLog.debug(TAG, "延迟后时间-" + System.currentTimeMillis())
      // The model captured at call time is used. With no model, the timeout does nothing.
      model ?: return@launch
      //成功获取 则不再执行
      if (model.fetchIsAlreadyUpdateLocation() == true) {
        return@launch
      }
      // 失败
      notifyLocationResult(key, ipli, PetLocationResultType.LOCATION_TIMEOUT)
    }

    MapLocationConfig.setBusinessType("1")
    // The listener captures this call's key, model and ipli. Removing the key later does not take
    // these references away from a pending request.
    LocationManager.getInstance().startLocation(activity,object:
        LocationListener {

      override fun onLocationSuccess(location: AMapLocation?) {
        val result = PetLocationResult().also {
          it.longitude = location?.longitude
          it.latitude = location?.latitude
          it.adCode = location?.adCode
          it.cityCode = location?.cityCode
          it.ip = IpAddressHelper.getIpAddress(true)
          it.resultType = PetLocationResultType.LOCATION_SUCCESS
        }
        // Every successful fix is cached, including one that arrives after the timeout.
        PetLocationCache.saveLocation(result)
        // Every key with allowBackgroundLocationUpdate set to true gets each fix, even after a
        // timeout. These callbacks run directly from the listener.
        locationConfigMap.forEach { entry ->
          val config = entry.value
          if (config.allowBackgroundLocationUpdate == true) {
            //临时变量
            val backModel = subscribeModels[entry.key] ?: return@forEach
            val backIpli = backModel.fetchResultCallBack() ?: return@forEach
            backIpli.onLocationResult(result)
          }
        }

        //已超时则不再回调结果
        if (model?.fetchIsAlreadyTimeout() == true) {
          EasyBikeLog.debug(TAG, "获取成功经纬度onLocationSuccess--已超时--" + JSON.toJSON(result))
          return
        }
        model?.setIsAlreadyUpdateLocation(true)
        // A background key was already served by the loop above, so it is skipped here to avoid a
        // second delivery.
        if (locationConfigMap[key]?.allowBackgroundLocationUpdate != true) {
          ipli?.onLocationResult(result)
        }
          EasyBikeLog.debug(TAG, "获取成功经纬度onLocationSuccess--" + JSON.toJSON(result))
      }

      // A failure goes through notifyLocationResult, which drops it for a key that already has a
      // result or has timed out, unless the key is a background one.
      override fun onLocationFail(errorCode: Int, msg: String?) {
        EasyBikeLog.debug(TAG, "获取失败经纬度--" + errorCode + "----" + msg)
        //已超时则不再通知
        if (model?.fetchIsAlreadyTimeout() == true) {
          EasyBikeLog.debug(TAG, "获取失败经纬度onLocationFail--已超时-")
          return
        }
        // 失败
        notifyLocationResult(key, ipli, PetLocationResultType.LOCATION_ERROR)
      }

    })
  }

  /**
   * Starts one SDK request with the application context, caches a fix on success, and calls
   * function after either outcome. No subscriber callback is involved. With no application
   * context, it returns without calling function.
   */
  override fun requestPermission(function: (() -> Unit)?) {
    MapLocationConfig.setBusinessType("1")
    val appContext = AppConfig.appContext ?: return
    LocationManager.getInstance().startLocation(appContext,object:
        LocationListener {

      override fun onLocationSuccess(location: AMapLocation?) {
        val result = PetLocationResult().also {
          it.longitude = location?.longitude
          it.latitude = location?.latitude
          it.adCode = location?.adCode
          it.cityCode = location?.cityCode
          it.ip = IpAddressHelper.getIpAddress(true)
          it.resultType = PetLocationResultType.LOCATION_SUCCESS
        }
        PetLocationCache.saveLocation(result)
        function?.invoke()
      }

      override fun onLocationFail(errorCode: Int, msg: String?) {
        EasyBikeLog.debug(TAG, "获取失败经纬度onlyUpdateLocationCache--" + errorCode + "----" + msg)
        function?.invoke()
      }

    })
  }

  /**
   * 如果为非后台更新定位 则删除
   */
  private fun removeIfNotCached(key: String) {
    // Only keys without allowBackgroundLocationUpdate set to true are removed.
    if (locationConfigMap[key]?.allowBackgroundLocationUpdate != true) {
      locationConfigMap.remove(key)
      subscribeModels.remove(key)
    }
  }

  /**
   * 通知定位结果
   */
  private fun notifyLocationResult(
    key: String,
    ipli: IPetLocationInterface?,
    type: PetLocationResultType) {

    //如果非后台轮训定位 则判断是否已经成功解析过 如果成功 则不再执行
    if (locationConfigMap[key]?.allowBackgroundLocationUpdate != true) {
      // Background keys skip both checks, so they can receive results repeatedly.
      if (subscribeModels[key]?.fetchIsAlreadyUpdateLocation() == true) {
        return
      }
      if (subscribeModels[key]?.fetchIsAlreadyTimeout() == true) {
        return
      }
    }

    // A timeout sets the timed-out flag, and every other type sets the updated flag. Either flag
    // blocks later deliveries for a non-background key.
    if (type == PetLocationResultType.LOCATION_TIMEOUT) {
      subscribeModels[key]?.setIsAlreadyTimeout(true)
    } else {
      subscribeModels[key]?.setIsAlreadyUpdateLocation(true)
    }

    PetScope.launch() {
      // The lookup runs on PetScope. Its result reaches the callback only later, through
      // invokeCallbackAsync.
      val response =
        PetLocationApi.locationService.fetchCityCodeWithIp(PetIPDataRequest().also { it.type = "1" })
      val data = response.awaitHiResponse()
      if (data.isSuccess) {
        val result = PetLocationResult().also {
          it.adCode = data.data?.cityMap?.get("countyAdCode")
          // The ip entry in cityMap takes priority. If it is missing, the top-level ip field is
          // used.
          it.ip = data.data?.cityMap?.get("ip")
              ?: data.data?.ip
          it.cityCode = data.data?.cityMap?.get("cityCode")
          it.resultType = type
        }
        //不相同才记录
        if (type == PetLocationResultType.LOCATION_TIMEOUT
          || type == PetLocationResultType.NO_AUTH_PARSE_IP) {
          // Only timeout and no-permission results update lastResult, and only when the city code
          // differs from the one held. A LOCATION_ERROR result never changes it.
          if (result.cityCode != lastResult?.cityCode) {
            //记录最新获取的ip或者城市
            if (lastResult == null) {
              lastResult = PetLocationResult()
            }
            lastResult?.ip = result.ip
            lastResult?.adCode = result.adCode
            lastResult?.cityCode = result.cityCode
            // 经纬度置为空
            lastResult?.latitude = null
            // The coordinates are cleared because this result is city-level only, and an older
            // device fix must not remain paired with a new city.
            lastResult?.longitude = null
            if (lastResult != null && !lastResult?.ip.isNullOrEmpty() && !lastResult?.adCode.isNullOrEmpty() && !lastResult?.cityCode.isNullOrEmpty()) {
              // The cache is written only when ip, adCode and cityCode are all non-empty.
              PetLocationCache.saveLocation(result)
            }
          }
        }
        invokeCallbackAsync {
          ipli?.onLocationResult(result)
        }
        EasyBikeLog.debug(TAG,
            "fetchCityCodeWithIp返回---" + (JSON.toJSON(data.data ?: "") ?: "") + "---" + JSON.toJSON(
                result)
        )
      } else {
        // A failed lookup still reaches the callback. The result carries errorCode "1000", a
        // message and the locally read IP, but no city fields.
        val result = PetLocationResult().also {
          it.message = "通过ip获取城市信息接口调用失败"
          it.errorCode = "1000"
          it.ip = IpAddressHelper.getIpAddress(true)
        }
        invokeCallbackAsync {
          ipli?.onLocationResult(result)
        }
        EasyBikeLog.debug(TAG,
            "fetchCityCodeWithIp返回---" + (data.data ?: "") + "---" + JSON.toJSON(
                result)
        )
      }
    }

  }

  /**
   * 主线程回调
   */
  private fun invokeCallbackAsync(callback: () -> Unit) {
    // Callbacks from the IP lookup are posted to the main dispatcher. Other paths call the
    // callback directly on their current thread.
    PetScope.launch(Dispatchers.Main) { callback.invoke() }
  }

  /**
   * Only records or replaces the model for the key; nothing starts until startLocating is called.
   * It returns this so calls can be chained.
   */
  override fun subscribe(
    key: String,
    petLocationSubscribeModel: PetLocationSubscribeModel): IPetLocationManager {
    subscribeModels[key] = petLocationSubscribeModel
    return this
  }

  override fun stopLocating(key: String) {
    // The log reflects only whether a model existed. The config is removed either way.
    val result = subscribeModels.remove(key)
    locationConfigMap.remove(key)
    if (result != null) {
      EasyBikeLog.debug(TAG, "成功移除定位注册对应的值--$key")
    } else {
      EasyBikeLog.debug(TAG, "未查找到定位注册对应的值--$key")
    }
  }

  /**
   * Every key is dropped, but lastResult and authStatus are kept.
   */
  override fun release() {
    subscribeModels.clear()
    locationConfigMap.clear()
    EasyBikeLog.debug(TAG, "清除所有定位的监听")
  }

  /**
   * Same removal as stopLocating, but logged without checking whether anything was there.
   */
  override fun cancel(key: String) {
    EasyBikeLog.debug(TAG, "移除对应key的定位组件注册内容---$key")
    subscribeModels.remove(key)
    locationConfigMap.remove(key)
  }

}
