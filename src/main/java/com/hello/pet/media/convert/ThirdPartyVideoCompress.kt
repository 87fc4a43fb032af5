/*
 * Re-encodes a local video to H.264 with Mp4Composer, writing a uniquely named mp4 into a cache
 * subdirectory. It scales the video so its longer side is 1280 and caps the bitrate. Source
 * metadata is probed once at construction. compress clears the temp directory, computes size and
 * bitrate, and starts the composer, whose completion and failure handlers end in loadOutputInfo
 * reporting a URL. Sources whose longer side is at most 1280 are not encoded, and the source URL
 * is reported as complete. Every callback invocation is posted to the main thread.
 */
package com.hello.pet.media.convert

import android.content.Context
import android.util.Log
import com.blankj.utilcode.util.FileUtils
import com.daasuu.mp4compose.VideoFormatMimeType
import com.daasuu.mp4compose.composer.Mp4Composer
import com.hello.pet.media.convert.inter.IPetVideoCompress
import com.hello.pet.media.convert.inter.IPetVideoCompressCallback
import com.hello.pet.media.convert.model.MtVideoDTO
import com.hello.pet.media.convert.probe.getVideoInfo
import com.cytavel.android.component.logger.core.HLog
import com.cytavel.h5offline.utils.FileHashUtils
import com.cytavel.publicbundle.logger.EasyBikeLog
import java.io.File
import kotlin.concurrent.thread
import kotlin.math.max
import org.jetbrains.anko.runOnUiThread

class ThirdPartyVideoCompress(var context: Context, var videoUrl: String) : IPetVideoCompress {
    /**
     * 输出文件名（不含扩展名）
     */
    private val tempFileName = FileHashUtils.signString(videoUrl + "video_" + System.currentTimeMillis())

    /**
     * 视频信息
     */
    private var sourceVideoInfo: MtVideoDTO? = getVideoInfo(videoUrl)

    /**
     * 临时目录
     */
    private var cacheDir = ThirdPartyVideoCompress.getTempDirectory(context)
    /**
     * Must stay after cacheDir: property initializers run in order, and createOutputPath reads
     * cacheDir and creates that directory.
     */
    private var outputPath = createOutputPath()
    private var convertedVideoInfo: MtVideoDTO? = null

    /**
     * 转码回调
     */
    private var callback: IPetVideoCompressCallback? = null

    var extraParams: HashMap<String, String>? = null

    /**
     * 开始转码
     */
    override fun compress(startTimeMs: Long, endTimeMs: Long) {
        Log.d("pet", "compress by third party")

        callback?.onPrepare()

        HLog.e(MEDIA_TAG, sourceVideoInfo?.videoUrl)
        val startTime = System.currentTimeMillis()

        // Empties the shared temp directory, which removes files left there by earlier instances,
        // including their outputs.
        clearCacheDir()

        // Null means no downscaling is needed, and control falls to the run branch below.
        val videoSize = computeScaledSize()
        videoSize?.let {

            val videoBitRate = computeBitrate()

            Mp4Composer(sourceVideoInfo?.videoUrl!!, outputPath)
                    .size(videoSize.first, videoSize.second)
                    .videoBitrate(videoBitRate.toInt())
                    .videoFormatMimeType(VideoFormatMimeType.AVC)
                    .listener(object : Mp4Composer.Listener {
                        override fun onProgress(progress: Double) {
                            runOnUiThread {
                                // Composer progress is a fraction; 0.427 becomes 42 of 100 after
                                // the Int truncation.
                                callback?.progress(
                                        (progress * 100).toInt(),
                                        100
                                )
                            }
                        }

                        override fun onFailed(exception: Exception) {
                            // Writes into the map given to setParams, which PetVideoCompress also
                            // holds, so its owner can see the failure flag.
                            extraParams?.put("compressFailed", "1")
                            notifyFailure(exception.message)
                            // After onFail is posted, output is pointed back at the source, so
                            // loadOutputInfo then reports the source URL through onComplete.
                            outputPath =
                                    sourceVideoInfo?.videoUrl!!
                            loadOutputInfo()
                        }

                        override fun onCompleted() {
                            loadOutputInfo()
                        }

                        override fun onCanceled() {

                        }

                        override fun onCurrentWrittenVideoTime(time: Long) {

                        }
                    })
                    .start()
        } ?: kotlin.run {
            EasyBikeLog.log(MEDIA_TAG, "media source is less than 720p, don't need to convert it")
            notifyComplete(sourceVideoInfo?.videoUrl!!)
        }
    }

    /**
     * 转码回调
     */
    override fun setCallback(callback: IPetVideoCompressCallback?) {
        this.callback = callback
    }

    /**
     * 设置额外参数，并标记 petstyle
     *
     * @param extraParams
     */
    override fun setParams(extraParams: HashMap<String, String>?) {
        this.extraParams = extraParams
        // Mutates the passed map in place rather than a copy; a null map gets no marker.
        extraParams?.put("petstyle", "1")
    }

    /**
     * 清空缓存文件夹
     */
    private fun clearCacheDir() {
        FileUtils.deleteAllInDir(cacheDir)
    }

    /**
     * 加载转码后的视频信息
     */
    private fun loadOutputInfo() {
        convertedVideoInfo = getVideoInfo(outputPath)
        // The !! requires that probing the output returns info; the reported URL comes from the
        // probed info, not from outputPath directly.
        notifyComplete(convertedVideoInfo?.videoUrl!!)
    }

    /**
     * 在后台线程将源视频拷贝到输出路径
     */
    private fun copyOutputInBackground() {
        thread {
            if (FileUtils.copy(sourceVideoInfo?.videoUrl, outputPath)) {
                loadOutputInfo()
            } else {
                notifyFailure(null)
            }
        }
    }

    private fun notifyComplete(url: String) {
        runOnUiThread {
            callback?.onComplete(url)
        }
    }

    private fun notifyFailure(error: String?) {
        runOnUiThread {
            // Null or blank messages are replaced by a fixed fallback text, so onFail always
            // receives a non-blank string.
            callback?.onFail(error?.takeIf { it.isNotBlank() } ?: "无报错信息")
        }
    }

    /**
     * 切换到主线程执行
     */
    private fun runOnUiThread(block: () -> Unit) {
        // All callback calls go through here, so listeners run on the main thread whichever thread
        // the composer reports from.
        context.runOnUiThread {
            block()
        }
    }

    /**
     * 计算视频码率
     */
    private fun computeBitrate(): Long {
        // The cap is 4 * 1024 * 1024 = 4,194,304; a source at 8,000,000 is encoded at the cap,
        // while one at 2,000,000 keeps its own rate.
        val maxBitRate = 4 * 1024 * 1024L
        return if (sourceVideoInfo?.videoBitrate!! > maxBitRate) maxBitRate else sourceVideoInfo?.videoBitrate!!
    }

    /**
     * 计算视频比例
     */
    private fun computeScaledSize(): Pair<Int, Int>? {
        val now = sourceVideoInfo?.videoWidth!!
        val wish = 1280
        // Precondition: probed width and height are non-null, or the !! throws. A longer side of
        // at most 1280, such as 1280x720, returns null and nothing is re-encoded.
        if (max(now, sourceVideoInfo?.videoHeight!!) <= wish)
            return null
        EasyBikeLog.log(
                MEDIA_TAG,
                "before $${sourceVideoInfo?.videoWidth!!} * $${sourceVideoInfo?.videoHeight!!}"
        )
        // isWidthBig is true when height exceeds width. The larger side goes into thenWidth and is
        // scaled to 1280. For example, 1920x1080 becomes 1280x720, while 1080x1920, or 1920x1080
        // with rotation 90 or 270, becomes 720x1280.
        val isWidthBig = sourceVideoInfo?.videoWidth!! < sourceVideoInfo?.videoHeight!!
        var thenWidth =
                if (isWidthBig) sourceVideoInfo?.videoHeight!! else sourceVideoInfo?.videoWidth!!
        var thenHeight =
                if (isWidthBig) sourceVideoInfo?.videoWidth!! else sourceVideoInfo?.videoHeight!!
        // Scale is the larger side over 1280. For an unrotated 1000x1300, isWidthBig is true and
        // scale is 1.015625. The else branch then gives 984x1280, truncating 984.6.
        val scale = thenWidth / wish.toFloat()
        val isRotated = sourceVideoInfo?.videoRotation == 90 || sourceVideoInfo?.videoRotation == 270
        // Square sources leave isWidthBig false, so when unrotated they land here; 1440x1440 gives
        // scale 1.125 and becomes 1280x1280.
        if (!isRotated && !isWidthBig) {
            thenWidth = wish
            thenHeight = (thenHeight / scale).toInt()
        } else {
            thenWidth = (thenHeight / scale).toInt()
            thenHeight = wish
        }

        EasyBikeLog.log(
                MEDIA_TAG,
                "after $thenWidth * $thenHeight, scale = $scale, video rotation = ${sourceVideoInfo?.videoRotation}"
        )
        return Pair(thenWidth, thenHeight)
    }

    /**
     * 转码后的保存地址
     */
    private fun createOutputPath(): String {
        FileUtils.createOrExistsDir(cacheDir)
        // The result has the shape cache directory, then mt_video_temp, then the hash name with
        // .mp4 appended.
        return cacheDir + File.separator + tempFileName + ".mp4"
    }

    companion object TempDirProvider {
        const val TEMP_DIR_NAME = "mt_video_temp"
        private const val MEDIA_TAG = "media"
        private const val PROCESS_KEY = "video_compress_process"
        private const val POINT_KEY = "compress_point"

        /**
         * Every instance resolves to this same directory, which is why clearCacheDir in one
         * compression can remove another's files.
         */
        fun getTempDirectory(context: Context): String {
            return context.cacheDir.absolutePath + File.separator + TEMP_DIR_NAME
        }
    }
}
