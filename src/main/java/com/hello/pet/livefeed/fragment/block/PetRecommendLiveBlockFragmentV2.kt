/*
 * Shows one live stream from a recommendation feed, together with its audio toggle and a loading
 * animation. initView builds the player on the layout's render view, registers identity info and
 * listeners, and starts the player. onResume runs only for the block currently shown: it refreshes
 * the stream link, subscribes to room updates, starts playback of the stored link and applies the
 * mute state. Mute state is decided by the toggle button, the room data's liteInfo.isMuted and a
 * shared-preferences flag. onPause destroys the player and onDestroyView stops it and releases the
 * view; any call that touches playerControl before initView throws.
 */
package com.hello.pet.livefeed.fragment.block

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.hello.pet.R
import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.fragment.block.live.LivePlayerHolder
import com.hello.pet.media.live.PetMediaLiveListener
import com.hello.pet.media.live.PetMediaLivePlayer
import com.hello.pet.support.ubt.PetRecTraceManager
import com.hello.petplayer.livevideo.PetLiveVideoPlayer
import com.hello.petplayer.livevideo.service.IRegisterExtraInfo
import com.hello.petplayer.livevideo.view.PetLiveVideoView
import com.cytavel.ads.ext.clickWithTrigger
import com.cytavel.networking.utils.NetworkUtils
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.publicbundle.storage.SharedPrefs
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.pet.routes.PetRouterConfig

class PetRecommendLiveBlockFragmentV2: PetBaseBlockFragment() {
    companion object Factory {
        /**
         * The block's data map is stored in mData before the fragment is attached, so a fragment
         * built with the plain constructor has no block data.
         */
        fun create(data: Map<String, Any>): PetBaseBlockFragment {
            val fragment = PetRecommendLiveBlockFragmentV2()
            fragment.mData = data
            return fragment
        }
    }

    /**
     * Set when onResume reaches the current block and cleared once page-entry tracking fires, so
     * inPageUbt runs at most once per resume.
     */
    private var isOnResume: Boolean = false
    /**
     * Only ever compared with == true, so in the click handler a null value acts like muted and
     * the next click unmutes.
     */
    private var isAudioOpen: Boolean? = true
    private lateinit var playerControl: PetLiveVideoPlayer
    private lateinit var playerView: com.hello.petplayer.livevideo.view.PetLiveVideoView
    private lateinit var ivLoading: ImageView

    /**
     * Room updates only re-apply the mute state here; a null item changes nothing.
     */
    override fun refreshData(item: BlockRoomData?) {
        item?.let {
            handleAudioMute(it)
        }
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
      contentView?.let {
          playerView = it.findViewById<View>(R.id.pet_recommend_txc_player_view) as com.hello.petplayer.livevideo.view.PetLiveVideoView
          ivLoading = it.findViewById<View>(R.id.pet_recommend_iv_loading) as ImageView
      }
        // The player is created after the views are looked up, because setRenderView needs
        // playerView.
        playerControl = PetLiveVideoPlayer(requireContext())
        playerControl.setProperty("kV2ClearLastImage", false)
        playerControl.setRenderView(playerView)
        playerControl.setCacheParams(1.0f, 1.0f)
        // The loading gif is shown when isLoading is true and hidden for false or null.
        fetchPlayerControl().setStateListener { isLoading, _ ->
            if (isLoading == true) {
                showLiveLoading()
            } else {
                ivLoading.visibility = View.GONE
            }
        }
        // The player reads the current block's name and id through these callbacks, and
        // isAllowBuryUbt returns whether this block is the one currently shown.
        fetchPlayerControl().withExtraInfo(object : IRegisterExtraInfo {
            override fun getIdentityName(): String? {
                return fetchCurrentBlockData()?.catHouseName
            }

            override fun isAllowBuryUbt(): Boolean? {
                return isCurrentBlockPosition()
            }

            override fun getIdentityId(): String? {
                return fetchCurrentBlockData()?.catHouseId
            }
        })
        fetchPlayerControl().start()
        // These listener fields are set once per view; the fields that change with each visit are
        // set in onResume.
        fetchPlayerControl().getListener().run {
            playType = "1"
            productor = fetchPlayerControl().getProductor()
            roomName = fetchCurrentBlockData()?.catHouseName
            catHouseId = fetchCurrentBlockData()?.catHouseId
        }
        initPlayListener()
        // The gif stays visible until onVideoPlaying or the state listener hides it.
        showLiveLoading()
    }

    private fun showLiveLoading() {
        // Glide needs a context, so nothing is shown after the fragment is detached.
        val context = context ?: return
        ivLoading.visibility = View.VISIBLE
        Glide.with(context).asGif().load(R.drawable.pet_live_loading_icon).diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(ivLoading)
    }

    private fun initPlayListener() {
        fetchPlayerControl().setObserver(LivePlayerHolder(fetchCurrentBlockData(), object : PetMediaLiveListener() {
            // Hides the gif only while it is visible, so the log line fires once per loading
            // phase; firstPlay is not used.
            override fun onVideoPlaying(player: PetMediaLivePlayer, firstPlay: Boolean, extraInfo: Bundle?) {
                if (ivLoading.visibility == View.VISIBLE) {
                    EasyBikeLog.debug("信息流", "第一次播放标志---${fetchCurrentBlockData()?.catHouseName}")
                    ivLoading.visibility = View.GONE
                }
            }

            // Errors are only logged, so the loading gif stays up after a failed start.
            override fun onError(player: PetMediaLivePlayer, code: Int, msg: String?, extraInfo: Bundle?) {
                Log.d("pet", "media player error $player, code $code, msg = $msg, extrainfo $extraInfo")
            }
        }).listener)
    }

    fun fetchPlayerControl(): PetLiveVideoPlayer {
        // Calling this before initView throws, because playerControl is lateinit.
        return playerControl
    }

    override fun getContentViewId(): Int {
        return R.layout.pet_recommend_live_block_layoutv2
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Muting pauses audio, swaps to the slashed icon and reports true through setAudioMuted;
        // unmuting does the reverse with false.
        requireView().findViewById<ImageView>(R.id.pet_recommend_iv_audio_control)?.clickWithTrigger {
            if (isAudioOpen == true) {
                isAudioOpen = false
                playerControl.pauseAudio()
                requireView().findViewById<ImageView>(R.id.pet_recommend_iv_audio_control)?.setImageResource(R.drawable.pet_live_audio_slice_icon)
                blockDataService?.setAudioMuted(true) {
                    EasyBikeLog.debug("信息流", "声音控制${JSON.toJSONString(it)}")
                }
            } else {
                isAudioOpen = true
                playerControl.resumeAudio()
                requireView().findViewById<ImageView>(R.id.pet_recommend_iv_audio_control)?.setImageResource(R.drawable.pet_live_audio_white_icon)
                blockDataService?.setAudioMuted(false) {
                    EasyBikeLog.debug("信息流", "声音控制${JSON.toJSONString(it)}")
                }
            }
        }
        requireView().findViewById<LinearLayout>(R.id.ll_watch_recommend)?.clickWithTrigger {
            // Opens the second-flow route for this cat house and passes the ad source along.
            HelloRouter.buildPathRequest(context, "/pet/secondflow").putExtra("cathouseId", fetchCurrentBlockData()?.catHouseId)
                    .putExtra(PetRecTraceManager.KEY_AD_SOURCE, mAdSource).start()
        }
    }

    /**
     * Either source forces mute. Example: liteInfo.isMuted false and the preference true gives
     * muted. A null liteInfo counts as not muted, so the preference alone decides. requireView
     * throws if this runs without a view.
     */
    private fun handleAudioMute(blockRoomData: BlockRoomData?) {
        val isMuted = blockRoomData?.catHouseDetail?.liteInfo?.let {
            return@let it.isMuted == true
        } ?: false
        if (isMuted || SharedPrefs.getInstance(context).getBooleanDefault("pet_live_audio_mute_key")) {
            requireView().findViewById<ImageView>(R.id.pet_recommend_iv_audio_control)?.setImageResource(R.drawable.pet_live_audio_slice_icon)
            playerControl.pauseAudio()
            isAudioOpen = false
        } else {
            isAudioOpen = true
            playerControl.resumeAudio()
            requireView().findViewById<ImageView>(R.id.pet_recommend_iv_audio_control)?.setImageResource(R.drawable.pet_live_audio_white_icon)
        }
    }

    override fun onResume() {
        super.onResume()
        // Blocks that are not currently shown return here and never start playback.
        if (!isCurrentBlockPosition()) {
            return
        }
        EasyBikeLog.debug("block信息流", "生命周期---onResume--${fetchCurrentBlockData()?.catHouseName}--tabindex:$tabIndex--block位置:$position---当前显示的block位置:$currentBlockListPosition----tab的当前选中：$currentTabPosition")
        isOnResume = true
        // The link is captured before the request so the callback can tell whether it changed.
        val originStreamLink = fetchCurrentBlockData()?.streamLink
        // Playback restarts only when a refresh is requested, the new link differs from the
        // captured one, and this block is still current; the restart uses the block's stored
        // streamLinkType. The block data must be non-null here because of the !! operator.
        blockDataService?.loadLiveStream(fetchCurrentBlockData()!!, 0) { shouldRefresh, _, streamLink, streamLinkType ->
            if (shouldRefresh && streamLink != originStreamLink && isCurrentBlockPosition()) {
                EasyBikeLog.debug("mock视频", "${fetchCurrentBlockData()?.catHouseName}----流地址变更，重新播放")
                fetchPlayerControl().startPlayback(streamLink, fetchCurrentBlockData()?.streamLinkType)
            } else {
                EasyBikeLog.debug("mock视频", "${fetchCurrentBlockData()?.catHouseName}----流地址没有变更,维持现状")
            }
        }
        blockDataService?.setRecTrace(PetRecTraceManager.getRecTraceManager(mAdSource)?.traceId, mAdSource)
        // without a network the page view is reported right away instead of after the first data change
        if (!NetworkUtils.isNetworkAvailable(context?.applicationContext)) {
            if (isOnResume) {
                isOnResume = false
            }
            inPageUbt()
        }
        // Callbacks that arrive after the fragment detaches are ignored. A data change replaces
        // blockRoomData and re-applies mute. A mock-video message switches streams only while the
        // top camera is visible, and it writes the url (empty when null) and its type back into
        // the block data so later resumes play that link.
        blockDataService?.enterBlock(fetchCurrentBlockData()!!) { type, data ->
            if (context == null) {
                return@enterBlock
            }
            if (type == PetRoomSubDataType.DATA_CHANGE && data is BlockRoomData) {
                blockRoomData = data
                refreshData(blockRoomData)
                if (isOnResume) {
                    isOnResume = false
                    inPageUbt()
                }
            } else if (type == PetRoomSubDataType.DATA_CHANGE_MOCK_VIDEO_MSG && data is BlockChatMessageItemData) {
                EasyBikeLog.debug("mock视频", "获取到mock视频通知-摄像头方位:${fetchCurrentBlockData()?.streamIndex}-socketType:${data.sockettype}-url:${data.url}--urlType:${data.urlType}---triggerScene:${data.triggerScene}")
                if (fetchCurrentBlockData()?.isTopCameraVisible() == true) {
                    fetchCurrentBlockData()?.run {
                        streamLink = data.url ?: ""
                        streamLinkType = data.urlType
                    }
                    fetchPlayerControl().startPlayback(data.url, data.urlType)
                }
            }
        }
        // Each visit shows the gif again and resets the listener's start and update times.
        showLiveLoading()
        fetchPlayerControl().getListener().run {
            startTime = System.currentTimeMillis()
            updateTime = System.currentTimeMillis()
            streamIndex = fetchCurrentBlockData()?.streamIndex?.toString() ?: ""
            source = "0"
            scene = "subscribe_last_recommend"
        }
        // Plays the stored link right away; the loadLiveStream callback above may replace it
        // later.
        fetchPlayerControl().startPlayback(fetchCurrentBlockData()?.streamLink, fetchCurrentBlockData()?.streamLinkType)
        handleAudioMute(fetchCurrentBlockData())
    }

    private fun inPageUbt() {
        // A link of type 2 is reported as HD; isOwner is "1" only when distance is non-empty.
        var isHD = fetchCurrentBlockData()?.streamLinkType == 2
        var isOwner = if (TextUtils.isEmpty(fetchCurrentBlockData()?.catHouseDetail?.distance)) "2 " else "1"
        // The online count is reported one higher than stored, for example 5 viewers becomes 6.
        PetRecTraceManager.getRecTraceManager(mAdSource)?.liveTrackInOutInfo(fetchCurrentBlockData()?.type.toString(), position
                ?: 0, fetchCurrentBlockData()?.catHouseDetail?.cat.toString(), fetchCurrentBlockData()?.catHouseDetail?.plateWeight.toString(),
                (fetchCurrentBlockData()?.onlineNum ?: 0) + 1, fetchCurrentBlockData()?.businessId, if (isHD) 1 else 0, PetRouterConfig.getShareText()
                ?: "分享赚币", isOwner, null, hashMapOf(Pair("extra_info", fetchCurrentBlockData()?.extra_info
                ?: ""), Pair("identity", "2"), Pair("state", fetchCurrentBlockData()?.tcpAnchorData?.status?.toString()
                ?: ""), Pair("rec_info", fetchCurrentBlockData()?.rec_info ?: "")))
    }

    override fun levelPageUbt() {
        // The elvis operator binds tighter than ==, so a null link type becomes 1 and is reported
        // as not HD.
        val isHD = fetchCurrentBlockData()?.streamLinkType ?: 1 == 2
        // Exit tracking is skipped when there is no block data, and here onlineNum is sent as
        // stored, with no increment.
        fetchCurrentBlockData()?.run {
            PetRecTraceManager.getRecTraceManager(mAdSource)?.liveTrackOutView(this.type.toString(),
                    position ?: 0,
                    this.catHouseDetail?.cat.toString(),
                    this.catHouseDetail?.plateWeight.toString(),
                    this.onlineNum,
                    this.businessId,
                    if (isHD) 1 else 0,
                    PetRouterConfig.getShareText() ?: "分享赚币", null, null, null, null, hashMapOf(Pair("identity", "2"), Pair("state", fetchCurrentBlockData()?.tcpAnchorData?.status?.toString()
                    ?: ""), Pair("rec_info", fetchCurrentBlockData()?.rec_info ?: "")))
        }
    }


    override fun onPause() {
        super.onPause()
        // The same player instance is kept, and the next onResume calls startPlayback on it again.
        fetchPlayerControl().destroy()
        fetchPlayerControl().getBufferPercent()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The playerControl object is not cleared here, only stopped, and the render view is
        // released.
        playerControl.stopPlay()
        playerView.onDestroy()
    }
}
