/*
 * Compresses one source video into an mp4 in the app cache and reports the result to an
 * IPetVideoCompressCallback on the UI thread. Construction reads the source's metadata, takes its
 * video stream and fixes the output and log paths. compress then sizes the target, builds the
 * command through VideoTranscoder, logs it and starts the first attempt. processListener,
 * convertWithRetry and checkOutputFile form a retry loop that shares attempt, failed,
 * retryScheduled and cmdArgs and posts each retry to the main-thread handler. Once attempts run
 * out, fail reports the failure and then completes with the source path.
 */
package com.hello.pet.media.convert

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.blankj.utilcode.util.FileUtils
import com.hello.pet.media.PetMediaManager
import com.hello.pet.media.convert.command.VideoTranscoder
import com.hello.pet.media.convert.inter.IPetVideoCompress
import com.hello.pet.media.convert.inter.IPetVideoCompressCallback
import com.hello.pet.media.model.PetMediaMetaInfo
import com.hello.pet.media.model.PetMediaStream
import com.hello.pet.media.tool.PetMediaTool
import com.cytavel.android.component.logger.core.HLog
import com.cytavel.h5offline.utils.FileHashUtils
import com.cytavel.publicbundle.logger.EasyBikeLog
import org.jetbrains.anko.runOnUiThread
import java.io.File
import kotlin.concurrent.thread
import kotlin.math.max

/**
 * If mediaInfo is passed in, init does not read the metadata again; when it is null, the metadata
 * is read from videoUrl.
 */
open class PetVideoCompressor(var context: Context,
                         var videoUrl : String,
                         var mediaInfo: PetMediaMetaInfo? = null)
    : IPetVideoCompress  {

    companion object {
        const val TEMP_DIR_NAME = "mt_video_temp"
        const val LOG_DIR_NAME = "mt_video_log_temp"
        private const val POINT_KEY = "compress_point"
        private const val PROGRESS_KEY = "video_compress_process"
        private const val LOG_TAG = "media"
        /**
         * Both limits are 4: convertWithRetry stops once attempt exceeds MAX_RETRY, and
         * onProcessFailure switches the command when attempt equals MAX_ATTEMPTS.
         */
        private const val MAX_RETRY = 4
        private const val MAX_ATTEMPTS = MAX_RETRY

        fun getTempVideoDir(context: Context): String {
            return context.cacheDir.absolutePath + File.separator + TEMP_DIR_NAME
        }

        fun getTempLogDir(context: Context) : String {
            return context.cacheDir.absolutePath + File.separator + LOG_DIR_NAME
        }
    }


    /**
     * Receives converter events for every attempt; success and failure drive the retry loop, while
     * start and progress are only logged.
     */
    private val processListener = object : OnVideoProcessListener {
        override fun onProcessStart() {
            Log.v("convert", "onProcessStart")
        }

        override fun onProcessProgress(progress: Float) {
            Log.v("convert", "onProcessProgress")
        }

        override fun onProcessSuccess() {
            Log.v("convert", "onProcessSuccess")
            // compress points outputFile at the log file, so a success clears the convert cache
            // key and deletes that log; errors here are ignored.
            try {
                PetMediaManager.INSTANCE.clearConvertCacheKey()
                outputFile?.delete()
            } catch (e: Exception) {
                //ignore
            }

            // With retryScheduled set, a success restarts conversion from attempt 1 instead of
            // checking the output.
            if (retryScheduled) {
                attempt = 1
                handler.postDelayed({ convertWithRetry() }, 0L)
            } else {
                checkOutputFile()
            }

        }

        override fun onProcessFailure(code: Int) {
            Log.v("convert", "onProcessFailure $code")
            // Further failure reports are dropped until the pending retry clears the flag, so one
            // bad run schedules only one retry.
            if (failed) {
                return
            }
            failed = true

            // Once attempt reaches MAX_ATTEMPTS, the command is rebuilt with false where compress
            // passed the hardware-encode check, and retryScheduled is cleared; if the rebuild
            // throws, the old command stays.
            if (attempt == MAX_ATTEMPTS) {
                retryScheduled = false
                try {
                    cmdArgs = VideoTranscoder.getInstance().buildConvertCommand(videoStream?.mediaUrl!!,
                            videoStream!!, outputPath, false).toStringArray()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            handler.postDelayed({
                failed = false
                convertWithRetry()
            }, 3000)
        }
    }

    private fun dumpDirFiles(dir : File?) {
        if (dir == null) {
            return
        }

        Log.d("pet", "dumpDirFiles " + dir.path)

        if (dir.exists()) {
            dir.listFiles().forEach {
                Log.d("pet", it.path)
            }
        }
    }
    /** 源文件的相关信息 */
    private var videoStream: PetMediaStream? = null

    private var tempDir: String

    private var logDir : String

    private var fileName: String

    /**
     * Set by failure reports, which arrive off the main thread on the coroutine path, and cleared
     * by the retry posted to the main thread.
     */
    @Volatile
    private var failed = false
    var retryScheduled = false
    var attempt = 1
    /**
     * The command for the next attempt; if it is null or empty, convertWithRetry fails at once.
     */
    var cmdArgs: Array<String>? = null
    private var outputPath: String = ""
    var outputFile : File? = null

    private var logFile : String

    private var startTime = 0L

    var extras: HashMap<String, String>? = null

    var handler: Handler

    init {
        fileName = FileHashUtils.signString(videoUrl + "video_" + System.currentTimeMillis())
        handler = Handler(Looper.getMainLooper())

        if (mediaInfo == null) {
            mediaInfo = PetMediaTool.getMediaMetaInfo(videoUrl)
        }

        // videoStream stays null when metadata can't be read or has no video stream; compress
        // checks this first.
        videoStream = mediaInfo?.findVideoStream()
        tempDir = getTempVideoDir(context)
        logDir = getTempLogDir(context)
        outputPath = createOutputPath()
        logFile = createLogPath()

        Log.d("pet", "pet convert by my ---- find video stream $videoStream, url = $videoUrl")
    }

    /**
     * With MAX_RETRY 4, the converter is started for attempts 1 to 4, and the call with attempt 5
     * goes to fail. attempt is raised after the call in both branches.
     */
    private fun convertWithRetry() {
        Log.d("convert", "convert with try $attempt")
        if (cmdArgs == null || cmdArgs?.isEmpty() == true || attempt > MAX_RETRY) {
            fail("failed")
        }
        else {
            FFmpegUtil.convertVideo(cmdArgs!!, 0L, processListener)
        }
        attempt ++
    }

    /**
     * Runs after a reported success; a missing output file is fed back as failure code 1, so it
     * takes the same retry path.
     */
    private fun checkOutputFile() {
        HLog.debug("convert", "during ${System.currentTimeMillis() - startTime}")
        val outputFile = File(outputPath)
        var exist = false
        try {
            exist = outputFile.exists()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (exist) {
            finishCompress()
        } else {
            processListener.onProcessFailure(1)
        }
    }

    /**
     * startMills and endMills are handed unchanged to VideoTranscoder as the trim range.
     */
    override fun compress(startMills: Long, endMills: Long) {
        Log.d("pet", "compress by pet $startMills $endMills")
        callback?.onPrepare()

        if (videoStream == null) {
            fail("meta info failed")
            return
        }

        startTime = System.currentTimeMillis()
        // Resets the guard so that a flag left from an earlier run doesn't swallow this run's
        // first failure.
        failed = false

        val size = computeTargetSize()
        if (size != null) {

            // Size, trim range and log file are set on the shared VideoTranscoder instance before
            // the command is built.
            VideoTranscoder.getInstance().setSize(size.first, size.second)
            VideoTranscoder.getInstance().setTrimRange(startMills, endMills)
            VideoTranscoder.getInstance().setLogFile(logFile)
            val command = VideoTranscoder.getInstance().buildConvertCommand(videoStream?.mediaUrl!!, videoStream!!, outputPath,
                    VideoTranscoder.isHardwareEncodeSupported())
            cmdArgs = command.toStringArray()
            EasyBikeLog.debug("pet", "cmd string = $command")
            val sb = StringBuilder()
            sb.append("input:").append(VideoTranscoder.getInstance().getColorFormats())
                    .append('\n')
                    .append(command)
                    .append('\n')
                    .append(mediaInfo?.rawJson)

            val logText = sb.toString()
            // The log holds the color formats, the command and the raw metadata JSON; its path
            // stays saved as the convert cache key until a success clears it.
            outputFile = File(logFile)
            outputFile?.writeText(logText)
            PetMediaManager.INSTANCE.saveConvertCacheKey(logFile)
            convertWithRetry()

        } else {
            EasyBikeLog.debug(LOG_TAG, "media source is less than 720p, don't need to convert it")
            notifyComplete(videoStream?.mediaUrl!!)
        }
    }

    /**
     * Marks extras with compressFailed=1 and posts onFail; when the source path is known, it also
     * posts onComplete with that path.
     */
    open fun fail(msg: String) {
        extras?.put("compressFailed", "1")
        notifyFailed(msg)
        val mediaUrl = videoStream?.mediaUrl
        if (mediaUrl != null) {
            outputPath = mediaUrl
            finishCompress()
        }
        HLog.error("convert", "onFailed() $msg")
    }

    override fun setCallback(callback: IPetVideoCompressCallback?) {
        this.callback = callback
    }

    private var callback: IPetVideoCompressCallback? = null

    /**
     * The caller's map is kept by reference, so both petstyle=2 set here and compressFailed=1 set
     * by fail show up in it.
     */
    override fun setParams(params: HashMap<String, String>?) {
        this.extras = params
        params?.put("petstyle", "2")
    }

    private fun clearCacheDir() {
        FileUtils.deleteAllInDir(tempDir)
    }

    private fun copyOriginal() {
        thread {
            if (FileUtils.copy(videoStream?.mediaUrl, outputPath)) {
                finishCompress()
            } else {
                notifyFailed(null)
            }
        }
    }

    private fun finishCompress() {
        notifyComplete(outputPath)
    }

    private fun notifyComplete(mediaUrl: String) {
        runOnUi {
            callback?.onComplete(mediaUrl)
        }
    }

    private fun notifyFailed(reason: String?) {
        runOnUi {
            // A null or blank reason is replaced by a fixed placeholder text.
            callback?.onFail(if (reason.isNullOrBlank()) "无报错信息" else reason)
        }
    }

    private fun runOnUi(block: () -> Unit) {
        context.runOnUiThread { block() }
    }

    private fun getTargetBitrate(): Long {
        return if (videoStream?.bit_rate!! > 4L * 1024 * 1024) {
            4L * 1024 * 1024
        } else {
            videoStream?.bit_rate!!
        }
    }

    /**
     * Keeps the source size when its longer edge is at most 1280; otherwise it scales the longer
     * edge to 1280, keeps the orientation and truncates the shorter edge. For example, 1920x1080
     * gives 1280x720, 1080x1920 gives 720x1280, and 1366x768 gives 1280x719.
     */
    private fun computeTargetSize() : Pair<Int, Int>? {
        // Only a rotate tag of "90" or "270" swaps the edges, and the swap is written into the stream, so
        // later command building sees it too.
        if (videoStream?.tags?.rotate == "90" || videoStream?.tags?.rotate == "270") {
            //疑似横竖屏错乱,需要调换
            videoStream?.let { stream ->
                val w = stream.width
                stream.width = stream.height!!
                stream.height = w!!
            }
        }
        val width = videoStream!!.width!!
        val height = videoStream!!.height!!
        val max = max(width, height)

        if (max <= 1280) {
            return Pair(videoStream!!.width!!, videoStream!!.height!!)
        }

        EasyBikeLog.debug("media", "before \$$width * \$$height")

        var largeEdge = width
        var smallEdge = height
        var large = true
        if (largeEdge < smallEdge) {
            val re = smallEdge
            smallEdge = largeEdge
            largeEdge = re
            large = false
        }

        val targetLargeEdge = 1280
        val factor = largeEdge / 1280f
        val targetSmallEdge = (smallEdge / factor).toInt()

        var newWidth = targetLargeEdge
        var newHeight = targetSmallEdge
        if (!large) {
            newWidth = targetSmallEdge
            newHeight = targetLargeEdge
        }

        EasyBikeLog.debug("media", "after $newWidth * $newHeight, scale = $factor, ${videoStream?.tags?.rotate}")
        return Pair(newWidth, newHeight)
    }

    private fun createOutputPath(): String {
        FileUtils.createOrExistsDir(tempDir)
        return tempDir + File.separator + fileName + ".mp4"
    }

    private fun createLogPath() : String {
        FileUtils.createOrExistsDir(logDir)
        return logDir + File.separator + System.currentTimeMillis() + ".log"
    }
}
