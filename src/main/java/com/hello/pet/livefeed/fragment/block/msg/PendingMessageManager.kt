/*
 * Tracks outgoing media messages from creation until the server accepts them. A caller registers a
 * message with addMessage, then supplies the video through updateUploadResult and the cover
 * through uploadCoverBitmap or updateCoverUrl. Each path ends in prepareUpload, which uploads a
 * local cover first and re-enters with the remote path before sendMessage posts the request
 * through dataService. A successful send deletes the local video, drops the entry and notifies the
 * listener. A failure sets STATE_FAILED, so retrySend and isUploadFailed can find the message by
 * uuid. initContext must run before a local cover is uploaded, and dataService must be set or
 * sends do nothing.
 */
package com.hello.pet.livefeed.fragment.block.msg

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.Log
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.hello.pet.livefeed.dataservice.IBlockDataService
import com.hello.pet.livefeed.dataservice.dataloader.core.BlockDataLoaderManager
import com.hello.pet.livefeed.repo.model.MsgMediaInfo
import com.hello.pet.livefeed.repo.request.CatHouseSendMessageRequest
import com.hello.pet.media.PetMediaManager
import com.cytavel.magiccube.utils.ThreadUtils
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.publicbundle.utils.FileUtils2
import com.cytavel.routerprotocol.service.postcard.service.UploadStateListener
import com.pet.circle.main.upload.FileUploader
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File

class PendingMessageManager {

    /**
     * Keyed by msgId, never by uuid. Entries leave only on a successful send or through
     * removeMessage.
     */
    var pendingMessages: HashMap<String, PendingMessage> = HashMap()
    var dataService: IBlockDataService? = null
    var context: Context? = null

    companion object {
        /**
         * Shared singleton, so every caller sees the same map, context and dataService.
         */
        val instance = PendingMessageManager()
    }

    /**
     * Only the first call that yields a non-null application context takes effect; later calls are
     * ignored.
     */
    fun initContext(context: Context?) {
        if (this.context == null) {
            this.context = context?.applicationContext
        }
    }

    private fun generateMsgId(): String {
        val catHouseId: String = if (ThreadUtils.isNotEmpty(BlockDataLoaderManager.cacheKey)) {
            BlockDataLoaderManager.cacheKey
        }else{
            ""
        }
        // The id is the loader cache key (the signed-in user id) followed by the current millis, e.g. "abc" and 12345
        // give "abc12345". Two calls in the same millisecond with the same cache return the same
        // id.
        return "$catHouseId${System.currentTimeMillis()}"
    }

    /**
     * The callback runs before the listener is assigned and before insertion, so it can fill cover
     * or url, but any changeListener it sets is overwritten by change. Reusing an existing msgId
     * replaces that entry.
     */
    fun addMessage(
        msgId: String? = null,
        change: IMsgDataChange? = null,
        function: ((PendingMessage) -> Unit)? = null
    ): String {
        val finalMsgId = if (msgId == null) {
            generateMsgId()
        }else{
            msgId
        }
        return PendingMessage().run {
            this.msgId = finalMsgId
            this.uuid = finalMsgId
            function?.invoke(this)
            this.changeListener = change
            pendingMessages[finalMsgId] = this
            finalMsgId
        }
    }

    /**
     * Once removed, later upload callbacks find nothing: sendMessage's containsKey check fails and
     * updateCoverUrl ignores the id.
     */
    fun removeMessage(msgId: String?) {
        pendingMessages.remove(msgId)
    }

    private fun prepareUpload(item: PendingMessage) {
        // Any exception thrown while starting the upload is swallowed, and the state stays as it
        // was.
        try {
            Log.d(
                    "startRecord",
                    "checkRealUploadWithDownloadCover = ${item.cover}, video url = ${item.url}"
            )
            // A local cover is uploaded first. Its success callback calls updateCoverUrl, which
            // re-enters here with the remote path and then sends. If the file is missing or the
            // upload fails, nothing is sent and the message is marked failed.
            if (ThreadUtils.isNotEmpty(item.cover) && !item.cover!!.startsWith("http")) {
                val file = File(item.cover)
                if (file.exists()) {
                    FileUploader.uploadFileWithSuffix(context!!, "liveimg", file.path, object :
                            UploadStateListener {
                        override fun asyncTaskLaunched(task: OSSAsyncTask<PutObjectResult>?) {
                        }

                        override fun uploadFailure(e: Exception) {
                            item.state = PendingMessage.STATE_FAILED
                        }

                        override fun uploadSuccess(path: String) {
                            // Removes the local cover copy once the remote path exists.
                            if (file.exists()) file.delete()
                            updateCoverUrl(item.msgId, path)
                        }

                        override fun onUploadProgress(
                                currentSize: Long,
                                totalSize: Long,
                                progress: Int
                        ) {
                        }
                    })
                } else {
                    item.state = PendingMessage.STATE_FAILED
                }
            } else {
                sendMessage(item)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Sends only when both cover and url are set and the entry is still pending. If the cover
     * arrives before the video, nothing is sent yet; the later updateUploadResult re-enters
     * prepareUpload and sends. Whichever part finishes last triggers the send.
     */
    private fun sendMessage(item: PendingMessage) {
        if (ThreadUtils.isNotEmpty(item.cover) && ThreadUtils.isNotEmpty(item.url) && pendingMessages.containsKey(
                        item.msgId
                )
        ) {

            item.state = PendingMessage.STATE_UPLOADING

            val request = CatHouseSendMessageRequest()

            request.uuid = item.uuid
            request.mediaInfo = MsgMediaInfo()
            request.mediaInfo?.url = item.url
            // The media type is always sent as 2, whatever mediaType holds.
            request.mediaInfo?.type = 2
            request.mediaInfo?.cover = item.cover
            request.type = item.messageType
            // A null catHouseId is sent as an empty string.
            request.catHouseId = item.catHouseId ?: ""
            // A live room id switches the request to the live-room action; otherwise the request
            // keeps its default action.
            if (!TextUtils.isEmpty(item.liveRoomId)) {
                request.action = "pet.user.facade.liveRoom.sendMessage"
                request.liveRoomId = item.liveRoomId
            }

            // With no dataService, nothing is sent and the state stays STATE_UPLOADING.
            dataService?.sendCatHouseMessage(request) { result, _ ->
                Log.d(
                        "startRecord",
                        "更新视频消息后的回调--$result---${item.url}---${File(item.url).exists()}"
                )
                if (result) {
                    if (!TextUtils.isEmpty(item.url)) {
                        try {
                            // The local video is deleted after success, and item.url is then
                            // reassigned from the request.
                            FileUtils2.deleteFile(File(item.url))
                        } catch (e: Exception) {
                        }
                    }

                    item.mediaType = request.mediaInfo?.type ?: 2
                    item.url = request.mediaInfo?.url
                    // The entry is removed before the listener runs, and the listener gets uuid,
                    // which may differ from msgId after updateUuid.
                    pendingMessages.remove(item.msgId)
                    item.changeListener?.onMsgMediaInfoChanged(item.uuid, item)
                } else {
                    item.state = PendingMessage.STATE_FAILED
                }
            }
        }
    }

    /** The pending message whose uuid (its msgId until [updateUuid] changes it) is [uuid]. */
    private fun findByUuid(uuid: String): PendingMessage? = pendingMessages.values.find { it.uuid == uuid }

    /**
     * Unknown uuids, and messages lacking a cover or url, are ignored. A local cover goes back
     * through the full upload path. Otherwise the request is rebuilt here, with msgId as its uuid
     * and no catHouseId.
     */
    fun retrySend(uuid: String) {
        val item: PendingMessage? = findByUuid(uuid)
        if (item != null && ThreadUtils.isNotEmpty(item.cover) && ThreadUtils.isNotEmpty(item.url) && pendingMessages.containsKey(
                        item.msgId
                )
        ) {

            item.state = PendingMessage.STATE_UPLOADING
            if (!item.cover!!.startsWith("http")) {
                prepareUpload(item)
                return
            }
            val request = CatHouseSendMessageRequest()
            request.uuid = item.msgId
            request.mediaInfo = MsgMediaInfo()
            request.mediaInfo?.url = item.url
            request.mediaInfo?.type = 2
            request.mediaInfo?.cover = item.cover
            request.type = item.messageType
            if (!TextUtils.isEmpty(item.liveRoomId)) {
                request.action = "pet.user.facade.liveRoom.sendMessage"
                request.liveRoomId = item.liveRoomId
            }

            dataService?.sendCatHouseMessage(request) { result, _ ->
                EasyBikeLog.debug("message", "更新视频消息后的回调--$result---${item.url}---${File(item.url).exists()}")
                if (result) {
                    if (!TextUtils.isEmpty(item.url)) {
                        try {
                            FileUtils2.deleteFile(File(item.url))
                        } catch (e: Exception) {
                        }
                    }
                    pendingMessages.remove(item.msgId)
                } else {
                    item.state = PendingMessage.STATE_FAILED
                }
                // Unlike sendMessage, the listener is notified on failure as well as on success,
                // and it gets msgId.
                item.changeListener?.onMsgMediaInfoChanged(
                        item.msgId,
                        item
                )
            }
        }
    }

    /**
     * An unknown id is ignored. A remote url leads straight to sendMessage; a local path is
     * uploaded first.
     */
    fun updateCoverUrl(id: String, url: String) {
        Log.d("startRecord", "updateMsgCoverUrl id = $id, url = $url")
        val item = pendingMessages[id]
        if (item != null) {
            item.cover = url
            prepareUpload(item)
        }
    }

    /**
     * Writes the bitmap to a jpg in the record directory on a GlobalScope coroutine, records that
     * local path as the cover, and uploads it using the passed context rather than the stored one.
     * A successful upload comes back through updateCoverUrl; a failed one only marks the message
     * failed.
     */
    fun uploadCoverBitmap(context: Context, id: String, bitmap: Bitmap) {
        val item = pendingMessages[id]
        Log.d("startRecord", "updateMsgCoverUrlWithUpload id = $id, item = $item")
        if (item != null) {
            GlobalScope.launch {
                run {
                    // The name comes from the current millis, e.g. 12345 gives "12345.jpg".
                    val fileName = System.currentTimeMillis().toString() + ".jpg"
                    val file = File(PetMediaManager.INSTANCE.recordDir, fileName)
                    FileUtils2.mkdirs(file)
                    FileUtils2.saveBitmap(bitmap, file)
                    item.cover = file.path
                    FileUploader.uploadFileWithSuffix(context!!, "pet-moments", file.path, object :
                            UploadStateListener {
                        override fun asyncTaskLaunched(task: OSSAsyncTask<PutObjectResult>?) {
                        }

                        override fun uploadFailure(e: Exception) {
                            item.state = PendingMessage.STATE_FAILED
                        }

                        override fun uploadSuccess(path: String) {
                            if (file.exists()) file.delete()
                            updateCoverUrl(id, path)
                        }

                        override fun onUploadProgress(
                                currentSize: Long,
                                totalSize: Long,
                                progress: Int
                        ) {

                        }
                    })
                }

            }
        }
    }

    /**
     * Receives the finished video upload. If the message is still pending, this fills the message
     * fields and tries to send.
     */
    fun updateUploadResult(
        type: Int,
        id: String?,
        url: String?,
        catHouseId: String?
    ) {
        val item: PendingMessage? = pendingMessages[id]
        if (item != null) {
            item.messageType = type
            item.url = url
            item.catHouseId = catHouseId
            prepareUpload(item)
        }else{
            // The message is gone, so the local video is deleted. A null url returns without doing
            // anything.
            val videoFile = File(url ?: return)
            if (videoFile.exists()) {
                videoFile.delete()
            }
        }
    }

    fun updateUuid(id:String?, uuid:String?) {
        // A null or empty id or uuid leaves everything unchanged.
        if (id.isNullOrEmpty() || uuid.isNullOrEmpty()) {
            return
        }
        // Only uuid changes. The map key stays msgId; the chat line asks by the uuid.
        val item: PendingMessage = pendingMessages[id] ?: return
        item.uuid = uuid
    }

    fun isUploadFailed(uuid: String): Boolean {
        // An unknown uuid counts as not failed, including messages already sent and removed.
        val item: PendingMessage = findByUuid(uuid) ?: return false
        Log.d("live", "isInUploadFailed upload state = $uuid, uploadState = ${item.state}")
        if (item.state == PendingMessage.STATE_FAILED) {
            return true
        }
        return false
    }
}
