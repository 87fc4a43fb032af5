/*
 * Shows the progress text and icon of a big feed in a live room. Data comes from ChatMessageCenter
 * "bigFeed" socket messages and from module notifications. A message without a final result
 * (feedResult other than 1 or 2) shows the progress view and starts a timeout of delayTime
 * seconds. A later result message cancels that timeout, vibrates and hides the view after 3
 * seconds. If the timeout fires first, runnable shows "投喂完成" instead. Showing and hiding happen
 * through "pet_live_big_r_feed_progress_show" notifications, which onReceiveNotifyData turns into
 * the alpha of clParentView. The listener is registered in realOnResume and removed on pause and
 * destroy.
 */
package com.hello.pet.livefeed.fragment.block.live.module

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.hello.pet.R
import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.base.module.IPetFlowContext
import com.hello.pet.livefeed.base.module.PetBaseViewModule
import com.hello.pet.livefeed.base.module.PetModuleData
import com.hello.pet.livefeed.dataservice.chat.ChatMessageCenter
import com.hello.pet.livefeed.dataservice.chat.ICatHouseChatMessage
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.feed.LiveFeedPresenter
import com.hello.pet.media.recorder.PetMediaRecorder
import com.hello.pet.support.alert.live.SupportBigFeedAnimationDialog
import com.hello.pet.support.utils.ActivityUtils
import com.cytavel.publicbundle.utils.ScreenUtils as DisplayUtils
import com.cytavel.publicbundle.logger.EasyBikeLog

class PetLiveBigFeedTextViewModule(container: ViewGroup, iPetFlowView: IPetFlowContext) :
    PetBaseViewModule(container, iPetFlowView), ICatHouseChatMessage {

    override fun fetchModuleName(): String {

        return PetLiveBigFeedTextViewModule::class.java.simpleName
    }

    private var clParentView: ConstraintLayout? = null
    private var mSubscribeView: ConstraintLayout? = null
    private val handlerDelayTime: Long = 30000 * 3L

    protected fun fetchMediaRecord(): PetMediaRecorder? {
        return mediaRecorder
    }

    protected var mediaRecorder: PetMediaRecorder? = null

    override fun initView() {
        super.initView()
        clParentView = getView().findViewById(R.id.cl_parent_view)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view starts invisible and only becomes visible through a progress-show notification
        // with the flag set to true.
        clParentView?.setAlpha(0f)
    }

    override fun onReceiveNotifyData(petModuleData: PetModuleData) {
        super.onReceiveNotifyData(petModuleData)
        if (petModuleData.dataType == "pet_live_big_r_feed_progress_show") {
            // A missing flag or missing extraData counts as false and hides the view.
            if ((petModuleData.extraData?.get("show_big_r_feed_text_progress") as Boolean?) == true) {
                clParentView?.setAlpha(1f)
            } else {
                clParentView?.setAlpha(0f)
            }
        } else if (petModuleData.dataType == "pet_live_big_r_feed_animation_show") {
            showBigFeedAnimationDialog(petModuleData.extraData)
        } else if (petModuleData.dataType == "translate_media_recorder") {
            // Whatever the notification carries is stored as the recorder, and null clears it.
            mediaRecorder = petModuleData.data as PetMediaRecorder?
            EasyBikeLog.debug("录制对象", "设置的对象录制--${fetchMediaRecord()}")
        }
    }

    private fun showBigFeedAnimationDialog(extraData: Map<String, Any>?) {
        if (ActivityUtils.isContextDestroyed(activity)) {
            return
        }
        var animationDialog = SupportBigFeedAnimationDialog()
        // This holds the screen width, despite the name. Example: on a 1080px-wide screen the end
        // point is x = 270 and y = 616 plus the subscribe view's bottom, or y = 616 when no
        // subscribe view was set.
        val h: Float = DisplayUtils.getScreenWidth(context).toFloat()
        val target: Int = (h * 214f / 375f).toInt() + (mSubscribeView?.bottom ?: 0)
        val targetX: Float = h / 4f
        EasyBikeLog.debug("animationView", "startX: " + targetX + ", startY: " + target)
        animationDialog.setEndXYPoint(targetX, target.toFloat())
        animationDialog.setFeedAction(extraData?.get("action") as String?)
        animationDialog.setSupportFreeze(extraData?.get("supportFreeze") as Int?)
        animationDialog.show(activity)
    }

    override fun onNewMessage(msg: BlockChatMessageItemData) {

        if (msg.sockettype == "bigFeed") {
            updateBigFeedText(msg)
        }
    }

    /**
     * Also called from realOnResume with the last message stored in ChatMessageCenter, so a feed
     * in progress is shown again after resuming. A null message does nothing.
     */
    private fun updateBigFeedText(data: BlockChatMessageItemData?) {
        if (ActivityUtils.isContextDestroyed(activity)) {
            return
        }
        data ?: return
        getView().findViewById<TextView>(R.id.tv_big_feed_text)?.text =
            data?.text
        if (data?.icon.isNullOrEmpty()) {
            getView().findViewById<ImageView>(R.id.iv_feed_icon)?.visibility = View.GONE
        } else {
            getView().findViewById<ImageView>(R.id.iv_feed_icon)?.visibility =
                View.VISIBLE
            getView().findViewById<ImageView>(R.id.iv_feed_icon)?.let {
                Glide.with(getView().context).load(data?.icon ?: "").into(
                    it
                )
            }
        }
        // The toast only appears for feeds in the cat house currently on screen.
        if (data?.catHouseId == fetchCurrentBlockData()?.catHouseId) {
            toast(data?.toast)
        }
        // Results 1 and 2 finish the feed. The pending timeout is cancelled and the hide is posted
        // on a separate Handler, so a later removeCallbacks(runnable) does not cancel that hide.
        if (data?.feedResult == 1 || data?.feedResult == 2) {
            setVibrateDevice(500)
            handler.removeCallbacks(runnable)
            Handler(Looper.getMainLooper()).postDelayed(Runnable {
                val moduleData = PetModuleData()
                moduleData.dataType = "pet_live_big_r_feed_progress_show"
                moduleData.extraData =
                    hashMapOf<String, Any>("show_big_r_feed_text_progress" to false)
                notifyData(moduleData)
            }, 3 * 1000)
            // Only result 1 for the current cat house is reported to LiveFeedPresenter.
            if (data?.catHouseId == fetchCurrentBlockData()?.catHouseId && data?.feedResult == 1) {
                LiveFeedPresenter.getInstance()
                    .onFeed(data?.catHouseId, data?.feedRecordId)
            }
            // Clearing the stored message keeps a finished feed from being replayed on the next
            // resume.
            ChatMessageCenter.getInstance().lastMessage = null
        } else {
            handler.removeCallbacks(runnable)
            // Restarting the timer means each new progress message resets the timeout. Example:
            // delayTime 5 fires runnable after 5000 ms; a null delayTime fires it on the next
            // main-loop pass.
            handler.postDelayed(runnable, (data?.delayTime ?: 0) * 1000L)
            val moduleData = PetModuleData()
            moduleData.dataType = "pet_live_big_r_feed_progress_show"
            moduleData.extraData =
                hashMapOf<String, Any>("show_big_r_feed_text_progress" to true)
            notifyData(moduleData)
        }
    }

    private fun setVibrateDevice(time: Long) {
        // Uses VibrationEffect on API 26 and above, and the deprecated duration-only vibrate below
        // that.
        val vibrator = (activity?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator)
        if (vibrator.hasVibrator()) {
            when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> vibrator.vibrate(
                    VibrationEffect.createOneShot(
                        time, VibrationEffect.DEFAULT_AMPLITUDE
                    )
                )
                else -> vibrator.vibrate(time)
            }
        } else {
            EasyBikeLog.debug("设备不支持震动")
        }
    }

    /**
     * Main-thread handler that carries only the timeout runnable, so removeCallbacks on it cancels
     * just that timeout.
     */
    private val handler = Handler(Looper.getMainLooper())

    // Runs when no feed result arrived in time: shows the feed as finished
    private var runnable = object : Runnable {
        override fun run() {
            if (ActivityUtils.isContextDestroyed(activity)) {
                return
            }
            // Reads the icon from the stored last message, which may be null; in that case the
            // icon is hidden.
            setVibrateDevice(500)
            val data = ChatMessageCenter.getInstance().lastMessage
            getView().findViewById<TextView>(R.id.tv_big_feed_text)?.text = "投喂完成"
            if (data?.icon.isNullOrEmpty()) {
                getView().findViewById<ImageView>(R.id.iv_feed_icon)?.visibility =
                    View.GONE
            } else {
                getView().findViewById<ImageView>(R.id.iv_feed_icon)?.visibility = View.VISIBLE
                getView().findViewById<ImageView>(R.id.iv_feed_icon)?.let {
                    Glide.with(getView().context).load(data?.icon ?: "").into(it)
                }
            }
            Handler(Looper.getMainLooper()).postDelayed(Runnable {
                val moduleData = PetModuleData()
                moduleData.dataType = "pet_live_big_r_feed_progress_show"
                moduleData.extraData =
                    hashMapOf<String, Any>("show_big_r_feed_text_progress" to false)
                notifyData(moduleData)
            }, 3 * 1000)
            // This runs after a timeout, so it clears the message just like a final result does.
            ChatMessageCenter.getInstance().lastMessage = null
            handler.removeCallbacks(this)
        }
    }

    override fun realOnResume() {
        ChatMessageCenter.getInstance().addListener(this)
        // Replays the stored message after registering, since messages that arrived while paused
        // were not delivered to this module.
        updateBigFeedText(ChatMessageCenter.getInstance().lastMessage)
    }

    override fun realOnPause() {
        ChatMessageCenter.getInstance().removeListener(this)
        // On pause the view is hidden and the timeout is cancelled. Any 3-second hide already
        // posted on its own Handler still runs.
        hideBigFeedTextNotify()
        handler.removeCallbacks(runnable)
    }

    override fun onDestroyView() {
        hideBigFeedTextNotify()
        ChatMessageCenter.getInstance().removeListener(this)
        handler.removeCallbacks(runnable)
    }

    private fun hideBigFeedTextNotify() {
        val moduleData = PetModuleData()
        moduleData.dataType = "pet_live_big_r_feed_progress_show"
        moduleData.extraData =
            hashMapOf<String, Any>("show_big_r_feed_text_progress" to false)
        notifyData(moduleData)
    }

    override fun fetchContentViewLayoutId(): Int {
        return R.layout.pet_live_big_feed_text_view
    }

    override fun resumeRefreshBlockData(data: Any?, type: PetRoomSubDataType) {}
    /**
     * The bottom of this view shifts the animation end point down. Without it the offset is 0.
     */
    fun setSubscribeView(view: ConstraintLayout?) {
        this.mSubscribeView = view
    }
}
