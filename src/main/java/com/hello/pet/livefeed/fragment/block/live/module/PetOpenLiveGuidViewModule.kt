/*
 * One camera pusher serves the preview. It lives from view creation until the countdown ends or
 * the view is destroyed. A tap on start disables the button and sends the form. playCountDownAnim
 * and failureOpenLiveRoom are then called from outside to carry on or to allow another try. The
 * countdown frees the camera before it sends the start notice. Every delayed step goes through one
 * main-thread handler, which onDestroyView clears.
 */
package com.hello.pet.livefeed.fragment.block.live.module

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.hello.pet.R
import com.hello.pet.livefeed.base.module.IPetFlowContext
import com.hello.pet.livefeed.base.module.PetBaseViewModule
import com.hello.pet.livefeed.base.module.PetModuleData
import com.hello.pet.livefeed.fragment.block.live.utils.ImagePickHelper
import com.tencent.live2.V2TXLiveDef
import com.tencent.live2.V2TXLivePusher
import com.tencent.live2.impl.V2TXLivePusherImpl
import com.tencent.rtmp.ui.TXCloudVideoView

/**
 * 开播引导：相机预览、封面、房间名，点击开播后发出 "create_user_live_play"；创建成功后倒计时，
 * 结束时发出 "start_user_live_play"。
 */
class PetOpenLiveGuidViewModule(container: ViewGroup, iPetFlowView: IPetFlowContext) :
    PetBaseViewModule(container, iPetFlowView) {

    /**
     * The type is sent as its decimal string, so the default goes out as "1". setLiveType has to
     * be called before the start tap to change it.
     */
    private var liveType: Int = 1
    /**
     * This stays null until updateAnchorCover is called, and it is sent as "" while unset.
     */
    private var coverPath: String? = null
    private var pusher: V2TXLivePusher? = null
    private val handler = Handler(Looper.getMainLooper())

    /** The camera the preview and the live use; the switch button turns it round. */
    var isFrontCamera: Boolean = true
        private set

    override fun fetchContentViewLayoutId(): Int = R.layout.pet_open_live_guid_module_layout

    override fun fetchModuleName(): String = "PetOpenLiveGuidViewModule"

    fun setLiveType(type: Int) {
        liveType = type
    }

    override fun onViewCreated(view: View, savedInstanceState: android.os.Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The flag flips first and the pusher restarts with the new side. After the countdown the
        // pusher is null, so only the flag changes.
        getView().findViewById<View>(R.id.open_live_switch_camera).setOnClickListener {
            isFrontCamera = !isFrontCamera
            pusher?.startCamera(isFrontCamera)
        }
        getView().findViewById<View>(R.id.open_live_cover).setOnClickListener {
            // This only opens the gallery. The cover shown and sent changes through
            // updateAnchorCover.
            ImagePickHelper.openGalleryWithPermission(context)
        }
        getView().findViewById<View>(R.id.open_live_start).setOnClickListener { requestOpenLive(it) }
        openCamera()
    }

    private fun requestOpenLive(button: View) {
        // The button is disabled at once so that repeated taps send one request. In this module,
        // only failureOpenLiveRoom enables it again.
        button.isEnabled = false
        val data = PetModuleData()
        data.dataType = "create_user_live_play"
        // The room name is read from the input at the moment of the tap. roomAvatar and introduce
        // are always sent empty.
        data.extraData = mapOf(
            "roomName" to getView().findViewById<EditText>(R.id.open_live_room_name).text.toString(),
            "roomAvatar" to "",
            "roomCover" to (coverPath ?: ""),
            "introduce" to "",
            "type" to liveType.toString()
        )
        notifyData(data)
    }

    /** Shows the chosen camera in the preview. */
    fun openCamera() {
        // The pusher is built once and reused, so a second call only restarts the camera on the
        // current side.
        if (pusher == null) {
            pusher = V2TXLivePusherImpl(context, V2TXLiveDef.V2TXLiveMode.TXLiveMode_RTMP)
            pusher?.setRenderView(getView().findViewById<TXCloudVideoView>(R.id.open_live_preview))
        }
        pusher?.startCamera(isFrontCamera)
    }

    /** Counts 3, 2, 1 down, then hands the camera to the live and tells the page to start it. */
    fun playCountDownAnim() {
        val countDown = getView().findViewById<TextView>(R.id.open_live_count_down)
        countDown.visibility = View.VISIBLE
        // Four posts go out, at 0, 1000, 2000 and 3000 ms. Steps i = 0, 1 and 2 show "3", "2" and
        // "1", and step 3 hides the text and hands over.
        for (i in 0..3) {
            handler.postDelayed({
                if (i < 3) {
                    countDown.text = (3 - i).toString()
                } else {
                    countDown.visibility = View.GONE
                    // The camera is stopped and the pusher released and cleared before the start
                    // notice, so the preview no longer holds the camera when the live starts.
                    pusher?.stopCamera()
                    pusher?.release()
                    pusher = null
                    val data = PetModuleData()
                    data.dataType = "start_user_live_play"
                    notifyData(data)
                }
            }, i * 1000L)
        }
    }

    /** The room could not be opened: the start button may be tapped again. */
    fun failureOpenLiveRoom() {
        getView().findViewById<View>(R.id.open_live_start).isEnabled = true
        getView().findViewById<View>(R.id.open_live_count_down).visibility = View.GONE
    }

    /** Shows the uploaded cover, which the room is then opened with. */
    fun updateAnchorCover(path: String?) {
        // The path is kept for the next "create_user_live_play", where it becomes roomCover.
        coverPath = path
        Glide.with(context).load(path).into(getView().findViewById<ImageView>(R.id.open_live_cover))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pending countdown steps are removed so that none touches the view or sends the start
        // notice after destruction.
        handler.removeCallbacksAndMessages(null)
        pusher?.release()
        pusher = null
    }
}
