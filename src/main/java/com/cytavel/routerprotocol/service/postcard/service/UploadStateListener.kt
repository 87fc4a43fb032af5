package com.cytavel.routerprotocol.service.postcard.service

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.PutObjectResult

/**
 * Follows one file upload: its progress, its task and its result (the uploaded file's path).
 */
interface UploadStateListener {

    fun onUploadProgress(currentSize: Long, totalSize: Long, progress: Int)

    fun uploadFailure(e: Exception)

    fun asyncTaskLaunched(task: OSSAsyncTask<PutObjectResult>?)

    fun uploadSuccess(path: String)
}
