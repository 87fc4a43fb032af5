/*
 * Runs a converter command for a video and reports start, success or failure, plus progress on one
 * path, to an OnVideoProcessListener. When PetMediaManager.INSTANCE.isConvertNewFeatureInGray1()
 * is true, the command runs through PetMediaConvert.startSync in a GlobalScope coroutine;
 * otherwise it runs through the callback-based PetMediaConvert.convert.
 */
package com.hello.pet.media.convert

import com.hello.pet.media.PetMediaManager
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object FFmpegUtil {
    private const val TAG = "FFmpegUtil"

    @JvmStatic
    fun convertVideo(cmd: Array<String>?, duration: Long, listener: OnVideoProcessListener) {
        if (PetMediaManager.INSTANCE.isConvertNewFeatureInGray1()) {
            // On this path the listener is called from the coroutine's thread, not the caller's,
            // and no progress is reported.
            GlobalScope.launch {
                listener.onProcessStart()
                val retCode = PetMediaConvert.startSync(cmd)
                // Only a return code of 0 counts as success; any other value goes to
                // onProcessFailure unchanged.
                if (retCode == 0) {
                    listener.onProcessSuccess()
                } else {
                    listener.onProcessFailure(retCode)
                }
            }
        } else {
            listener.onProcessStart()
            PetMediaConvert.convert(cmd, duration, object : IPetMediaConvertListener {
                override fun onSuccess() {
                    listener.onProcessSuccess()
                }

                override fun onFailure(code : Int) {
                    listener.onProcessFailure(code)
                }

                override fun onProgress(progress: Float) {
                    listener.onProcessProgress(progress)
                }
            })
        }
    }
}
