/*
 * Runs one pick-then-upload flow. It installs a callback object in SelectPictureHolder, opens the
 * picture picker, and once media are chosen starts the upload and a timeout check on the main
 * looper. Two shared flags decide which outcome reaches the caller: a success arriving after the
 * timeout is dropped, and a success or failure that has already arrived makes the later timeout
 * check do nothing. Each path that ends the flow dismisses the loading dialog and clears the
 * holder's callback.
 */
package com.hello.pet.support.utils

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.hello.pet.support.service.postcard.IPetPostUploadService
import com.hello.pet.support.service.postcard.IPetSelectPictureService
import com.hello.pet.support.service.postcard.SelectPictureHolder
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.router.HelloRouter
import com.luck.picture.lib.entity.LocalMedia
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref

/**
 * 图片选择和上传的通用工具类
 * 支持超时时间和加载弹窗的可选配置
 */
object PictureUploadHelper {

    /**
     * 选择并上传图片
     * @param activity 弱引用的 Activity
     * @param params 请求参数，其 params 字段中包含 timeOut 和 needLoading
     *               - timeOut: 超时时间（秒），可选，默认60秒
     *               - needLoading: 是否显示加载弹窗，可选，默认false
     * @param success 成功回调，参数：(errorCode: Int, jsonArray: JSONArray)
     * @param error 失败回调，参数：(errorCode: Int, msg: String)
     */
    fun selectAndUploadPictures(
        activity: WeakReference<Activity>,
        params: JSONObject?,
        success: (Int, JSONArray) -> Unit,
        error: (Int, String) -> Unit
    ) {
        // 解析参数
        val paramsObj = params?.getJSONObject("params")
        // A null params object or a missing key gives 60 seconds; for example, timeOut 15
        // schedules the check 15000 ms after selection.
        val timeOutTime = if (paramsObj?.containsKey("timeOut") == true)
            paramsObj.getIntValue("timeOut") else 60
        // A missing or null needLoading value counts as false.
        val needLoadingDialog = paramsObj?.getBoolean("needLoading") ?: false
        
        // Ref.BooleanRef lets the anonymous callback and checkTimeout read and write the same
        // flags captured from this call.
        val isUploadSuccess = Ref.BooleanRef()
        val isTimeOut = Ref.BooleanRef()
        // If this lookup returns null, or the Activity has been collected, the picker and upload
        // calls are skipped with no callback to the caller.
        val postUploadService = HelloRouter.getService(IPetPostUploadService::class.java)
        
        // Assigning here replaces whatever callback the holder held, so a second flow started
        // before this one ends takes over the slot.
        SelectPictureHolder.selectPictureService = object : IPetSelectPictureService {
            override fun onSelected(medias: ArrayList<LocalMedia>) {
                // 根据 needLoading 参数决定是否显示加载弹窗
                if (needLoadingDialog) {
                    activity.get()?.let {
                        LoadingDialogHelper.showLoading(it, "上传中...", false)
                    }
                }
                
                // 调用上传服务
                activity.get()?.let { acty ->
                    postUploadService?.uploadTaskForMPaas(WeakReference(acty), medias)
                }
                
                // 超时处理
                Handler(Looper.getMainLooper()).postDelayed(
                    { checkTimeout(isUploadSuccess, isTimeOut, activity, error) },
                    timeOutTime * 1000L
                )
            }

            override fun onUploadSuccess(jsonArray: JSONArray) {
                // By this point the timeout has already reported an error and cleared the holder,
                // so a late result is only logged.
                if (isTimeOut.element) {
                    EasyBikeLog.debug("选择图片回调", "onUploadSuccess 已经上传超时")
                    return
                }
                isUploadSuccess.element = true
                
                // 关闭加载弹窗
                activity.get()?.let { 
                    LoadingDialogHelper.dismissLoading(it)
                }
                
                // Error code 0 means success; both failure paths use -1 and differ only in the
                // message.
                success(0, jsonArray)
                SelectPictureHolder.clearSelectPictureService()
            }

            override fun onUploadFail() {
                // Also makes the pending timeout check a no-op, since the caller gets the error here.
                isUploadSuccess.element = true
                // 关闭加载弹窗
                activity.get()?.let { 
                    LoadingDialogHelper.dismissLoading(it)
                }
                
                error(-1, "上传失败")
                SelectPictureHolder.clearSelectPictureService()
                EasyBikeLog.debug("选择图片回调", "onUploadFail 图片上传失败")
            }
        }
        
        // 启动图片选择页面
        activity.get()?.let { acty ->
            postUploadService?.startSelectPictureActivity(
                WeakReference(acty),
                params ?: JSONObject()
            )
        }
    }

    /**
     * 检查并处理上传超时
     */
    private fun checkTimeout(
        isUploadSuccess: Ref.BooleanRef,
        isTimeOut: Ref.BooleanRef,
        activity: WeakReference<Activity>,
        error: (Int, String) -> Unit
    ) {
        // Runs timeOutTime seconds after selection, and acts only when neither upload callback set
        // isUploadSuccess first.
        if (!isUploadSuccess.element) {
            isTimeOut.element = true
            
            // 关闭加载弹窗（安全调用，避免空指针异常）
            activity.get()?.let { 
                LoadingDialogHelper.dismissLoading(it)
            }
            
            error(-1, "上传超时")
            SelectPictureHolder.clearSelectPictureService()
            EasyBikeLog.debug("选择图片回调", "onStartUpload 上传超时")
        }
    }
}
