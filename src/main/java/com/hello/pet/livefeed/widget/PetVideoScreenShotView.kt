/*
 * Shows the current and total playback time and a thumbnail of the video frame at a given
 * progress. updateTimeView formats times from a PetVideoProgressEntity. setVideoPic builds a
 * snapshot URL and loads it through Glide into a SimpleTarget. The target shows the bitmap only if
 * its URL is still the latest request. onRelease clears that Glide target.
 */
package com.hello.pet.livefeed.widget

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.hello.pet.R
import com.hello.pet.livefeed.fragment.model.PetVideoProgressEntity
import com.hello.pet.livefeed.utils.PetUiUtils
import com.hello.petplayer.IPlayer
import kotlinx.android.synthetic.main.pet_current_progress_vidoe_view.view.*

class PetVideoScreenShotView(context: Context, attr: AttributeSet) : ConstraintLayout(context, attr) {

    // Latest snapshot URL requested, compared in the Glide callback to drop results from older
    // requests.
    private var currentUrl: String? = null
    // Held so that onRelease can clear the pending Glide load.
    private var coverImage: SimpleTarget<Bitmap>? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.pet_current_progress_vidoe_view, this)
    }

    /**
     * 更新时间
     */
    fun updateTimeView(entity: PetVideoProgressEntity?) {
        updateVideoTime(entity?.progress, entity?.player)
    }

    fun isShowView(): Boolean {
        return visibility == View.VISIBLE
    }

    fun showView() {
        visibility = View.VISIBLE
    }

    fun hideView() {
        visibility = View.GONE
    }

    /**
     * 更新进度视频时间
     */
    private fun updateVideoTime(progress: Int?, player: IPlayer?) {
        val currentTime =
            progress?.let {
                // Progress and duration are divided by 1000 before formatting, so 65400 becomes
                // 65.
                val time = it / 1000
                PetUiUtils.formatDuration(time.toLong())
            }
        val totalTime = player?.getDuration()?.let {
            val time = it / 1000
            PetUiUtils.formatDuration(time)
        }
        tv_current_time?.text = currentTime
        tv_total_time?.text = totalTime
    }

    /**
     * 加载视频截图
     * @param videoUrl 视频链接
     * @param progress 时间节点
     */
    private fun setVideoPic(videoUrl: String, progress: Int, videoWidth: Int, videoHeight: Int) {
        if (context == null) {
            return
        }
        if (context is AppCompatActivity) {
            // Skips loading only when the activity is both finishing and destroyed.
            if ((context as AppCompatActivity).isFinishing && (context as AppCompatActivity).isDestroyed) {
                return
            }
        }
        // Landscape videos fix the snapshot width at a fifth of the video width, so 1920x1080
        // gives w_384 with FIT_CENTER. Other videos, square ones included, fix the height, so
        // 720x1280 gives h_256 with CENTER_CROP.
        val url = if (videoWidth > videoHeight) {
            iv_pic?.scaleType = ImageView.ScaleType.FIT_CENTER
            "${videoUrl}?x-oss-process=video/snapshot,t_${progress},f_jpg,w_${(videoWidth * 0.2).toInt()},ar_auto"
        } else {
            iv_pic?.scaleType = ImageView.ScaleType.CENTER_CROP
            "${videoUrl}?x-oss-process=video/snapshot,t_${progress},f_jpg,h_${(videoHeight * 0.2).toInt()},ar_auto"
        }
        currentUrl = url
        coverImage = object : SimpleTarget<Bitmap>() {

            override fun onResourceReady(resource: Bitmap, glideAnimation: Transition<in Bitmap>?) {
                try {
                    if (resource.isRecycled) {
                        return
                    }
                    // A bitmap that arrives after a newer URL has been requested is discarded, so
                    // a late, stale frame never replaces the current one.
                    if (currentUrl == url) {
                        iv_pic?.setImageBitmap(resource)
                        // The picture container is shown only once a matching bitmap has been
                        // applied.
                        cv_pic?.visibility = View.VISIBLE
                    }
                } catch (e: Exception) {
                }
            }
        }
        Glide.with(context)
            .asBitmap()
            .load(url)
            .into(coverImage!!)
    }

    fun onRelease() {
        coverImage?.let {
            // Clearing the target cancels any in-flight load, so the callback does not run after
            // release.
            Glide.with(context).clear(it)
        }
    }
}
