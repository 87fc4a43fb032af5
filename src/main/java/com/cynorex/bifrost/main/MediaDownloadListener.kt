/*
 * Takes over once PetDownloadUtil finishes a download and saves the file into local storage. On
 * success it posts to the activity's UI thread and passes the downloaded file to
 * DownloadFileUtils.saveLocalFile. When that save calls back, it reports success through the
 * owning MediaSaver's callback, then deletes the downloaded file on a background thread. A failed
 * download reports a failure result through the same callback.
 */
package com.cynorex.bifrost.main

import android.app.Activity
import com.hello.petplayer.utils.download.PetDownloadUtil
import com.cytavel.magiccube.utils.ThreadUtils
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.publicbundle.utils.FileUtils2
import com.luck.picture.lib.utils.DownloadFileUtils
import java.io.File

/**
 * MediaSaver creates one of these per download, and suffix is the MIME type it passes in
 * ("image/jpeg" or "video/mp4"), forwarded unchanged to the save step.
 */
class MediaDownloadListener(private val activity: Activity?,
                            private val suffix: String,
                            private val mediaSaver: MediaSaver) : PetDownloadUtil.OnDownloadListener {

    override fun onDownloadSuccess(filePath: String) {
        // Without an activity there is no UI thread to post to, so the file is neither saved nor
        // reported and the callback never fires for this download.
        val rcContext = activity ?: return
        rcContext.runOnUiThread {
            saveLocalFile(rcContext, filePath, suffix, mediaSaver)
        }
    }

    private fun saveLocalFile(activity: Activity, filePath: String, suffix: String, mediaSaver: MediaSaver) {
        DownloadFileUtils.saveLocalFile(activity, filePath, suffix) { savedPath ->
            onSaveSuccess(filePath, mediaSaver, savedPath)
        }
    }

    private fun onSaveSuccess(filePath: String, mediaSaver: MediaSaver, savedPath: String?) {
        EasyBikeLog.debug("", "" + filePath)
        if (mediaSaver.callback != null) {
            mediaSaver.callback.invoke(mediaSaver.successResult())
        }
        // The delete is queued only after the success callback has returned, so the cached
        // download still exists while the callback runs.
        ThreadUtils.execute { FileUtils2.deleteFile(File(filePath)) }
    }

    override fun onDownloading(progress: Int) {
        if (activity == null) return
    }

    /**
     * Unlike success, failure is reported even when activity is null.
     */
    override fun onDownloadFailed() {
        if (mediaSaver.callback != null) {
            mediaSaver.callback.invoke(mediaSaver.buildFailure(""))
        }
        if (activity == null) return
    }
}
