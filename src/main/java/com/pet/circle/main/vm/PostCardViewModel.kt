/*
 * Wraps the pet-circle post-card network calls and hands each result to caller-supplied success
 * and error lambdas. Instance methods run on a lazily created AppScope that onCleared cancels, and
 * most of them check isActive so callbacks are skipped once the scope is cancelled. The
 * smart-match upload keeps the server's matchId in topicMatchId and sends it back on the next
 * call, which links successive uploads. The companion lets any screen check the forbid status
 * without a ViewModel and shows a ForbidSendMsgAlert when the user is locked down. Image files are
 * compressed and Base64-encoded before upload.
 */
package com.pet.circle.main.vm

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.util.Base64
import androidx.lifecycle.ViewModel
import com.hello.pet.support.alert.IPetAlertCallback
import com.hello.pet.support.alert.wukong.ForbidSendMsgAlert
import com.hello.pet.support.config.AppConfig
import com.hello.pet.support.entity.HotTopicInfo
import com.hello.pet.support.scope.PetScope
import com.hello.pet.support.utils.CacheManager
import com.cytavel.bundlelibrary.coroutine.AppScope
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.publicbundle.storage.SharedPrefs
import com.pet.circle.main.api.PostCardService
import com.pet.circle.main.model.CreateTopicRequest
import com.pet.circle.main.model.PetCheckUserForbid
import com.pet.circle.main.model.PetCheckUserForbidResponse
import com.pet.circle.main.model.PetPublishConfigRequest
import com.pet.circle.main.model.PetPublishConfigResponse
import com.pet.circle.main.model.PetTopicSmartMatchInfo
import com.pet.circle.main.model.TopicInfo
import com.pet.circle.main.model.TopicInfoRequest
import com.pet.circle.main.model.UploadTopicSmartMatchRequest
import com.pet.circle.main.photo.ImageDownloader
import java.io.ByteArrayOutputStream
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PostCardViewModel : ViewModel() {

    /**
     * Created on first access, so onCleared creates a scope just to cancel it if no request was
     * ever made.
     */
    private val coroutine by lazy { AppScope() }

    override fun onCleared() {
        super.onCleared()
        // Cancelling here makes the isActive checks false, so no callback reaches a screen that is
        // gone.
        coroutine.coroutineContext.cancel()
    }

    // 匹配ID
    var topicMatchId: String? = null

    fun getPublishConfigInfo(
        sceneSource: String,
        configId: String,
        success: (PetPublishConfigResponse) -> Unit,
        error: (code: Int, error: String?) -> Unit
    ) {
        coroutine.launch(Dispatchers.IO) {

            // A sceneSource that is empty or not numeric, such as "abc", leaves the request's
            // sceneSource at the value PetPublishConfigRequest gives it.
            val request = PetPublishConfigRequest().apply {
                try {
                    if (!TextUtils.isEmpty(sceneSource)) {
                        this.sceneSource = sceneSource.toInt()
                    }
                } catch (e: Exception) {

                }
                this.configId = configId
            }

            val hiHttpResp = PostCardService.instance().publishConfigRequest(request).awaitHiResponse()
            withContext(Dispatchers.Main) {
                // This runs on Main after the IO call, so success and error always reach the
                // caller on the main thread.
                if (isActive) {
                    if (hiHttpResp.isSuccess) {
                        success.invoke(hiHttpResp.data)
                    } else {
                        error.invoke(hiHttpResp.code, hiHttpResp.msg)
                    }
                }
            }
        }
    }

    /**
     * Companion members need no ViewModel instance and run on PetScope, so onCleared does not
     * cancel them.
     */
    companion object {

        /**
         * 当前用户是否已被禁发
         */
        fun checkUserForbidStatus(activity: Activity?, scene: Int?, callback: ((Boolean) -> Unit)? = null) {
            // The callback gets true before the alert is shown, so the caller can stop its flow
            // while the dialog is still up.
            this.checkUserForbidPost(scene) {
                if (it?.lockDown == true) {
                    callback?.invoke(true)
                    val data = HashMap<String, Any?>()
                    data["title"] = it.title ?: ""
                    data["releaseTime"] = it.releaseTime
                    data["reason"] = it.reason
                    val alert = ForbidSendMsgAlert(activity, data)
                    alert.onAlertClickCallback(object : IPetAlertCallback {
                        override fun doAction(action: String, data: Map<String, Any?>?): Boolean {
                            // Every action returns true, but only "close_forbid_window" dismisses
                            // the alert; for scene 2 it also finishes the activity.
                            if (action == "close_forbid_window") {
                                alert.dismiss()
                                if (scene == 2) {
                                    activity?.finish()
                                }
                            }
                            return true
                        }
                    })
                    alert.show()
                } else {
                    callback?.invoke(false)
                }
            }
        }

        /**
         * 检验当前用户禁发状态
         */
        private fun checkUserForbidPost(sceneValue: Int?, callback: (PetCheckUserForbidResponse?) -> Unit) {
            PetScope.launch {

                val request = PetCheckUserForbid()
                // If no id is stored, the request is sent with an empty userId.
                request.userId = SharedPrefs.getInstance(AppConfig.appContext, "sp_miaowa_shareinfo")
                    .getString("key_miaowa_id") ?: ""
                request.scene = sceneValue

                val hiHttpResp = PostCardService.instance().checkUserForbidPost(request).awaitHiResponse()
                // On a failed response the callback gets null, so the caller of
                // checkUserForbidStatus is told the user is not blocked.
                if (hiHttpResp.isSuccess) {
                    withContext(Dispatchers.Main) {
                        callback(hiHttpResp.data)
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        callback(null)
                    }
                }
            }
        }
    }


    /**
     * 图片智能识别话题
     */
    fun uploadTopicSmartMatch(
        uploadImgPath: String,
        isDelete: Boolean,
        content: String,
        success: (topicList: List<PetTopicSmartMatchInfo>?) -> Unit,
        error: (error: String?) -> Unit
    ) {
        coroutine.launch(Dispatchers.IO) {

            // If compression or encoding throws, the request still goes out with an empty imgCode.
            var imgCode = ""
            try {
                val byteArray = compressBitmap(uploadImgPath, 200)
                imgCode = base64Str(byteArray)
            } catch (e: Exception) {
            }
            // The server gets delete state as the string "1" or "0".
            val flag = if (isDelete) "1" else "0"
            val request = UploadTopicSmartMatchRequest().apply {
                matchId = topicMatchId
                this.imgCode = imgCode
                delFlag = flag
                this.content = content
            }
            EasyBikeLog.debug("postcard-->" +
                " request matchId = $topicMatchId delFlag = $flag content = $content base64Str = $imgCode ")

            val response = PostCardService.instance().uploadTopicSmartMatch(request).awaitHiResponse()
            withContext(Dispatchers.Main) {
                if (isActive) {
                    if (response.isSuccess) {
                        // This matchId is sent as matchId on the next uploadTopicSmartMatch call,
                        // so the first call sends null.
                        topicMatchId = response.data.matchId
                        success.invoke(response.data.topicList)
                    } else {
                        error.invoke(response.msg)
                    }
                }
            }
        }
    }

    /**
     * Returns bytes under sizeLimit kilobytes if it can, first as PNG, then as JPEG at falling
     * quality. If the file cannot be decoded, bitmap is null, nothing is written and an empty
     * array is returned.
     */
    fun compressBitmap(filePath: String, sizeLimit: Long): ByteArray {
        val bitmap = BitmapFactory.decodeFile(filePath)
        val output = ByteArrayOutputStream()
        var quality = 100
        bitmap?.compress(Bitmap.CompressFormat.PNG, quality, output)
        // Integer division means 200 passes for any size under 201 KB. Quality drops after each
        // JPEG pass, so the passes run at 100, 90 … 20 and the loop stops at 10 without trying it;
        // the last bytes are returned even if still too large.
        while (output.toByteArray().size / 1024 > sizeLimit && quality != 10) {
            output.reset()
            bitmap?.compress(Bitmap.CompressFormat.JPEG, quality, output)
            quality -= 10
        }
        return output.toByteArray()
    }

    /**
     * NO_WRAP gives a single line with no line breaks, so the string can go in one request field.
     */
    fun base64Str(bytes: ByteArray): String {
        return android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP)
    }

    /**
     * 创建话题
     *
     */
    fun createTopic(
        userId: String,
        topicList: List<String>?,
        success: (List<TopicInfo>?) -> Unit,
        error: (String?) -> Unit
    ) {
        // No dispatcher is given and the callbacks are not moved to Main, so they run on whatever
        // context AppScope supplies.
        coroutine.launch {

            val requestData = CreateTopicRequest().also {
               it.userId = userId
               it.topicList = topicList
            }

            val response = PostCardService.instance().createTopicList(requestData).awaitHiResponse()
            if (isActive) {
                if (response.isSuccess) {
                    success.invoke(response.data)
                } else {
                    error.invoke(response.msg)
                }
            }
        }
    }

    /**
     * 请求话题列表
     *
     */
    fun queryTopicList(
        queryTopic: String,
        success: (List<HotTopicInfo>?) -> Unit,
        error: (String?) -> Unit
    ) {
        coroutine.launch {

            val requestData = TopicInfoRequest().also {
                // The query goes in fuzzyName; type and pageSize are fixed, so at most 30 records
                // come back per call.
                it.type = 1
                it.pageSize = 30
                it.fuzzyName = queryTopic
            }

            val response = PostCardService.instance().getTopicList(requestData).awaitHiResponse()
            if (isActive) {
                if (response.isSuccess) {
                    // The callback gets null if the response carries no data.
                    success.invoke(response.data?.records)
                } else {
                    error.invoke(response.msg)
                }
            }
        }
    }

    fun clearCacheImage(context: Context) {
        // GlobalScope is not cancelled by onCleared, so clearing keeps running after the ViewModel
        // is gone.
        GlobalScope.launch(Dispatchers.IO) {
            val dir = context.getExternalFilesDir("")?.absolutePath
            val cacheImgDir = dir + File.separator + ImageDownloader.cacheImgPath
            CacheManager.clearDirectory(File(cacheImgDir))
            val thumbnailDir = dir + File.separator + "Thumbnail"
            CacheManager.clearDirectory(File(thumbnailDir))
        }
    }

}
