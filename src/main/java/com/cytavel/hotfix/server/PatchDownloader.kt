/*
 * Downloads a patch described by PatchInfo and hands it to Tinker. downloadPatch first checks the
 * MD5 and URL, then reuses a saved patch whose MD5 already matches. Otherwise it fetches the file
 * with OkHttp into a temp file, checks its MD5, renames it to the final patch file, stores the
 * PatchInfo and calls TinkerInstaller. Start and success events go to TrackComponent, and progress
 * lines go to HotfixLog.
 */
package com.cytavel.hotfix.server

import android.content.Context
import android.webkit.URLUtil
import com.cytavel.hotfix.core.HotfixLog
import com.cytavel.hotfix.entity.PatchInfo
import com.cytavel.hotfix.track.TrackComponent
import com.cytavel.hotfix.track.TrackEvent
import com.cytavel.hotfix.util.Md5Util
import com.cytavel.hotfix.server.OkHttpClientFactory
import com.cytavel.hotfix.util.PatchFileUtil
import com.cytavel.hotfix.util.PatchInfoStore
import com.tencent.tinker.lib.tinker.TinkerInstaller
import com.tencent.tinker.loader.shareutil.ShareTinkerLog
import java.io.FileOutputStream
import okhttp3.Request

/**
 * 与服务器端交互的下载服务，根据补丁下载链接来下载补丁。
 */
object PatchDownloader {
    private const val TAG = "Tinker.HelloDownloadManager"

    /**
     * The OkHttp client is created on the first download only.
     */
    private val client = lazy { OkHttpClientFactory.create() }

    /**
     *  对比MD5有效的补丁文件则直接进行Tinker应用
     *
     *  @return 表示对应版本的补丁已存在, 可以直接进行Tinker应用
     */
    private fun tryUseExistingPatch(context: Context, patchInfo: PatchInfo): Boolean {
        // Returns true only when the saved file exists and its MD5 equals patchMD5, ignoring case.
        // In that case the info is stored and Tinker is started here, so the caller must return
        // without downloading.
        return PatchFileUtil.getSavedPatchFile(context).let { existingPatchFile ->
            (existingPatchFile.exists() && Md5Util.getFileMd5(existingPatchFile.absolutePath).equals(patchInfo.patchMD5, true)).also { isExisted ->
                if (isExisted) {
                    PatchInfoStore.savePatchInfo(context, patchInfo)
                    ShareTinkerLog.i(TAG, "有效补丁已存在无需下载，马上进行Tinker应用")
                    TinkerInstaller.onReceiveUpgradePatch(context, existingPatchFile.absolutePath)
                }
            }
        }
    }

    /**
     * 在当前线程同步下载补丁
     */
    fun downloadPatch(context: Context, patchInfo: PatchInfo) {
        ShareTinkerLog.i("tinker", "syncDownloadPatch, url = ${patchInfo.downloadUrl}")
        // A missing MD5, or a URL that is neither http nor https, ends the call silently, with no
        // tracking and no log.
        if (patchInfo.patchMD5.isNullOrEmpty() || !(URLUtil.isHttpUrl(patchInfo.downloadUrl) || URLUtil.isHttpsUrl(patchInfo.downloadUrl))) {
            return
        }

        if (tryUseExistingPatch(context, patchInfo)) {
            return
        }

        // The release id stored before this download is sent alongside the new one in each
        // tracking event.
        val currentPatchInfo = PatchInfoStore.getPatchInfo(context)
        TrackComponent.track(TrackEvent(patchInfo.releaseId, "patch_download_start", currentPatchInfo.releaseId))
        HotfixLog.appendLog(context, "start download;\n")

        // execute() blocks the calling thread, and any exception it throws is not caught here but
        // reaches the caller. The !! relies on the URL check above having passed.
        Request.Builder().url(patchInfo.downloadUrl!!).get().build().let { request ->
            client.value.newCall(request).execute().use { response ->
                if (response.isSuccessful) {
                    ShareTinkerLog.i("tinker", "syncDownloadPatch, success")
                    val patchTmpFile = PatchFileUtil.getPatchTempFile(context)
                    response.body()?.byteStream()?.use { its ->
                        FileOutputStream(patchTmpFile).use { os ->
                            its.copyTo(os)
                            os.flush()
                        }
                    }

                    // The MD5 is checked on the temp file before it becomes the final patch, so
                    // Tinker only receives a file whose MD5 matched. A mismatch deletes the temp
                    // file.
                    if (Md5Util.getFileMd5(patchTmpFile.absolutePath).equals(patchInfo.patchMD5, true)) {
                        TrackComponent.track(TrackEvent(patchInfo.releaseId, "patch_download_success", currentPatchInfo.releaseId))
                        val patchFinalFile = PatchFileUtil.getPatchFile(context)
                        if (patchTmpFile.renameTo(patchFinalFile)) {
                            // PatchInfo is saved only after the rename succeeds, so the stored
                            // info matches the file that Tinker receives.
                            PatchInfoStore.savePatchInfo(context, patchInfo)
                            ShareTinkerLog.i(TAG, "补丁下载完成, 马上进行Tinker应用")
                            HotfixLog.appendLog(context, "download success;\n")
                            TinkerInstaller.onReceiveUpgradePatch(context, patchFinalFile.absolutePath)
                        } else {
                            if (patchTmpFile.exists()) {
                                patchTmpFile.delete()
                            }
                            ShareTinkerLog.w(TAG, "补丁临时文件重命名失败")
                            HotfixLog.appendLog(context, "rename failed;\n")
                        }
                    } else {
                        if (patchTmpFile.exists()) {
                            patchTmpFile.delete()
                        }
                        ShareTinkerLog.w(TAG, "当前下载的补丁文件md5校验不通过")
                        HotfixLog.appendLog(context, "md5 error;\n")
                    }
                } else {
                    ShareTinkerLog.w(TAG, "补丁文件Http下载异常, request = $request\nresponse = $response")
                    HotfixLog.appendLog(context, "download fail;\n")
                }
            }
        }
    }
}
