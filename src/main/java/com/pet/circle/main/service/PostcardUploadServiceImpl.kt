/*
 * Connects a mini-program to the post publishing pipeline: it opens the picture picker with the
 * caller's JSON parameters and, after selection, builds a publish chain that uploads the chosen
 * media on an IO thread. The chain reports back through the listener methods. On finish, the media
 * held by the current request are packed into a JSON array for the registered select-picture
 * service, and on failure that service is told the upload failed. The request is kept in a field,
 * so a second upload started before the first finishes replaces what the first one reports.
 */
package com.pet.circle.main.service

import android.app.Activity
import android.content.Intent
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.hello.pet.support.service.postcard.IPetPostUploadService
import com.hello.pet.support.service.postcard.SelectPictureHolder
import com.cytavel.media.upload.task.picture.impl.UploadPictureTask
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.pet.circle.main.MPaasSelectPictureActivity
import com.pet.circle.main.model.PostCardPublishRequest
import com.pet.circle.main.model.PublishContentType
import com.pet.circle.main.model.PublishResponse
import com.pet.circle.main.publishtask.PublishChain
import com.pet.circle.main.publishtask.PublishListener
import com.pet.circle.main.publishtask.PublishTask
import com.pet.circle.main.publishtask.tasks.StartPublishTask
import com.pet.circle.main.publishtask.tasks.UpLoadFinishTask
import com.pet.circle.main.publishtask.tasks.UploadVideoTask
import com.pet.circle.main.utils.ioThread
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap

class PostcardUploadServiceImpl : IPetPostUploadService, PublishListener {

    /**
     * Directory name given to every upload task.
     */
    private val dirSitter = "sitter"

    /** The media of the upload under way, which the mini-program hears once all are uploaded. */
    private var uploadRequest: PostCardPublishRequest? = null

    override fun startSelectPictureActivity(activity: WeakReference<Activity>, params: JSONObject) {
        // Null or empty parameters are logged and no screen opens; an activity that has been
        // collected is also skipped, silently.
        if (params.isNullOrEmpty()){
            EasyBikeLog.debug("选择图片回调","params is null")
            return
        }
        activity.get()?.let {
            val intent = Intent(it, MPaasSelectPictureActivity::class.java)
            // The JSON is passed as a string extra under the key params.
            intent.putExtra("params", params.toString())
            it.startActivity(intent)
        }
    }

    override fun uploadTaskForMPaas(activity: WeakReference<Activity>, result: java.util.ArrayList<LocalMedia>) {

        activity.get()?.let { context ->
            val rePublish = PostCardPublishRequest()
            // Stored before the chain starts so onUploadFinish reads the same object that the
            // chain is given.
            uploadRequest = rePublish
            val tasks = java.util.ArrayList<PublishTask>()
            // Task order is start, then the uploads, then finish.
            tasks.add(StartPublishTask(context))

            if (result != null && result.size > 0) {
                val uploadData = result!!
                // Only the first item's mime type decides the mode: if it is a video, only that
                // item is uploaded and any others are left out.
                if (PictureMimeType.isHasVideo(result[0]?.mimeType)){
                    val firstPicture = uploadData!![0]!!
                    val realPath: String = when {
                        // The compressed file is preferred; the original path is used only when
                        // there is no compressed path.
                        firstPicture.compressPath.isNullOrEmpty() -> firstPicture.realPath
                        else -> firstPicture.compressPath
                    }
                    rePublish.contentType = PublishContentType.VIDEO.value
                    tasks.add(UploadVideoTask(context, firstPicture, realPath, HashMap(), dirSitter))
                }else{
                    rePublish.contentType = PublishContentType.PIC_OR_TEXT.value
                    // Each picture gets its own upload task, so three pictures give three tasks
                    // between start and finish.
                    uploadData.forEach {
                        tasks.add(UploadPictureTask(context, true, it, dirSitter))
                    }
                }
            } else {
                // With nothing selected, the chain holds just the start and finish tasks.
                rePublish.contentType = PublishContentType.PIC_OR_TEXT.value
            }
            tasks.add(UpLoadFinishTask(context))
            val publishChain = PublishChain(tasks, this, rePublish)
            // next() is called on an IO thread so the uploads do not run on the caller's thread.
            ioThread { publishChain.next() }
        }

    }


    override fun onStart() {
    }

    override fun onProgress(current: Int, max: Int) {
    }

    override fun onComplete(resp: PublishResponse) {
    }

    override fun onFail(code: Int, msg: String?) {
        // The service learns only that the upload failed, without the code or message.
        SelectPictureHolder.selectPictureService?.let {
            it.onUploadFail()
        }
    }

    override fun onCancel() {
    }

    /** Hands the mini-program the uploaded media: each one's address and size. */
    override fun onUploadFinish() {
        // Returns without calling the service if no upload was started.
        val request = uploadRequest ?: return
        val uploaded = JSONArray()
        // Pictures are listed first, each tagged image; the single video, if any, follows, tagged
        // video and carrying its duration.
        request.pictures?.forEach {
            uploaded.add(JSONObject().fluentPut("url", it.url).fluentPut("width", it.width).fluentPut("height", it.height).fluentPut("type", "image"))
        }
        request.videos?.let {
            uploaded.add(JSONObject().fluentPut("url", it.url).fluentPut("width", it.width).fluentPut("height", it.height)
                .fluentPut("duration", it.duration).fluentPut("type", "video"))
        }
        SelectPictureHolder.selectPictureService?.onUploadSuccess(uploaded)
    }
}
