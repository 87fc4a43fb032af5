/*
 * Shows the end-of-live statistics screen. It reads a PetUserLiveCloseResponse parcelable from the
 * launching intent, fills five counter fields, blurs the room cover into one image view and blurs
 * a fixed drawable into the statistics background. The close button only finishes the activity.
 * Lifecycle hooks are wrapped in the same PageManger and LaunchManager tracing calls as
 * PetSingleLiveActivity.
 */
package com.hello.pet.livefeed.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.efs.sdk.launch.LaunchManager
import com.hello.pet.R
import com.hello.pet.livefeed.repo.response.PetUserLiveCloseResponse
import com.hello.pet.livefeed.utils.BlurCenterCrop
import com.hello.pet.livefeed.utils.StatusBarHelper
import com.cytavel.android.component.logger.core.HLog
import com.pet.circle.main.view.RoundImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.umeng.pagesdk.PageManger

class PetUserLiveCloseActivity : AppCompatActivity() {

    companion object {
        /**
         * The simple class name, used as the log tag and returned by getTag.
         */
        private val tag = PetUserLiveCloseActivity::class.simpleName

        @JvmStatic
        fun start(context: Context) {
            // Adds no extras, so a screen started this way finds no "data" parcelable and shows
            // empty counters.
            val starter = Intent(context, PetUserLiveCloseActivity::class.java)
            context.startActivity(starter)
        }

        fun getTag(): String? {
            return tag
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true); // 必须放在super.onCreate方法前面
        super.onCreate(savedInstanceState)
        // Makes the window background transparent, so whatever lies behind shows through wherever
        // the layout is not opaque.
        window.decorView.setBackgroundColor(resources.getColor(R.color.transparent))
        StatusBarHelper.setStatusBarColor(this)
        setContentView(R.layout.pet_user_live_close_activity_layout)
        val closeButton = findViewById<ImageView>(R.id.iv_close)
        closeButton.setOnClickListener { onCloseClick(it) }
        showCloseData()
        PageManger.onTracePageEnd(this, "onCreate", true) //在super.onCreate方法后面
    }

    /**
     * 取消
     */
    private fun onCloseClick(view: View) {
        finish()
    }

    /**
     * 显示结构
     */
    private fun showCloseData() {
        // Null when the "data" extra is missing; each setText then receives null and its field
        // shows empty text.
        val data = intent?.getParcelableExtra<PetUserLiveCloseResponse>("data")
        findViewById<TextView>(R.id.tv_duration).text = data?.liveDuration
        findViewById<TextView>(R.id.tv_viewerCount).text = data?.viewerCount
        findViewById<TextView>(R.id.tv_statementCount).text = data?.statementCount
        findViewById<TextView>(R.id.tv_fansCount).text = data?.fansCount
        findViewById<TextView>(R.id.tv_rewardCount).text = data?.rewardCount

        HLog.debug(tag, "data?.fansCount = ${data?.fansCount}  data?.viewerCount = ${data?.viewerCount}  data?.statementCount =  ${data?.rewardCount} ${data?.rewardCount}" +
                "data?.roomCover = ${data?.roomCover}")

        // 设置close背景图
        // 设置弹窗背景
        try {
            // A null roomCover is passed to Glide as a null model, so the fixed background still loads.
            Glide.with(this)
                .load(data?.roomCover?.let { Uri.parse(it) })
                .apply(RequestOptions.bitmapTransform(BlurCenterCrop(25)))
                .into(findViewById<ImageView>(R.id.iv_live_close_roomCover))
            // Both requests share one try block with the BlurCenterCrop(25) transform, so this one
            // runs only if the room cover request did not throw. Any exception is printed, and the
            // screen stays open.
            Glide.with(this)
                .load(R.drawable.pet_block_user_live_close_bg)
                .apply(RequestOptions.bitmapTransform(BlurCenterCrop(25)))
                .into(findViewById<RoundImageView>(R.id.iv_statistics_bg))
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true); // 必须放在super.onPause方法前面
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause", true); //在super.onPause方法后面
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true); // 必须放在super.onResume方法前面
        super.onResume()
        PageManger.onTracePageEnd(this, "onResume", true); //在super.onResume方法后面
        LaunchManager.onTracePage(this, "page_onResume", false)
    }

    /**
     * Left empty without calling super, so nothing is written to the bundle; a recreated screen
     * reads its data from the intent again.
     */
    override fun onSaveInstanceState(outState: Bundle) {
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true); // 必须放在super.onStart方法前面
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart", true) //放在super.onStart方法后面
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }

}
