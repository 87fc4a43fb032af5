/*
 * One step of a publish chain: it picks the picture's file, may shrink it and uploads it with
 * UploadClient. On success it appends a PostCardPicModel with the returned path and the media's
 * size to the chain's request before moving on. Each outcome also logs image stats through
 * PostCardUBT. A missing file or a failed upload fails the chain with code -1.
 */
package com.cytavel.media.upload.task.picture.impl

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.cytavel.routerprotocol.service.postcard.service.UploadStateListener
import com.luck.picture.lib.entity.LocalMedia
import com.pet.circle.main.model.PostCardPicModel
import com.pet.circle.main.publishtask.PublishChain
import com.pet.circle.main.publishtask.PublishTask
import com.pet.circle.main.ubt.PostCardUBT
import com.pet.circle.main.upload.UploadClient
import java.io.File
import java.io.FileOutputStream

/**
 * Uploads one picture of a post into [dir] (a JPEG copy of it, made smaller, when [compress] is
 * on and the picture is over 1 MB) and adds its address and size to the request.
 */
class UploadPictureTask @JvmOverloads constructor(
    context: Context,
    private val compress: Boolean,
    private val media: LocalMedia?,
    private val dir: String = "image"
) : PublishTask(context) {

    override fun run(chain: PublishChain) {
        // The compressed path wins when non-empty, else the real path; both are null without
        // media.
        val source = media?.compressPath?.takeIf { it.isNotEmpty() } ?: media?.realPath
        if (source.isNullOrEmpty() || !File(source).exists()) {
            chain.fail(-1, "无法获取图片路径，请重新选择")
            return
        }
        // Re-encodes only when compress is on and the file is strictly over 1,048,576 bytes. For
        // example, a 3 MB photo becomes a JPEG copy in the cache, while a 900 KB one goes as is.
        val file = if (compress && File(source).length() > MAX_SIZE) compressed(source) else source
        // Stats are looked up by the real path even when another file is uploaded.
        val info = PostCardUBT.getImageInfoEntity(media?.realPath.toString())
        val start = System.currentTimeMillis()
        UploadClient.getInstance().upload(context, dir, file, object : UploadStateListener {
            override fun onUploadProgress(currentSize: Long, totalSize: Long, progress: Int) {
            }

            override fun uploadFailure(e: Exception) {
                info?.result = 1
                PostCardUBT.addImageInfoList(info)
                chain.fail(-1, e.message)
            }

            override fun asyncTaskLaunched(task: OSSAsyncTask<PutObjectResult>?) {
            }

            override fun uploadSuccess(path: String) {
                info?.apply {
                    // This is the size of the file actually sent, so after compression it is the
                    // smaller copy's size.
                    size = File(file).length()
                    width = media?.width ?: 0
                    height = media?.height ?: 0
                    uploadCost = System.currentTimeMillis() - start
                }
                PostCardUBT.addImageInfoList(info)
                // The list is made on the first success and reused, so each later picture is
                // appended after this one.
                val pictures = chain.request.pictures ?: ArrayList<PostCardPicModel>().also { chain.request.pictures = it }
                pictures.add(PostCardPicModel().apply {
                    url = path
                    width = media?.width ?: 0
                    height = media?.height ?: 0
                })
                chain.next()
            }
        })
    }

    /** A JPEG copy (quality 80) of the picture in the cache, or the picture itself when it can't be read. */
    private fun compressed(source: String): String {
        val bitmap = BitmapFactory.decodeFile(source) ?: return source
        val out = File(context.cacheDir, "upload_${System.nanoTime()}.jpg")
        FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) }
        return out.absolutePath
    }

    companion object {
        private const val MAX_SIZE = 1024 * 1024L
    }
}
