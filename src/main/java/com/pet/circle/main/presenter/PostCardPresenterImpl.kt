/*
 * Publishes a post made of text, images or a single video. submit checks the input and builds a
 * PostCardPublishRequest from state that the setters and changeCatHouse stored earlier. It then
 * assembles an ordered task list, which a PublishChain runs on a background thread. The chain
 * reports back through the PublishListener callbacks. These reset publishStatus, report upload
 * tracking through PostCardUBT and submitUbtDataMap, and update the view. Call setFrom,
 * setActivityId, setCatArchiveId and setSceneSource before submit, because submit reads their
 * values to build the request and onComplete and onFail read mFrom and mActivityId again.
 */
package com.pet.circle.main.presenter

import android.content.Context
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.hello.pet.R
import com.hello.pet.support.alert.wukong.ForbidSendMsgAlert
import com.hello.pet.support.alert.wukong.model.ChatShareData
import com.hello.pet.support.alert.wukong.model.Label
import com.hello.pet.support.ubt.PetRecTraceManager
import com.hello.pet.support.utils.VerifyDialogHelper
import com.cytavel.android.component.logger.core.HLog
import com.cytavel.bundlelibrary.business.presenter.impl.LoginRedirectPresenter
import com.cytavel.media.upload.task.picture.impl.UploadPictureTask
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.pet.circle.main.model.PostCardPublishRequest
import com.pet.circle.main.model.PublishContentType
import com.pet.circle.main.model.PublishResponse
import com.pet.circle.main.model.TopicInfo
import com.pet.circle.main.publishtask.PublishChain
import com.pet.circle.main.publishtask.PublishListener
import com.pet.circle.main.publishtask.tasks.CreateTopicTask
import com.pet.circle.main.publishtask.tasks.PublishTask
import com.pet.circle.main.publishtask.tasks.StartPublishTask
import com.pet.circle.main.publishtask.tasks.UploadVideoTask
import com.pet.circle.main.ubt.ImageInfoEntity
import com.pet.circle.main.ubt.PostCardUBT
import com.pet.circle.main.upload.UploadClient
import com.pet.circle.main.utils.ioThread
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.jetbrains.anko.runOnUiThread

/**
 * The presenter serves the view and also listens to the chain it builds, so its callbacks may
 * arrive off the main thread; the callbacks that touch mView post that work with runOnUiThread.
 */
class PostCardPresenterImpl(context: Context, mView: IPostCardPresenter.IView?): LoginRedirectPresenter(context, mView), IPostCardPresenter,
        PublishListener {

    /**
     * The idle value; isPublishing treats any other value as busy.
     */
    private var STATUS_NONE = 0
    private val STATUS_PUBLISHING = 1
    private val STATUS_PUBLISH_ERROR = 2

    /**
     * Kept as a nullable field so every view call is skipped when no view is attached.
     */
    var mView: IPostCardPresenter.IView? = mView
    private var mAdSource: String? = null

    //上传的话题信息
    private var mUploadTopicInfo = mutableListOf<TopicInfo>()

    /**
     * submit sets this to NONE, onStart sets it to PUBLISHING, and the complete, fail and cancel
     * callbacks set it back to NONE.
     */
    private var publishStatus = STATUS_NONE
    /**
     * Null or empty means no cat house; hasCatHouse checks this before submit copies the id into
     * the request.
     */
    private var mHouseId: String? = null
    private var mHouseName: String? = null
    private var mActivityId: String? = null
    private var mCatArchiveId: String? = null
    private  var mSceneSource: Int? = null

    /** 页面来源from */
    private var mFrom: String? = null
    /**
     * When set, submit attaches it as groupInfo and switches the content type to CHAT_GROUP_SHARE,
     * whatever media was chosen.
     */
    private var mChatShareData: ChatShareData? = null

    /**
     * Returns the live list, so callers that add topics change what submit sends and which ids
     * onComplete reports.
     */
    val uploadTopicList: MutableList<TopicInfo>
        get() = mUploadTopicInfo

    fun setAdSource(source: String?) {
        mAdSource = source
    }

    override fun updateOssKey() {
        UploadClient.getInstance().updateConfig()
    }

    /**
     * The house is stored even when refreshView is false, so a later submit still uses it; only
     * the view label update is optional.
     */
    override fun changeCatHouse(
        catHouseID: String?,
        catHouseName: String?,
        refreshView: Boolean
    ) {
        mHouseId = catHouseID
        mHouseName = catHouseName
        if (refreshView) {
            mView?.onAddressChanged(catHouseName)
        }
    }

    /**
     * Does nothing when the user is logged in.
     */
    override fun checkLogin() {
        //判断登录状态
        if (!isLogin) {
            notLoginOrTokenInvalidError()
        }
    }

    override fun setChatShareData(chatShareData: ChatShareData?){
        mChatShareData = chatShareData
    }

    override fun submit(input: String?, medias: ArrayList<LocalMedia?>?, ubtDataMap: HashMap<String, String>) {
        // Rejects when the text is empty and the media list is null or empty.
        if (TextUtils.isEmpty(input) && medias.isNullOrEmpty()) {
            mView?.showMessage(context.getString(R.string.post_card_publish_content_empty))
            return
        }

        // Replaces the tracking data from any earlier attempt, so old keys do not leak into this
        // attempt's video report.
        submitUbtDataMap.clear()
        submitUbtDataMap.putAll(ubtDataMap)

        publishStatus = STATUS_NONE

        val request = PostCardPublishRequest().apply {
            configId = mActivityId
            catArchiveId = mCatArchiveId
            sceneSource = mSceneSource
            // An empty topic list leaves topicList at the request's default instead of sending an
            // empty list.
            if(mUploadTopicInfo.isNotEmpty()) {
                topicList = mUploadTopicInfo
            }
            content = input
            if (hasCatHouse()) {
                catHouseId = mHouseId ?: ""
            }
            mChatShareData?.let { chatShareData ->
                try {
                    // Round-trips the labels through JSON text to rebuild them as Label objects,
                    // and writes them back into the shared mChatShareData. If parsing fails,
                    // groupInfo stays unset, but the content type still becomes CHAT_GROUP_SHARE
                    // further down.
                    val labels = JSONArray.parseArray(JSONArray.parseArray(JSONObject.toJSONString(chatShareData.labels)).toJSONString(), Label::class.java) as ArrayList<Label>?
                    mChatShareData?.labels = labels
                    this.groupInfo = mChatShareData
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        //构建发布链
        val tasks = ArrayList<com.pet.circle.main.publishtask.PublishTask>()
        // Tasks are added in this order: start, topic creation, media uploads, and PublishTask
        // last.
        tasks.add(StartPublishTask(context))
        tasks.add(CreateTopicTask(context, this, request))

        if (medias != null && medias.size > 0) {
            // Only the first item's mime type picks the branch. A list that starts with a video
            // takes the video path and uploads only that first item.
            val firstMedia = medias[0]
            //优先：包含视频、多个类型，一律视为视频任务
            if (PictureMimeType.isHasVideo(firstMedia?.mimeType)) {
                PostCardUBT.mContentType = 0
                val video = medias[0]!!
                // A failed check returns before any chain exists; publishStatus stays NONE and the
                // view has already shown the reason.
                if (!checkVideo(video)) {
                    return
                }
                EasyBikeLog.debug("postCard--> mimeType=${video.mimeType}")
                submitUbtDataMap.put("format", video.mimeType)

                request.contentType = PublishContentType.VIDEO.value
                // Uses the compressed file when there is one and falls back to the original path
                // otherwise.
                var path = video.compressPath
                if (path.isNullOrEmpty()) {
                    path = video.realPath
                }
                tasks.add(
                    UploadVideoTask(context, video, path, submitUbtDataMap)
                )
            } else {
                //加载图片
                PostCardUBT.mContentType = 1
                request.contentType = PublishContentType.PIC_OR_TEXT.value

                for (localMedia in medias) {
                    // Each image gets a fresh tracking entry keyed by its realPath string; a null
                    // media or path gives the key "null". One UploadPictureTask is added per item,
                    // in list order.
                    PostCardUBT.setImageInfoMap(localMedia?.realPath.toString(), ImageInfoEntity())
                    PostCardUBT.getImageInfoEntity(localMedia?.realPath.toString())?.format = localMedia?.mimeType
                    UploadPictureTask(context, true, localMedia).let {
                        tasks.add(it)
                    }
                }
            }
        } else {
            PostCardUBT.mContentType = -1
            request.contentType = PublishContentType.PIC_OR_TEXT.value
        }

        // This check runs after the media branch, so it overrides VIDEO or PIC_OR_TEXT.
        if(mChatShareData != null){
            request.contentType = PublishContentType.CHAT_GROUP_SHARE.value
        }
        tasks.add(PublishTask(context, this))
        val chain = PublishChain(tasks, this, request)
        // submit returns at once; results come back only through the listener callbacks.
        ioThread {
            chain.start()
        }
    }

    override fun hasCatHouse(): Boolean {
        return !TextUtils.isEmpty(mHouseId)
    }

    /**
     * Durations are in milliseconds and divided as integers. For example, 999 is rejected as too
     * short, 300999 becomes 300 and passes, and 301000 becomes 301, which is over 300 and
     * rejected.
     */
    private fun checkVideo(video: LocalMedia): Boolean {
        if (video.realPath.isNullOrEmpty()) {
            mView?.showMessage("无法获取视频路径，请重新选择")
            return false
        }
        if (video.duration < 1000) {
            mView?.showMessage("视频过短，请重新选择")
            return false
        }
        if (video.duration / 1000 > 5 * 60) {
            mView?.showMessage("视频最长${getVideoNoticeText(5 * 60)}，请重新选择")
            return false
        }
        return true
    }

    private fun getVideoNoticeText(maxDuration: Int): String {
        // 300 divides evenly by 60, so it gives "5分钟"; 90 does not, so it gives "90秒".
        return if (maxDuration % 60L == 0.toLong()) "${(maxDuration / 60)}分钟" else "${maxDuration}秒"
    }

    /**
     * True from onStart until a complete, fail or cancel callback resets the status.
     */
    val isPublishing: Boolean
        get() = publishStatus != STATUS_NONE


    override fun onStart() {
        // The status is set on the calling thread; only the loading dialog is posted to the UI
        // thread.
        publishStatus = STATUS_PUBLISHING
        context.runOnUiThread {
            mView?.showLoading("正在上传")
        }
    }

    override fun onProgress(outerProgress: Int, innerProgress: Int) {
        // Only logs the outer progress; the view is not updated.
        HLog.debug("发布正在处理中\\n$outerProgress%\"")
    }

    override fun onComplete(publishResp: PublishResponse) {
        // In the grey branch, loading is hidden and the status is reset on the UI thread. A dialog
        // appears only when greyInfoResponse has a title and the context is an AppCompatActivity.
        // No tracking, success message or submitSuccess happens here.
        if (publishResp.isGrey == 1) {
            context?.runOnUiThread {
                publishStatus = STATUS_NONE
                mView?.hideLoading()
            }
            val title = publishResp.greyInfoResponse?.title
            publishResp.greyInfoResponse?.let {
                if(title != null) {
                    (context as? AppCompatActivity)?.let { activity ->
                        try {
                            // Launched in the activity's lifecycleScope, so the dialog coroutine
                            // is cancelled if the activity is destroyed first.
                            activity.lifecycleScope.launch(Dispatchers.Main) {
                                VerifyDialogHelper.showVerifyDialog(
                                    activity.supportFragmentManager,
                                    title,
                                    publishResp?.greyInfoResponse?.text ?: "",
                                    "我知道了"
                                )
                            }
                        } catch (e: Exception) {
                        }
                    }
                }
            }
        } else {
            // The lock-down alert does not stop the success path: tracking, the success message
            // and submitSuccess still run after it.
            if (publishResp.lockDown == true) {
                try {
                    (context as? AppCompatActivity)?.run {
                        lifecycleScope?.launch(Dispatchers.Main) {
                            ForbidSendMsgAlert(
                                this@run,
                                HashMap<String, String>().apply {
                                    put("releaseTime", publishResp.releaseTime ?: "")
                                    put("title", publishResp.title ?: "")
                                    put("reason", publishResp.reason ?: "")
                                }
                            ).show()
                        }
                    }
                } catch (e: Exception) {
                }
            }
            val topicIds = mutableListOf<String>().apply {
                for (topic in mUploadTopicInfo) {
                    // A null topic id becomes an empty string, so the JSON list keeps one entry
                    // per topic.
                    this.add(topic.id ?: "")
                }
            }
            PetRecTraceManager.getRecTraceManager(mAdSource)?.publicshSuccessTrackClick(
                publishResp.id.toString(),
                mFrom.toString(),
                JSON.toJSONString(topicIds),
                mActivityId
            )
            // PostCardUBT.mContentType was set in submit: 0 for video, 1 for images. Text-only
            // posts set it to -1, so neither upload is tracked.
            if (PostCardUBT.mContentType == 0) { // 上传成功
                submitUbtDataMap.put("publishResult", 0.toString())
                submitUbtDataMap.put("from", mFrom.toString()) // 记录发布成功的时候，发布入口
                PostCardUBT.submitTrackUploadVideo(submitUbtDataMap)
                // Cleared after reporting so a later attempt starts empty; the image path does not
                // clear uploadImageMap here.
                submitUbtDataMap.clear()
            } else if (PostCardUBT.mContentType == 1) {
                PostCardUBT.uploadImageMap.put("state", 0.toString()) // 发布成功
                PostCardUBT.uploadImageMap.put("from", mFrom.toString()) // 记录发布成功的时候，发布入口
                PostCardUBT.submitTrackUploadImage()
            }
            // Reset on the calling thread, unlike the grey branch, which resets inside the
            // UI-thread block.
            publishStatus = STATUS_NONE
            context.runOnUiThread {
                mView?.hideLoading()
                mView?.showMessage(context.getString(R.string.post_card_publish_success))
                // A missing post id is passed on as an empty string.
                mView?.submitSuccess(publishResp.id ?: "")
            }
        }
    }

    override fun onFail(code: Int, msg: String?) {
        // Reports the same keys as onComplete with result 1 plus the code and message; a null msg
        // is recorded as the text "null". The video map is not cleared here; the next submit
        // clears it.
        if (PostCardUBT.mContentType == 0) { // 上传失败
            submitUbtDataMap.put("publishResult", 1.toString())
            submitUbtDataMap.put("publishFailCode", code.toString())
            submitUbtDataMap.put("publishFailMsg", msg.toString())
            submitUbtDataMap.put("from", mFrom.toString()) // 记录发布失败的时候，发布入口
            PostCardUBT.submitTrackUploadVideo(submitUbtDataMap)
        } else if (PostCardUBT.mContentType == 1) {
            PostCardUBT.uploadImageMap.put("state", 1.toString()) // 发布失败
            PostCardUBT.uploadImageMap.put("publishFailCode", code.toString())
            PostCardUBT.uploadImageMap.put("publishFailMsg", msg.toString())
            PostCardUBT.uploadImageMap.put("from", mFrom.toString()) // 记录发布失败的时候，发布入口
            PostCardUBT.submitTrackUploadImage()
        }

        publishStatus = STATUS_NONE
        context.runOnUiThread {
            mView?.hideLoading()
            // Falls back to the generic failure text when the message is null or empty.
            if (msg.isNullOrEmpty()) {
                mView?.showMessage(context.getString(R.string.post_card_publish_fail))
            } else {
                mView?.showMessage(msg)
            }
        }
    }

    /**
     * Unlike onComplete and onFail, cancelling reports no upload tracking.
     */
    override fun onCancel() {
        publishStatus = STATUS_NONE
        context.runOnUiThread {
            mView?.hideLoading()
            mView?.showMessage(context.getString(R.string.post_card_publish_cancel))
        }
    }

    fun setFrom(from: String?) {
        mFrom = from
    }

    fun setSceneSource(source: Int?) {
        mSceneSource = source
    }

    fun setActivityId(activityId: String?) {
        mActivityId = activityId
    }

    fun setCatArchiveId(catArchiveId: String?) {
        mCatArchiveId = catArchiveId
    }

    /**
     * Only hides loading. publishStatus is unchanged, so isPublishing stays true until a complete,
     * fail or cancel callback.
     */
    override fun onUploadFinish() {
        context.runOnUiThread {
            mView?.hideLoading()
        }
    }

    /**
     * Declared last, but it is set up during construction like every property initializer, before
     * any method runs. submit passes this same map to UploadVideoTask, and onComplete and onFail
     * add to it later.
     */
    private val submitUbtDataMap = HashMap<String, String>()
}
