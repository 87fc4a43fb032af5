/*
 * A publish step that uploads one video file through UploadClient and, on success, puts the video
 * model into the chain's request before moving on. The upload is asynchronous: run returns at
 * once, and the chain continues or fails from the listener's callback on the upload thread. The
 * report map records the result ("0" on success, "1" on failure) and, on success, the upload time
 * in milliseconds.
 */
package com.pet.circle.main.publishtask.tasks

import android.content.Context
import com.cytavel.routerprotocol.service.postcard.service.UploadStateListener
import com.luck.picture.lib.entity.LocalMedia
import com.pet.circle.main.model.PostCardVideoModel
import com.pet.circle.main.publishtask.PublishChain
import com.pet.circle.main.publishtask.PublishTask
import com.pet.circle.main.upload.UploadClient
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.PutObjectResult
import java.io.File

/**
 * Uploads the post's video (the file at [path], its compressed copy when there is one) into
 * [dir], and puts its address, size and length into the request.
 */
class UploadVideoTask @JvmOverloads constructor(
    context: Context,
    private val media: LocalMedia,
    private val path: String?,
    private val ubtMap: HashMap<String, String>,
    private val dir: String = "video"
) : PublishTask(context) {

    override fun run(chain: PublishChain) {
        // A given path, such as the compressed copy, is used ahead of the media's own path.
        val file = path ?: media.realPath
        if (file.isNullOrEmpty() || !File(file).exists()) {
            chain.fail(-1, "无法获取视频路径，请重新选择")
            return
        }
        // The recorded cost is measured from here; for example, a start at 1000 and a success at
        // 3500 record "2500".
        val start = System.currentTimeMillis()
        UploadClient.getInstance().upload(context, dir, file, object : UploadStateListener {
            override fun onUploadProgress(currentSize: Long, totalSize: Long, progress: Int) {
            }

            override fun uploadFailure(e: Exception) {
                ubtMap["uploadResult"] = "1"
                // The exception's message may be null, and the chain then fails with no message.
                chain.fail(-1, e.message)
            }

            override fun asyncTaskLaunched(task: OSSAsyncTask<PutObjectResult>?) {
            }

            override fun uploadSuccess(path: String) {
                ubtMap["uploadResult"] = "0"
                ubtMap["uploadCost"] = (System.currentTimeMillis() - start).toString()
                chain.request.videos = PostCardVideoModel().apply {
                    url = path
                    // The cover is the same address with an OSS processing parameter that asks the
                    // server for a JPG snapshot of the video.
                    coverUrl = "$path?x-oss-process=video/snapshot,t_1000,f_jpg,w_0,h_0,ar_auto"
                    // Width, height and duration come from the picked media, not from the file
                    // that was uploaded.
                    width = media.width
                    height = media.height
                    duration = media.duration
                }
                chain.next()
            }
        })
    }
}
