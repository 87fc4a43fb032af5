/*
 * Pushes the phone's camera and microphone as an RTMP stream for a user's own live room, and
 * closes the room when the user leaves. retryStartLive creates the pusher lazily over the preview
 * view in mRootView, so it must be called after the view exists. onBackPress stops the push, asks
 * the server to close the live by its id, and opens the returned statistics page before finishing
 * the activity. The pusher is released together with the view.
 */
package com.hello.pet.livefeed.fragment.block

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.hello.pet.R
import com.hello.pet.livefeed.activity.PetUserLiveCloseActivity
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.repo.request.PetUserLiveCloseRequest
import com.tencent.live2.V2TXLiveDef
import com.tencent.live2.V2TXLivePusher
import com.tencent.live2.impl.V2TXLivePusherImpl
import com.tencent.rtmp.ui.TXCloudVideoView

/**
 * 用户直播间（主播端）：把相机推到开播得到的推流地址；返回即下播，并打开本场统计。
 */
class PetUserLiveBlockFragment : PetBaseBlockFragment() {

    var mCatHouseId: String? = null
    var mStreamLink: String? = null
    var mIsFrontCamera: Boolean = true
    var liveType: Int = 1
    private var pusher: V2TXLivePusher? = null

    override fun getContentViewId(): Int = R.layout.pet_user_live_block_fragment_layout

    override fun refreshData(block: BlockRoomData?) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.user_live_room_name).text = fetchCurrentBlockData()?.catHouseName
        view.findViewById<View>(R.id.user_live_close).setOnClickListener { onBackPress() }
    }

    /** Starts (or starts again) pushing the camera and the microphone to the room's stream. */
    fun retryStartLive() {
        if (pusher == null) {
            pusher = V2TXLivePusherImpl(requireContext(), V2TXLiveDef.V2TXLiveMode.TXLiveMode_RTMP)
            pusher?.setRenderView(mRootView.findViewById<TXCloudVideoView>(R.id.user_live_preview))
        }
        pusher?.startCamera(mIsFrontCamera)
        pusher?.startMicrophone()
        // The stream address set on the fragment wins over the block's own; with neither, an empty
        // address is passed.
        pusher?.startPush(mStreamLink ?: fetchCurrentBlockData()?.streamLink ?: "")
    }

    /**
     * Ends the live: the push stops, the room is closed on the server and its statistics page
     * opens. Always handled here.
     */
    fun onBackPress(): Boolean {
        pusher?.stopPush()
        pusher?.stopCamera()
        val request = PetUserLiveCloseRequest()
        request.id = fetchCurrentBlockData()?.userLiveData?.id
        // Without a data service the activity finishes at once. Otherwise it finishes in the
        // callback, after the statistics page starts when a response came back, and only if the
        // fragment is still attached.
        blockDataService?.closeUserLive(request) { _, _, response ->
            val host = activity ?: return@closeUserLive
            if (response != null) {
                host.startActivity(Intent(host, PetUserLiveCloseActivity::class.java).putExtra("data", response))
            }
            host.finish()
        } ?: activity?.finish()
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        pusher?.release()
        // Cleared so that a later retryStartLive builds a fresh pusher.
        pusher = null
    }
}
