/*
 * Handles the "pet" bridge calls that a tiny app sends to the host activity. doAction reads a
 * "method" name from the request and dispatches it in one when-block to helpers for calendar
 * access, media playback and saving, reward ads, live windows, picture upload, install checks,
 * sharing, permissions and card purchase. Replies go back through the callback as JSONObjects,
 * built by successMessage/errorMessage (payload nested under "data") or
 * flatSuccessMessage/flatErrorMessage (payload merged into the top level). The only state kept
 * between calls is petRewardNewVideo, which showAdVideo releases and replaces on each call.
 */
package com.cynorex.bifrost.main

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.ToastUtils
import com.hello.pet.reward.PetRewardCache
import com.hello.pet.reward.PetRewardListener
import com.hello.pet.reward.RewardAdController
import com.hello.pet.reward.RewardParams
import com.hello.pet.support.share.WeChatShare
import com.hello.pet.support.ubt.PetCommonUbt
import com.hello.pet.support.utils.CalendarPermissionUtils
import com.hello.pet.support.utils.MediaUtils
import com.hello.pet.support.utils.PetCardPayHelper
import com.hello.pet.support.utils.PetGameVersionChecker
import com.hello.pet.support.utils.PictureUploadHelper
import com.hello.pet.support.utils.PushLiveLauncher
import com.hello.pet.support.utils.UnreadCountHelper
import com.cytavel.bifrost.annotation.BifrostService
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.pet.business.utils.SystemNoticeHelperOld
import com.pet.virtual.main.PetUserCenterFragment
import com.yanzhenjie.permission.AndPermission
import java.lang.ref.WeakReference

/**
 * The annotation registers this plugin under the service name "pet".
 */
@BifrostService(name = "pet")
class MPassPetService : BaseBiFrostPlugin() {


    /**
     * callback may run zero times or once. Several branches return without replying, and others
     * reply later from a helper's asynchronous callback, after doAction has returned.
     */
    override fun doAction(
        context: Activity,
        tinyAppId: String?,
        params: JSONObject,
        callback: (JSONObject) -> Unit,
        delegate: IBifrostTinyAppDelegate
    ) {
        // Exceptions thrown synchronously in any branch become a plain errorMessage(). Exceptions
        // thrown inside helper callbacks that run later are outside this try.
        try {
            // A missing or non-string "method" becomes "", which no branch matches, so the else
            // branch replies with an error.
            val method = params.get("method") as? String ?: ""
            EasyBikeLog.debug("连续包月","$method----MPassPetService---${JSONObject.toJSON(params)}")
            when(method) {
                "goToAppSetting" -> {
                   CalendarPermissionUtils.openAppSettings(context)
                }
                "hasCalendarPermission" -> {
                    val jsonObject = CalendarPermissionUtils.queryCalendarPermission(context);
                    callback(jsonObject)
                }
                "requestCalendarPermission" -> {
                    CalendarPermissionUtils.requestCalendarPermission(context, callback)
                }
                "setCalendarAlarms" -> {
                    // Kotlin's nullable toString turns a missing "alarms" key into the text
                    // "null", and that text is what gets passed on.
                    var alarms = params.get("alarms").toString()
                    // The first lambda records a tracking event through PetCommonUbt. The second
                    // is passed as an empty no-op.
                    CalendarPermissionUtils.addCalendarEvents(context, alarms, callback,{
                        PetCommonUbt.openCalendarOtherTrack(context)
                    }, {})
                }
                "petPlayAudio" -> {
                    // autoCache is only logged. Any exception here is printed, and this branch
                    // never calls callback.
                    try {
                        val audioUrl = params.getString("audioURL")
                        val autoCache = params.getBoolean("autoCache")
                        EasyBikeLog.warn("MPassPetService ---> petPlayAudio ---> audioURl :$audioUrl ---> autoCache :$autoCache ")
                        if (!audioUrl.isNullOrEmpty()){
                            MediaUtils.playMedia(context, audioUrl)
                        }
                    }catch (throwable: Exception){
                        throwable.printStackTrace()
                    }

                }
                "savePictureToAlbum" -> {
                    // Each save creates a new MediaSaver bound to this request's callback.
                    MediaSaver(callback).saveImage(context, params)
                }
                "saveVideoToAlbum" -> {
                    MediaSaver(callback).saveVideo(context, params)
                }
                "mPaasShowRewardVideo" -> {
                    // The ad unit id is read from a nested "params" object. If it is missing or
                    // empty, nothing happens and no reply is sent.
                    val rewardParams = params.getJSONObject("params")
                    val videoId: String? = rewardParams?.getString("adUnitId")
                    if (!TextUtils.isEmpty(videoId)) {
                        // runOnUiThread runs the block at once on the main thread; from any other
                        // thread it posts the block, so the ad starts after doAction returns.
                        context.runOnUiThread {
                            // The !! holds because TextUtils.isEmpty returned false, which rules
                            // out null. The compiler cannot infer that from a Java helper.
                            showAdVideo(context, videoId!!, callback)
                        }
                    }
                }
                "mPaasApplicationSuspend" -> {
                    try {
                        // Sends the user to the home screen. Failures are swallowed, and this
                        // branch never replies.
                        var mHomeIntent = Intent(Intent.ACTION_MAIN)
                        mHomeIntent.addCategory(Intent.CATEGORY_HOME)
                        context.startActivity(mHomeIntent)
                    } catch (e: java.lang.Exception) {
                    }
                }
                "mPaasToLiveWindow" -> {
                    EasyBikeLog.debug("到家直播", "mPaasToLiveWindow----->$params")
                    // Wrapping the activity in a WeakReference lets it be collected even if the
                    // launcher keeps the reference.
                    PushLiveLauncher.startPushLiveWindow(WeakReference(context), params)
                }
                "mPaasEndPureLive" -> {
                    EasyBikeLog.debug("到家直播", "mPaasEndPureLive--->$params")
                    PushLiveLauncher.stopPushLive(WeakReference(context), params)
                }
                "mPaasSelectAssert" -> {
                    // The success lambda replies flat, e.g. code 0 with two items gives
                    // {success:true, code:0, list:[…]}. The error lambda replies {success:false,
                    // code, msg}.
                    PictureUploadHelper.selectAndUploadPictures(WeakReference(context), params, {
                            code, data ->
                        EasyBikeLog.debug("选择图片回调", data.toString())
                        var receiveData= hashMapOf<String,Any>()
                        receiveData["code"] = code
                        receiveData["list"] = data
                        callback(flatSuccessMessage(receiveData))
                    }, { code, err ->
                        var receiveData= hashMapOf<String,Any>()
                        receiveData["code"] = code
                        receiveData["msg"] = err
                        callback(flatErrorMessage(receiveData))
                    })
                }
                "mPaasAppVersionConfig" -> {
                    // The version check's boolean is returned at the top level under "isListing".
                    PetGameVersionChecker.checkGameVersion(context) {
                        var receiveData= hashMapOf<String,Any>()
                        receiveData["isListing"] = it
                        callback(flatSuccessMessage(receiveData))
                    }
                }
                "mPaasCheckAppInstall" -> {
                    val checkInfo = params.getJSONObject("params")
                    val schema = checkInfo?.getString("schema")
                    // An empty or missing schema returns with no reply, so the caller waits on a
                    // callback that never comes.
                    if (TextUtils.isEmpty(schema)) {
                        return
                    }
                    try {
                        // Installation is judged by whether any installed activity can handle this
                        // URI.
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(schema))
                        when {
                            schema?.contains("eleme") == true -> {
                                schema + "home"
                            }
                            // A schema containing this substring is resolved against only one
                            // package, so the answer reflects that single app.
                            schema?.contains("taobao") == true -> {
                                intent.setPackage("com.taobao.taobao")
                            }
                        }
                        val resolvedActivity = intent.resolveActivity(context.packageManager)
                        if (resolvedActivity != null) {
                            // Replies {success:true, data:{"0":"install"}}. The miss case replies
                            // {success:false, message:"", data:{"-1":"not install"}}.
                            var receiveData = hashMapOf<String, String>()
                            receiveData["0"] = "install"
                            callback(successMessage(receiveData))
                        } else {
                            var errorData = hashMapOf<String, String>()
                            errorData["-1"] = "not install"
                            callback(errorMessage(errorData))
                        }
                    } catch (e: Exception) {
                        var errorData = hashMapOf<String, String>()
                        errorData["-1"] = "not install"
                        callback(errorMessage(errorData))
                    }
                }
                "mPaasSignInSuccess" -> {
                    val intent = Intent("pet_home_fragment").apply {
                        putExtra("type", 1)
                    }
                    // The broadcast is local, so only in-process receivers listening for
                    // "pet_home_fragment" see type 1. No reply is sent.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                }
                "mPaasGetUnreadMsgCount" -> {
                    UnreadCountHelper.fetchTotalUnread {
                        var data = hashMapOf<String, Any?>()
                        // The count is stored as-is and may be null, since the map allows null
                        // values.
                        data["count"] = it
                        callback(flatSuccessMessage(data))
                    }
                }
                "shareImgToWeChat" -> {
                    // type "0" shares to the timeline, and any other non-empty type shares to a
                    // chat session. imgUrl is not checked here; a failed download replies with an
                    // error. A successful share sends no reply.
                    val type = params.getString("type")
                    val imgUrl = params.getString("imgUrl")
                    if (TextUtils.isEmpty(type) ) {
                        callback(errorMessage())
                        return
                    }
                    context.runOnUiThread {
                        WeChatShare.downloadBitmap(context, imgUrl) { bitmap ->
                            if (bitmap == null) {
                                callback(errorMessage())
                            } else {
                                if (type == "0") {
                                    WeChatShare.shareImageToTimeline(context, bitmap)
                                } else {
                                    WeChatShare.shareImageToSession(context, bitmap)
                                }
                            }
                        }
                    }
                }
                "hasAndroidPermission" -> {
                    val permission = params.getString("permission")
                    if (TextUtils.isEmpty(permission)) {
                        callback(errorMessage())
                        return
                    }
                    // Takes one permission name. The reply carries only success true or false,
                    // with no data.
                    if(AndPermission.hasPermissions(context, permission)){
                        callback(successMessage())
                    }else{
                        callback(errorMessage())
                    }
                }
                "refreshMinePage" -> {
                    // Only sets a flag for the user-centre page to reload; no reply is sent.
                    PetUserCenterFragment.setNeedRefreshData(true)
                }
                "showRewardView" -> {
                    var slotId = params.getString("slotId")
                    if (TextUtils.isEmpty(slotId)) {
                        // Falls back to a fixed default slot id when the request gives none.
                        slotId = "953201730"
                    }
                    // If no controller can be obtained, the branch returns without replying.
                    // Otherwise the controller receives the whole request and owns the reply.
                    val controller = PetRewardCache.getOrCreate(slotId) ?: return
                    controller.startFromJson(context, params, callback)
                }
                "openNotificationIfNeed" -> {
                    SystemNoticeHelperOld.checkSystemNoticeSwitchIsOpenNow(context)
                    // Replies success regardless of what the notification check finds.
                    callback(successMessage())
                }
                "getMonthlySubscriptionCard" -> {
                    try {
                        // All fields come from the top level of the request, with sourceType
                        // defaulting to "". Exceptions are swallowed with no reply.
                        PetCardPayHelper.purchaseCard(context, PetCardPayHelper.PayParams().apply {
                            payKey = params.getString("payKey")
                            price = params.getString("price")
                            type = params.getString("type")
                            actionOrigin = params.getString("actionOrigin")
                            sourceType = params.getString("sourceType") ?: ""
                        }) { code, msg ->
                            val result = JSONObject()
                            result["code"] = code
                            result["msg"] = msg
                            callback(result)
                        }
                    } catch (e: Exception) {
                    }
                }
                else -> {
                    callback(errorMessage())
                }
            }
        } catch (e: Exception) {
            callback(errorMessage())
        }
    }

    /**
     * Holds the controller created by the latest showAdVideo call, so a new ad can release the
     * previous one.
     */
    var petRewardNewVideo: RewardAdController? = null

    /**
     * Releasing the old controller first means at most one controller created here is live at a
     * time. onStage is ignored. onSuccess shows the message and replies {success:true,
     * data:{"0":…}}. onFail shows a toast, releases whatever controller the field holds at that
     * moment, and replies with an error under "-1".
     */
    private fun showAdVideo(activity: Activity, videoId: String, callback: (JSONObject) -> Unit) {
        EasyBikeLog.debug("激励视频", "调用 的$videoId")
        petRewardNewVideo?.release()
        petRewardNewVideo = RewardAdController()
        var mParams = RewardParams()
        if (!TextUtils.isEmpty(videoId)) {
            mParams.adUnitId = videoId
        }
        petRewardNewVideo?.loadAd(activity, mParams, object : PetRewardListener {
            override fun onStage(code: Int, msg: String) {
            }

            override fun onSuccess(code: Int?, msg: String) {
                EasyBikeLog.debug("首页赚币", "视频奖励发放完成")
                ToastUtils.showShort(msg)
                var data = hashMapOf<String, String>()
                data["0"] = "视频播放成功"
                callback(successMessage(data))
            }

            override fun onFail(code: Int, errMsg: String) {
                ToastUtils.showShort("广告加载失败")
                petRewardNewVideo?.release()
                var errorData = hashMapOf<String, String>()
                errorData["-1"] = "广告加载失败"
                callback(errorMessage(errorData))
            }
        })
    }

    /**
     * No setup or teardown is done in either lifecycle hook; petRewardNewVideo is not released
     * here.
     */
    override fun onInitialized() {

    }

    override fun onFinalized() {

    }


    /**
     * Nests the map under "data", e.g. {"a":1} gives {success:true, data:{a:1}}. Passing null
     * omits "data" entirely.
     */
    fun successMessage(data: Map<String, Any>? = null): JSONObject {
        return JSONObject().apply {
            put("success", true)
            if (data != null) {
                put("data", data)
            }
        }
    }

    /**
     * Calls written as errorMessage() resolve to this overload, because Kotlin prefers the
     * candidate that needs no default arguments.
     */
    fun errorMessage(): JSONObject {
        return JSONObject().apply {
            put("success", false)
            put("message", "")
        }
    }

    /**
     * Same shape as the no-argument version, plus "data" when a map is given.
     */
    fun errorMessage(hashMap: HashMap<String, String>? = null): JSONObject {
        return JSONObject().apply {
            put("success", false)
            put("message", "")
            if (hashMap != null) {
                put("data", hashMap)
            }
        }
    }

    /**
     * Copies each entry to the top level after "success", so a "success" key in data overwrites
     * it. For example, {"count":3} gives {success:true, count:3}.
     */
    fun flatSuccessMessage(data: Map<String, Any?>? = null): JSONObject {
        return JSONObject().apply {
            put("success", true)
            if (data != null) {
                for ((key, value) in data) {
                    put(key,value)
                }
            }
        }
    }

    /**
     * Unlike errorMessage, this adds no "message" key. Entries are merged to the top level, and a
     * "success" entry in the map would override false.
     */
    fun flatErrorMessage(hashMap: HashMap<String, Any>? = null): JSONObject {
        return JSONObject().apply {
            put("success", false)
            if (hashMap != null) {
                for ((key, value) in hashMap) {
                    put(key,value)
                }
            }
        }
    }


}
