/*
 * Grabs still frames from video in two ways. getFrameAt decodes a frame from a file path through
 * MediaMetadataRetriever and returns it at once, or returns null. captureSurface copies the pixels
 * shown on a SurfaceView and later delivers a cropped bitmap through a callback. Both catch
 * failures and log them instead of throwing, and reset does nothing.
 */
package com.hello.petplayer.livevideo.snapshot

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Build
import android.os.Handler
import android.text.TextUtils
import android.view.PixelCopy
import android.view.SurfaceView
import com.hello.pet.support.utils.BitmapFileUtils
import com.cytavel.publicbundle.logger.EasyBikeLog

class VideoSnapshot {
    companion object {
        fun getFrameAt(filePath: String?, timeUs: Long): Bitmap? {
            var bitmap: Bitmap? = null
            // A null or empty path returns null before any retriever is created, so nothing needs
            // releasing.
            if (TextUtils.isEmpty(filePath)) {
                return bitmap
            }
            val mmr = MediaMetadataRetriever()
            try {
                mmr.setDataSource(filePath)
                bitmap = mmr.getFrameAtTime(timeUs)
            } catch (t: Throwable) {
                EasyBikeLog.debug("mock视频", "捕获点播视频 截图失败--${t.message}")
                t.printStackTrace()
            } finally {
                // Release runs whether or not decoding failed, and its own RuntimeException is
                // caught so the decoded bitmap is still returned.
                try {
                    mmr.release()
                } catch (e: RuntimeException) {
                    e.printStackTrace()
                }
            }
            return bitmap
        }

        fun reset() {
        }

        fun captureSurface(
            surfaceView: SurfaceView,
            width: Int,
            height: Int,
            callback: ((Bitmap) -> Unit)?
        ) {
            try {
                // The copy target takes the view's current size, while width and height are used
                // only for cropping. A zero-size view makes createBitmap throw, and the catch
                // below handles it.
                val bitmap = Bitmap.createBitmap(surfaceView.width, surfaceView.height,
                    Bitmap.Config.ARGB_8888)
                EasyBikeLog.debug("mock视频", "录制的视频宽高：$width----${height}")
                // PixelCopy needs API 24. On older devices nothing is copied and the callback
                // never runs.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // The Handler created here binds to the calling thread's looper, so the result
                    // listener runs on that thread.
                    PixelCopy.request(surfaceView, bitmap, { copyResult ->
                        if (copyResult == PixelCopy.SUCCESS) {
                            EasyBikeLog.debug("mock视频", "像素级拷贝成功--$copyResult")
                            // The callback fires only when the copy succeeds and cropping returns
                            // a non-null bitmap.
                            BitmapFileUtils.cutBitmap(bitmap,
                                width, height)?.let {
                                callback?.invoke(it)
                            } ?: run {
                                EasyBikeLog.debug("mock视频", "裁剪完成后null")
                            }
                        } else {
                            EasyBikeLog.debug("mock视频", "像素级拷贝失败")
                        }

                    }, Handler())
                }
            } catch (e: Exception) {
                e.printStackTrace()
                EasyBikeLog.debug("mock视频", "像素级拷贝异常-${e.message}")
            }
        }
    }
}
