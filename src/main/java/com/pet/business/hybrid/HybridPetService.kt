/*
 * Exposes native app operations to web pages through a hybrid bridge. Each hybrid method takes a
 * JsCallProto whose model is a JSON string and whose callbackId picks the JS callback to answer.
 * Replies go out through jsCallbackHandler.callbackOk or callbackFail, either right away or later
 * from callbacks for logout, calendar permission, card payment and reward ads. onActivityResult
 * sends results from OCR and photo screens back to JS, and photos go through sendImageToJs.
 * petRewardNewVideo is shared between openRewardVideoAd and showAdVideo, and the old controller is
 * released before a new one replaces it.
 */
package com.pet.business.hybrid

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.blankj.utilcode.util.ToastUtils
import com.carkey.hybrid.BaseHybridService
import com.carkey.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.cheyaoshi.cknetworking.utils.JsonUtils
import com.hello.pet.reward.PetRewardListener
import com.hello.pet.reward.RewardAdController
import com.hello.pet.reward.RewardParams
import com.hello.pet.reward.RewardVideoController
import com.hello.pet.support.entity.PetBannerInfo
import com.hello.pet.support.ubt.PetCommonUbt
import com.hello.pet.support.utils.ActivityUtils
import com.hello.pet.support.utils.CalendarPermissionUtils
import com.hello.pet.support.utils.DensityUtils
import com.hello.pet.support.utils.Keyboard1Utils
import com.hello.pet.support.utils.PetCardPayHelper
import com.hello.pet.support.utils.PetFeedUtils
import com.cytavel.bifrost.services.BiFrostServiceManager
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommand
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutTask
import com.cytavel.bundlelibrary.easycapture.EasyCaptureOrPick
import com.cytavel.bundlelibrary.web.hybrid.model.EventLogModel
import com.cytavel.bundlelibrary.web.util.WebBitmapUtils
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.publicbundle.utils.ScreenUtils
import com.cytavel.router.HelloRouter
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.business.unreadmessage.UnreadMessageQuery
import com.cytavel.bundlelibrary.util.AppInfoUtils
import com.pet.business.hybrid.model.DriverHybridSpParam
import com.pet.business.hybrid.model.HomeRouterParams
import com.pet.business.hybrid.model.OpenUrlParam
import com.pet.business.utils.DriverAuthSpUtils
import com.pet.business.utils.SystemNoticeHelperOld
import com.umeng.analytics.MobclickAgent
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap

/**
 * Registers the class with the hybrid framework's service annotation under the name business/pet.
 */
@HybridService(name = "business/pet")
class HybridPetService: BaseHybridService() {

    /**
     * KEY_CALLBACK_ID and KEY_SCAN_CODE_RESULT are the extras read back from an OCR result. Of the
     * request codes, onActivityResult here handles only 1003 (REQUEST_CODE_HITCH_PARSE_OCR) and
     * 1004 (REQUEST_CODE_HITCH_PHOTOS_NEW).
     */
    companion object{
        const val KEY_CALLBACK_ID = "key_callback_id"
        const val KEY_SCAN_CODE_RESULT = "key_scan_code_result"
        const val KEY_PARSE_OCR_PARAM = "key_parse_ocr_param"

        const val REQUEST_CODE_HITCH_ROUTE_ADD = 1001
        const val REQUEST_CODE_HITCH_SCAN_CODE = 1002
        const val REQUEST_CODE_HITCH_PARSE_OCR = 1003
        const val REQUEST_CODE_HITCH_PHOTOS_NEW = 1004
        const val REQUEST_CODE_DRIVER_LIFE_ELECTRIC_EQUIP_AUTH = 1005
        const val EXPRESS_COMMON_ADDRESS_START: String = "expressCommonAddressStart"
        const val EXPRESS_COMMON_ADDRESS_END: String = "expressCommonAddressEnd"
        const val TAG: String = "HybridHitchService"
    }

    /**
     * When set, it gets every activity result before this class's own request-code handling.
     */
    private var easyCaptureOrPick: EasyCaptureOrPick? = null

    private var jsCallProto: JsCallProto? = null

    /**
     * Holds the ad controller from the latest showAdVideo call. That call releases the previous
     * controller before it creates a new one, and onFail releases the current one.
     */
    var petRewardNewVideo: RewardAdController? = null


    /**
     * @methodDesc 把 model 作为结果回传给打开当前页面的一方
     */
    @HybridMethod
    fun auditCityChanged(protoEntity: JsCallProto) {
        // setResult only records the result. The opener receives it when the activity finishes,
        // for example through closeWebView or jumpToHomeByvehicle.
        try {
            val intent = Intent()
            intent.putExtra("model", protoEntity.model)
            activity.setResult(Activity.RESULT_OK, intent)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * @methodDesc 用系统方式打开 model 中的 url
     */
    @HybridMethod
    fun downloadHelloTripAPP(protoEntity: JsCallProto) {
        try {
            // getString throws if the url key is missing, so the catch below runs and nothing is
            // opened.
            val url = JSONObject(protoEntity.model).getString("url")

            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            // Clearing the component and selector leaves the system to pick the handler from the
            // action, category and URI alone.
            intent.component = null
            intent.selector = null
            val content_url = Uri.parse(url)
            intent.data = content_url
            // If no installed app can handle the URI, startActivity throws and the catch below
            // only prints the stack trace.
            activity.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * @methodDesc 关闭当前页面
     */
    @HybridMethod
    fun jumpToHomeByvehicle(model: JsCallProto) {
        Log.i("business/hitch", "jumpToHomeByvehicle")
        try {
            activity?.finish()
        } catch (e: Exception) {
            Log.i("business/hitch", "jumpToHomeByvehicle报错了")
        }
    }

    /**
     * @methodDesc 跳转到首页 /app/home，并带上 businessType
     */
    @HybridMethod
    fun jumpToDriverHome(model: JsCallProto) {
        Log.i("business/hitch", "jumpToDriverHome")
        // Parsing runs outside the try. If the model does not parse, routerParams is null and the
        // businessType extra is put as null.
        val routerParams = JsonUtils.fromJson(model.model, HomeRouterParams::class.java)
        try {
            activity?.let {
                HelloRouter.buildPathRequest(it, "/app/home")
                    .putExtra("businessType", routerParams?.businessType)
                    .start()
            }
        } catch (e: Exception) {
            Log.i("business/hitch", "jumpToDriverHome报错了")
        }
    }

    /**
     * @methodDesc 走jumpToHomeByvehicle的逻辑
     */
    @HybridMethod
    fun closeWebView(model: JsCallProto) {
        Log.i("business/hitch", "closeWebView")
        try {
            // Delegates to jumpToHomeByvehicle, so closing the web view just finishes the host
            // activity.
            jumpToHomeByvehicle(model)
        } catch (e: Exception) {
            Log.i("business/hitch", "closeWebView报错了")
        }
    }

    /**
     * @methodDesc 打开webview
     */
    @HybridMethod
    fun openHitchWebview(model: JsCallProto) {
        val openUrlParam = JsonUtils.fromJson(model.model, OpenUrlParam::class.java)
        // If the model does not parse or has no url, nothing is opened and JS gets no reply.
        openUrlParam?.url?.let {
            BiFrostServiceManager.getBiFrostService()
                ?.startHelloH5Url(activity, it)
        }
    }

    /**
     * @methodDesc 友盟埋点
     */
    @HybridMethod
    fun sendEventLog(protoEntity: JsCallProto)  {
        Log.i("business/hitch",  "sendEventLog")
        try {
            val eventLogModel: EventLogModel? = JsonUtils.fromJson(protoEntity.model, EventLogModel::class.java)
            eventLogModel?.let {
                val event = it.event
                // A null attribute selects the event-only overload. Otherwise the attribute map is
                // sent along with the event name.
                if (it.attribute == null) {
                    MobclickAgent.onEvent(activity, event)
                } else {
                    MobclickAgent.onEvent(activity, event, it.attribute)
                }
            } ?: run {
                // Sends an unparseable model to the catch, which logs the failure.
                throw RuntimeException()
            }

        } catch (e: Exception) {
            Log.i("business/hitch",  "sendEventLog报错了")
        }
    }

    /**
     * @methodDesc 获取渠道信息
     */
    @HybridMethod
    fun getChannelName(protoEntity: JsCallProto)  {
        Log.i("business/hitch",  "getChannelName")
        try {
            // The channel is serialized with JsonUtils before the reply. If protoEntity's
            // callbackId is null, an empty id is used.
            jsCallbackHandler.callbackOk(JsonUtils.toJson(AppInfoUtils.getChannel(activity)), protoEntity?.callbackId?: "")
        } catch (e: Exception) {
            Log.i("business/hitch",  "getChannelName报错了")
        }
    }

    /**
     * @methodDesc 通过 EventBus 把 model 发送给原生端
     */
    @HybridMethod
    fun sendEventToNative(protoEntity: JsCallProto)  {
        val planCParamStr = protoEntity.model
        // The raw model string is posted on the default EventBus without being parsed. Native
        // subscribers to H5NativeEvent decide what it means.
        EventBus.getDefault().post(com.cytavel.bundlelibrary.phWeb.bridge.event.H5NativeEvent(planCParamStr))
    }

    /**
     * Reads the image at photoPath and sends JS its encoded string, pixel size, path and isAlbum.
     * An empty path, a file BitmapFactory cannot decode, or a null encoding all end without any
     * reply.
     */
    private fun sendImageToJs(photoPath: String, isAlbum: Int? = null, callbackId: String) {
        if (TextUtils.isEmpty(photoPath)) {
            return
        }
        try {
            val bitmap = BitmapFactory.decodeFile(photoPath)
            val photoStr = WebBitmapUtils.encodeToString(bitmap)
            if (bitmap != null && photoStr != null) {
                val jsonObject = JSONObject()
                jsonObject.put("photoStr", photoStr)
                jsonObject.put("width", bitmap.width)
                jsonObject.put("height", bitmap.height)
                jsonObject.put("photoPath", photoPath)
                // With Android's JSONObject, putting a null isAlbum removes that key, so JS then
                // gets no isAlbum field at all.
                jsonObject.put("isAlbum", isAlbum)
                jsCallbackHandler.callbackOk(jsonObject, callbackId)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * super runs first, then easyCaptureOrPick, then this class's handling. Request codes not
     * listed below are ignored here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        easyCaptureOrPick?.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_CODE_HITCH_PARSE_OCR -> {
                if (resultCode == Activity.RESULT_OK) {
                    val callbackId = data?.getStringExtra(KEY_CALLBACK_ID)?: ""
                    val resultGson = data?.getStringExtra(KEY_SCAN_CODE_RESULT)?: ""
                    // Both extras must be non-empty. The result string is passed through as it is,
                    // so it reaches JS exactly as the OCR screen wrote it.
                    if (callbackId.isNotEmpty() &&  resultGson.isNotEmpty()) {
                        jsCallbackHandler.callbackOk(resultGson, callbackId)
                    }
                }
            }
            // This branch does not check resultCode. Any returned data that has a path and a
            // callbackId is sent to JS, and isAlbum defaults to 0 when the extra is absent.
            REQUEST_CODE_HITCH_PHOTOS_NEW->{
                data?.let {
                    val path = it.getStringExtra("path")
                    val callbackId = it.getStringExtra("callbackId")
                    val source = it.getIntExtra("isAlbum",0)
                    if (!path.isNullOrEmpty() &&  callbackId != null) {
                        sendImageToJs(path,source, callbackId)
                    }
                }
            }

            else -> {
            }
        }
    }

    @HybridMethod
    fun setStorageValue(protoEntity: JsCallProto)  {
        // Only a String spValue is stored, and any other type is saved as an empty string. For
        // example, {"spKey":"k","spValue":5} stores "" under k. A null key stores nothing, and JS
        // gets no reply either way.
        val driveHybridSpParam = JsonUtils.fromJson(protoEntity.model, DriverHybridSpParam::class.java)
        driveHybridSpParam?.spKey?.let {
            val value = driveHybridSpParam.spValue
            DriverAuthSpUtils.authSpHandle(activity).putString2(it, if (value is String) value else  "")
        }

    }

    @HybridMethod
    fun hasCalendarPermission(protoEntity: JsCallProto)  {
        EasyBikeLog.log("js日历", "js处理日历调用-hasCalendarPermission")
        val permission = CalendarPermissionUtils.queryCalendarPermission(activity)
        // The permission result is serialized with JsonUtils and sent at once.
        jsCallbackHandler.callbackOk(JsonUtils.toJson(permission), protoEntity.callbackId)
    }

    @HybridMethod
    fun goToAppSetting(protoEntity: JsCallProto)  {
        EasyBikeLog.log("js日历", "js处理日历调用-goToAppSetting")
        CalendarPermissionUtils.openAppSettings(activity)
    }

    @HybridMethod
    fun requestCalendarPermission(protoEntity: JsCallProto)  {
        // The callback receives the permission result after the request, and that result is then
        // serialized and sent to the waiting JS callback.
        CalendarPermissionUtils.requestCalendarPermission(activity){
            jsCallbackHandler.callbackOk(JsonUtils.toJson(it), protoEntity.callbackId)
        }
    }

    @HybridMethod
    fun setCalendarAlarms(protoEntity: JsCallProto)  {
        // If the alarms key is missing, an exception is thrown before any calendar call. If alarms
        // is an array, getString returns its JSON text.
        val jsonObject = JSONObject(protoEntity.model)
        val events = jsonObject.getString("alarms").toString()
        // The first callback replies with the serialized result, the second records a tracking
        // event, and the third does nothing.
        CalendarPermissionUtils.addCalendarEvents(activity, events, {
            jsCallbackHandler.callbackOk(JsonUtils.toJson(it), protoEntity.callbackId)
        },{
            PetCommonUbt.openCalendarOtherTrack(activity)
        }, {
        })
    }
    @HybridMethod
    fun getStorageValue(protoEntity: JsCallProto)  {
        val driveHybridSpParam = JsonUtils.fromJson(protoEntity.model, DriverHybridSpParam::class.java)
        // A null parse result or an empty key is echoed back unchanged. A null parse is serialized
        // by JsonUtils.
        if (driveHybridSpParam == null || TextUtils.isEmpty(driveHybridSpParam.spKey)) {
            jsCallbackHandler.callbackOk(JsonUtils.toJson(driveHybridSpParam), protoEntity.callbackId)
            return
        }
        // The stored value replaces spValue only when it is non-null. With nothing stored,
        // {"spKey":"a","spValue":"x"} comes back with "x".
        DriverAuthSpUtils.authSpHandle(activity).getString(driveHybridSpParam.spKey!!)?.let {
            driveHybridSpParam.spValue = it
        }
        jsCallbackHandler.callbackOk(JsonUtils.toJson(driveHybridSpParam), protoEntity.callbackId)
    }


    @HybridMethod
    fun kickLogout(protoEntity: JsCallProto) {
        // Both outcomes reply through callbackOk, with the string "true" or "false", so JS must
        // read the value rather than wait for a failure callback.
        val logoutCommand = LogoutTask(activity, object : LogoutCommand.Callback {
            override fun onLogoutFinish() {
                // Resets the unread-message state and broadcasts the logout action before JS hears
                // of success.
                UnreadMessageQuery.reset()
                LocalBroadcastManager.getInstance(activity)
                    .sendBroadcast(Intent("com.cytavel.logout.action"))
                jsCallbackHandler.callbackOk("true", protoEntity.callbackId)
            }

            override fun onFailed(errCode: Int, errMsg: String?) {
                jsCallbackHandler.callbackOk("false", protoEntity.callbackId)
            }

            override fun isDestroy(): Boolean {
                // Returning false lets the callbacks run whatever state the host page is in.
                return false
            }
        })
        logoutCommand.execute()
    }


    //关注开通系统通知
    @HybridMethod
    fun openNotificationIfNeed(protoEntity: JsCallProto) {
        SystemNoticeHelperOld.checkSystemNoticeSwitchIsOpenNow(activity)
    }

    //广告任务相关
    @HybridMethod
    fun showRewardView(protoEntity: JsCallProto) {
        EasyBikeLog.log("激励视频", "showRewardView-js方法调用")
        // A new controller handles each call and sends its own reply through the handler it is
        // given.
        RewardVideoController().startByJsCall(activity, protoEntity, jsCallbackHandler)
    }

    @HybridMethod
    fun openLoveCoinPayAlert(protoEntity: JsCallProto) {
        if (activity == null) {
            return
        }
        val petBannerInfo = JsonUtils.fromJson(protoEntity.model, PetBannerInfo::class.java)
        // The model is parsed into PetBannerInfo and handed over as is. A parse failure passes a
        // null value on.
        PetFeedUtils.refreshFeed(activity, petBannerInfo)
    }

    //获取状态栏高度和导航栏高度
    @HybridMethod
    fun getStatusBarAndNavBarHeight(protoEntity: JsCallProto) {
        // When the activity is destroyed, no heights are measured and JS gets no reply.
        if (ActivityUtils.isActivityDestroyed(activity)) {
            return
        }
        jsCallbackHandler?.let {
            val result = JSONObject()
            result.put("statusBarHeight", DensityUtils.px2dp(activity, ScreenUtils.getStatusBarHeight(activity)))
            // The two pixel heights are added before a single dp conversion, so the result can
            // differ by rounding from the sum of the other two dp values.
            result.put("statusBarAndNaviBarHeight", DensityUtils.px2dp(activity, ScreenUtils.getStatusBarHeight(activity) + Keyboard1Utils.getNavBarHeight()))
            result.put("safeAreaInsetsBottomHeight", DensityUtils.px2dp(activity, Keyboard1Utils.getNavBarHeight()))
            it.callbackOk(result, protoEntity.callbackId)
        }
    }

    //跳转到 page 指定的页面
    @HybridMethod
    fun gotoAppPage(protoEntity: JsCallProto) {
        try {
            if (ActivityUtils.isActivityDestroyed(activity)) {
                return
            }
            // A missing page key throws, and the empty catch below swallows it, so nothing opens
            // and JS gets no reply.
            val jsonObject = JSONObject(protoEntity.model)
            val page = jsonObject.getString("page")
            ActivityUtils.openPage(activity, page)
        } catch (e: Exception) {
        }
    }

    //宠物月卡开通
    @HybridMethod
    fun getMonthlySubscriptionCard(protoEntity: JsCallProto) {
        if (activity == null) {
            return
        }
        try {
            // Every value is a string here. If the model is not valid JSON the map is null, so
            // every lookup gives null and type falls back to "1".
            val paramData = jsonObjectToHashMap(protoEntity.model ?: "")
            val params = PetCardPayHelper.PayParams().apply {
                payKey = paramData?.get("payKey")
                price = paramData?.get("price")
                type = paramData?.get("type") ?: "1" //默认为1
                actionOrigin = paramData?.get("actionOrigin")
                // The whole raw model is also passed along, in addition to the fields picked out
                // above.
                activityParam = protoEntity.model
                sourceType = paramData?.get("sourceType") ?: ""
            }
            PetCardPayHelper.purchaseCard(activity, params) { code, msg ->
                EasyBikeLog.log("h5支付完成回调", "code:$code--msg:$msg")
                // Only code 0 counts as success. Any other code, including null, goes to
                // callbackFail, and both paths carry code, msg and name.
                if (code != null && code == 0) {
                    jsCallbackHandler?.let {
                        val result = JSONObject()
                        result.put("code", code)
                        result.put("msg", msg)
                        result.put("name", "getMonthlySubscriptionCard")
                        it.callbackOk(result, protoEntity.callbackId)
                    }
                } else {
                    jsCallbackHandler?.let {
                        val result = JSONObject()
                        result.put("code", code)
                        result.put("msg", msg)
                        result.put("name", "getMonthlySubscriptionCard")
                        it.callbackFail(result, msg, protoEntity.callbackId)
                    }
                }
            }

        } catch (e: Exception) {
            EasyBikeLog.log("h5调用异常", "msg:${e.message}")
        }
    }

    //点击复制
    @HybridMethod
    fun copyTextToClipboard(protoEntity: JsCallProto) {
        try {
            if (ActivityUtils.isActivityDestroyed(activity)) {
                return
            }
            val jsonObject = JSONObject(protoEntity.model)
            // A missing text key throws before the clipboard is touched. The empty catch then
            // swallows it, and no toast appears.
            val text = jsonObject.getString("text")
            (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
                .setPrimaryClip(ClipData.newPlainText("text", text))
            HMUIToast.toast(activity, "复制成功")

        } catch (e: Exception) {
        }
    }

    /**
     * Turns a flat JSON object into string pairs with toString. {"price":9.9,"x":null} gives "9.9"
     * and "null", and nested objects become their JSON text. Invalid or empty input returns null.
     */
    private fun jsonObjectToHashMap(jsonString: String): HashMap<String, String>? {
        try {
            val jsonObj = JSONObject(jsonString)
            val keys: Iterator<String> = jsonObj.keys()
            val map: HashMap<String, String> = HashMap()
            while (keys.hasNext()) {
                val key = keys.next()
                val value = jsonObj.get(key).toString()
                map[key] = value
            }
            return map
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return null
    }

    //激励视频
    @HybridMethod
    fun openRewardVideoAd(protoEntity: JsCallProto) {
        if (ActivityUtils.isActivityDestroyed(activity)) {
            return
        }
        val paramData = jsonObjectToHashMap(protoEntity.model ?: "")
        val adUnitId = paramData?.get("adUnitId")
        val adTaskId = paramData?.get("adTaskId")
        val business = paramData?.get("business")
        // An empty or missing adUnitId shows no ad and sends no reply. Otherwise the ad is started
        // on the UI thread.
        if (!TextUtils.isEmpty(adUnitId)) {
            activity.runOnUiThread {
                showAdVideo(activity, adUnitId as String, adTaskId, business, protoEntity.callbackId)
            }
        }


    }

    private fun showAdVideo(
        activity: Activity,
        adUnitId: String,
        adTaskId: String?,
        business: String?,
        callbackId: String
    ) {
        EasyBikeLog.log("激励视频", "调用 的$adUnitId")
        // The previous controller is released before its reference is replaced, so two loads never
        // share the field.
        petRewardNewVideo?.let {
            it.release()
        }
        petRewardNewVideo = RewardAdController()
        petRewardNewVideo?.let {
            val param: RewardParams = RewardParams()
            // Empty values leave RewardParams's own defaults untouched.
            if (!TextUtils.isEmpty(adUnitId)) {
                param.adUnitId = adUnitId
            }
            if (!TextUtils.isEmpty(adTaskId)) {
                param.userTaskId = adTaskId
            }
            if (!TextUtils.isEmpty(business)) {
                param.businessLine = business
            }

            it.loadAd(
                activity,
                param,
                object : PetRewardListener {
                    override fun onSuccess(
                        status: Int?,
                        message: String
                    ) {
                        val successMsg: String = message ?: ""
                        EasyBikeLog.log("首页赚币", "视频奖励发放完成")
                        ToastUtils.showShort(message)
                        jsCallbackHandler?.let {
                            val result = JSONObject()
                            // A null status is sent as the string "0", otherwise as the integer.
                            result.put("code", status ?: "0")
                            result.put("msg", successMsg)
                            result.put("name", "showRewardVideoAd")
                            it.callbackOk(result, callbackId)
                        }
                    }

                    // The user and the msg field see a fixed message, while errMsg goes to
                    // callbackFail as the error text. The controller is released but stays in the
                    // field until the next showAdVideo.
                    override fun onFail(errCode: Int, errMsg: String) {
                        val errorMsg = "广告加载失败"
                        ToastUtils.showShort(errorMsg)
                        petRewardNewVideo?.let {
                            it.release()
                        }
                        jsCallbackHandler?.let {
                            val result = JSONObject()
                            result.put("code", errCode)
                            result.put("msg", errorMsg)
                            result.put("name", "showRewardVideoAd")
                            it.callbackFail(result, errMsg, callbackId)
                        }
                    }

                    // Stage updates are not sent to JS.
                    override fun onStage(stageStatus: Int, message: String) {
                    }
                }
            )
        }

    }



}
