package com.pet.circle.main.video.trim

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.hello.pet.R
import com.hello.pet.media.convert.PetVideoCompress
import com.hello.pet.media.tool.PetMediaTool
import com.hello.pet.media.convert.inter.IPetVideoCompressCallback

/**
 * Makes the picked video ready to post: compresses its first [KEY_DURATION] seconds (all of it
 * when 0) and hands back the compressed file ("video-Compress-file-path"). What the compression
 * did is kept in [convertDetailMap] for the publish report.
 */
class VideoTrimmerActivity : AppCompatActivity() {

    companion object {
        private const val KEY_PATH = "video_path"
        private const val KEY_DURATION = "video_max_duration"
        const val RESULT_PATH = "video-Compress-file-path"
        const val REQUEST_CODE = 1

        /** What the last compression did (sizes, times, codes), for the publish report. */
        val convertDetailMap = HashMap<String, String>()

        fun open(activity: Activity, path: String?, duration: Int, params: HashMap<String, String>) {
            convertDetailMap.clear()
            convertDetailMap.putAll(params)
            val intent = Intent(activity, VideoTrimmerActivity::class.java)
            intent.putExtra(KEY_PATH, path)
            intent.putExtra(KEY_DURATION, duration)
            activity.startActivityForResult(intent, REQUEST_CODE)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pet_video_trimmer_activity)
        val path = intent.getStringExtra(KEY_PATH)
        if (path.isNullOrEmpty()) {
            setResult(Activity.RESULT_CANCELED)
            finish()
            return
        }
        val progress = findViewById<TextView>(R.id.tv_progress)
        val maxSeconds = intent.getIntExtra(KEY_DURATION, 0)
        val compressor = PetVideoCompress(this, path, PetMediaTool.getMediaMetaInfo(path))
        compressor.setParams(convertDetailMap)
        compressor.setCallback(object : IPetVideoCompressCallback {
            override fun onPrepare() {
            }

            override fun progress(current: Int, total: Int) {
                runOnUiThread { progress.text = getString(R.string.post_video_trimming, if (total > 0) current * 100 / total else 0) }
            }

            override fun onComplete(url: String) {
                runOnUiThread {
                    setResult(Activity.RESULT_OK, Intent().putExtra(RESULT_PATH, url))
                    finish()
                }
            }

            // A failed compression hands back the video as it was (onComplete follows) when it can.
            override fun onFail(msg: String) {
                runOnUiThread { progress.text = msg }
            }
        })
        compressor.compress(0, if (maxSeconds > 0) maxSeconds * 1000L else 0L)
    }
}
