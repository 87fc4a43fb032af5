/*
 * Shows one recommended movie-room block in a paged feed: it fills the room's title, text and
 * images, and plays the room's live stream in an embedded player. The player is built in initView.
 * Playback starts in onResume only for the current block, and the player is released in onPause
 * and onDestroyView. Scroll callbacks preload the stream of a block that is about to come into
 * view and stop blocks that were scrolled away. A tap on the block opens the room, first sending
 * the user to login if needed, and a login observer finishes that tap after a successful login.
 */
package com.hello.pet.livefeed.fragment.block

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.hello.pet.R
import com.hello.pet.livefeed.base.module.PetModuleData
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.feed.LiveFeedPresenter
import com.hello.pet.livefeed.fragment.block.live.LivePlayerHolder
import com.hello.pet.livefeed.repo.PetLiveFeedServiceProvider
import com.hello.pet.livefeed.repo.request.ReportWatchedRequest
import com.hello.pet.livefeed.utils.BlurCenterCrop
import com.hello.pet.livefeed.utils.PetNavigator
import com.hello.pet.media.live.PetMediaLiveListener
import com.hello.pet.media.live.PetMediaLivePlayer
import com.hello.pet.support.scope.ComponentScope
import com.hello.pet.support.ubt.PetRecTraceManager
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.utils.ImageUrls
import com.hello.pet.support.widget.MarqueeTextView
import com.hello.petplayer.livevideo.PetLiveVideoPlayer
import com.hello.petplayer.livevideo.service.IRegisterExtraInfo
import com.hello.petplayer.livevideo.view.PetLiveVideoView
import com.cytavel.ads.ext.clickWithTrigger
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.publicbundle.storage.SharedPrefs
import com.cytavel.router.HelloRouter
import com.makeramen.roundedimageview.RoundedImageView
import com.bumptech.glide.request.RequestOptions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PetMoviesRoomBlockFragment : PetBaseBlockFragment() {

    private lateinit var playerView: PetLiveVideoView
    private lateinit var ivLoading: ImageView
    private var playerControl: PetLiveVideoPlayer? = null
    /**
     * Nullable and compared with `== true` everywhere, so null behaves like muted. handleAudioMute
     * and the audio button keep this flag in step with the icon, so each tap flips to the opposite
     * state.
     */
    private var isAudioOpen: Boolean? = true
    private lateinit var loginObserver: IAccountService.Observer
    /**
     * Set by onBlockPageScrolled so that one drag asks for a preload only once. It is cleared when
     * scrolling goes idle.
     */
    private var hasPreloadLive: Boolean = false
    /**
     * Records a tap that is waiting on login. Login cancel or failure clears it, and
     * continueHandle consumes it after a successful login.
     */
    var isClickLiveRoom: Boolean = false
    /**
     * Toggled by onFragmentHide/onFragmentShow. continueHandle reads it so it does not navigate
     * while the block is hidden.
     */
    var isHide: Boolean = false

    companion object {
        /**
         * The block data is stored on the fragment before it is attached. Later the base class
         * serves it through fetchCurrentBlockData.
         */
        fun newInstance(data: Map<String, Any>): PetBaseBlockFragment {
            val fragment = PetMoviesRoomBlockFragment()
            fragment.mData = data
            return fragment
        }
    }

    /**
     * A null room payload is ignored. Otherwise only the mute state is reapplied to the button and
     * the player.
     */
    override fun refreshData(blockRoomData: BlockRoomData?) {
        // 处理音频静音问题
        blockRoomData?.let {
            handleAudioMute(it)
        }
    }

    /**
     * Builds the player, binds it to playerView and sets its callbacks. It then shows the loading
     * animation and reports the view. playerView must be found before setRenderView, so the
     * findViewById calls come first.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        view?.apply {
            playerView = findViewById(R.id.pet_recommend_txc_player_view)
            ivLoading = findViewById(R.id.pet_recommend_iv_loading)
        }
        playerControl = PetLiveVideoPlayer(requireContext())
        playerControl?.setProperty("kV2ClearLastImage", false)
        playerControl?.setRenderView(playerView)
        playerControl?.setCacheParams(1F, 1F)
        fetchPlayerControl()?.apply {
            // When the state callback reports play as true, the loading animation (skipped if
            // already playing) and the cover are shown. Any other value, including null, hides
            // both.
            setStateListener { play, url ->
                if (play == true) {
                    showLiveLoading()
                    requireView().findViewById<ImageView>(R.id.iv_cover)?.let {
                        it.visibility = View.VISIBLE
                    }
                } else {
                    ivLoading.visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.iv_cover)?.let {
                        it.visibility = View.GONE
                    }
                }
            }

            // These providers read the current block data each time they are called, so they
            // report whatever block data is current at that moment.
            withExtraInfo(object : IRegisterExtraInfo {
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

            start()

            // Fills the player listener's reporting fields with this room's identity after
            // start().
            getListener().apply {
                playType = "1"
                productor = fetchPlayerControl()?.getProductor()
                roomName = fetchCurrentBlockData()?.catHouseName
                roomId = fetchCurrentBlockData()?.catHouseId
            }
        }
        initPlayListener()
        showLiveLoading()
        reportWatched()
    }

    /**
     * Sends a one-off watched report in a separate coroutine scope and does not use the response.
     * A missing liveRoomId is sent as an empty businessId.
     */
    private fun reportWatched() {
        ComponentScope().launch {
            PetLiveFeedServiceProvider.getService()
                .reportWatched(
                    ReportWatchedRequest().apply {
                        businessId = fetchCurrentBlockData()?.blockData?.liveRoomId ?: ""
                        blockType = 7
                        userId = fetchUserId()
                    }
                ).awaitHiResponse()
        }
    }

    /**
     * Does nothing if the fragment has no context or the player is already playing. This stops the
     * GIF from covering a stream that is already running.
     */
    private fun showLiveLoading() {
        val context = context ?: return
        fetchPlayerControl()?.apply {
            if (isPlaying()) return
        }
        ivLoading.visibility = View.VISIBLE
        Glide.with(context)
                .asGif()
                .load(R.drawable.pet_live_loading_icon)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(ivLoading!!)
    }

    /**
     * Wraps the listener in a LivePlayerHolder built with the block data of the moment and
     * registers the holder's listener as the player observer.
     */
    private fun initPlayListener() {
        fetchPlayerControl()?.apply {
            setObserver(LivePlayerHolder(fetchCurrentBlockData(), object : PetMediaLiveListener() {
                override fun onVideoPlaying(
                    player: PetMediaLivePlayer,
                    firstPlay: Boolean,
                    extraInfo: Bundle?
                ) {
                    // The first frame after a loading period hides the animation. The visibility
                    // check makes the log fire once per loading period instead of on every playing
                    // callback.
                    if (ivLoading.visibility == View.VISIBLE) {
                        EasyBikeLog.debug("信息流", "第一次播放标志---" + fetchCurrentBlockData()?.catHouseName)
                        ivLoading.visibility = View.GONE
                    }
                }

                override fun onError(
                    player: PetMediaLivePlayer,
                    code: Int,
                    msg: String?,
                    extraInfo: Bundle?
                ) {
                    // Errors are only logged. The loading animation stays visible.
                    Log.d("pet", "media player error $player, code $code, msg = $msg, extrainfo $extraInfo")

                }
            }).listener)
        }
    }

    /**
     * A null playerControl gives null.
     */
    private fun fetchPlayerControl() = playerControl

    /**
     * Returns the same field as fetchPlayerControl, so the two can be used interchangeably.
     */
    private fun fetchPlayControl() = playerControl

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Flips the audio state and the icon, and also persists the choice through
        // blockDataService.setAudioMuted. The callback only logs the result.
        requireView().findViewById<ImageView>(R.id.pet_recommend_iv_audio_control)?.clickWithTrigger {
            if (isAudioOpen == true) {
                //目前是打开状态，需要关闭
                isAudioOpen = false
                playerControl?.pauseAudio()
                requireView().findViewById<ImageView>(R.id.pet_recommend_iv_audio_control)?.setImageResource(R.drawable.pet_live_audio_slice_icon)
                blockDataService?.setAudioMuted(true) {
                    EasyBikeLog.debug("信息流", "声音控制" + JSON.toJSONString(it))
                }
            } else {
                isAudioOpen = true
                playerControl?.resumeAudio()
                requireView().findViewById<ImageView>(R.id.pet_recommend_iv_audio_control)?.setImageResource(R.drawable.pet_live_audio_white_icon)
                blockDataService?.setAudioMuted(false) {
                    EasyBikeLog.debug("信息流", "声音控制" + JSON.toJSONString(it))
                }
            }
        }

        // The tap is recorded before the login check. If the user is not logged in, only the login
        // page opens, and the login observer later completes the navigation through
        // continueHandle.
        mRootView?.clickWithTrigger {
            isClickLiveRoom = true
            if (HelloRouter.getService(IAccountService::class.java)?.isLogin() != true) {
                HelloRouter.openUri(activity, "/user/login")
                return@clickWithTrigger
            }
            goToLiveTvRoom()
        }
        // Room views are filled and the login observer is registered on every view creation.
        // onDestroyView unregisters that same observer instance.
        loadRoomView()
        loginObServer()
    }

    /**
     * 跳转到直播间
     */
    fun goToLiveTvRoom() {
        // TextUtils.isEmpty treats null and empty alike, so a block without a liveRoomId neither
        // navigates nor records a click event.
        if (!TextUtils.isEmpty(fetchCurrentBlockData()?.blockData?.liveRoomId)) {
            HelloRouter.buildPathRequest(context, "/pet/theaterDetail")
                    .putExtra("liveRoomId", fetchCurrentBlockData()?.blockData?.liveRoomId)
                    .putExtra(PetRecTraceManager.KEY_AD_SOURCE, "homepage_recfeeds")
                    .start()
            PetUbt.trackClickHash(PetClickEvent("miaowa_homepage_tvblock_cli", "miaowa_homepage"),
                    hashMapOf("tvid" to (fetchCurrentBlockData()?.blockData?.liveRoomId
                            ?: "")))
        }
    }

    private fun loginObServer() {
        // Kept in a field so onDestroyView can unregister exactly this instance. Both login
        // success and logout re-initialise the block data session.
        loginObserver = object : IAccountService.Observer {
            override fun onLoginCancel() {
                isClickLiveRoom = false
            }

            override fun onLoginFailure() {
                isClickLiveRoom = false
            }

            override fun onLoginSuccess() {
                blockDataService?.initSession(requireContext())
                continueHandle()
            }

            override fun onLogout() {
                blockDataService?.initSession(requireContext())
            }
        }
        accountService?.registerObserver(loginObserver)
    }

    /**
     * Waits 800 ms, then goes back to the main thread. Navigation happens only if the block is
     * still visible and a tap is still pending. The flag is cleared before navigating, so repeated
     * login callbacks navigate once. lifecycleScope cancels the wait if the fragment is destroyed.
     */
    private fun continueHandle() {
        if (PetNavigator.isLogin() == true) {
            lifecycleScope.launch(Dispatchers.IO) {
                delay(800)
                withContext(Dispatchers.Main) {
                    if (!isHide && isClickLiveRoom) {
                        isClickLiveRoom = false
                        goToLiveTvRoom()
                    }
                }
            }
        }
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        isHide = true
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        isHide = false
    }

    /**
     * Preloads only when nothing is playing and no preload has been requested during this drag.
     */
    override fun onBlockPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        super.onBlockPageScrolled(position, positionOffset, positionOffsetPixels)
        if (fetchPlayControl()?.isPlaying() != true && !hasPreloadLive) {

            // This block is the next page. For example, this.position = 3 and the pager reports
            // position 2 with offset 0.3, so the block is sliding in and a preload is requested
            // once the offset exceeds 0.001.
            if (this.position == position + 1) {
                if (positionOffset > 0.001) {
                    hasPreloadLive = true
                    onUpdateData(PetModuleData().apply {
                        dataType = "live_video_pre_load_live"
                    })
                }

            } else if (this.position == position) {
                if (positionOffset < 0.98) {
                    hasPreloadLive = true
                    onUpdateData(PetModuleData().apply {
                        dataType = "live_video_pre_load_live"
                    })
                }
            }
        }
    }

    /**
     * State 0 marks the end of scrolling. The preload flag is reset for the next drag, and a block
     * that is still playing after scrolling away is stopped.
     */
    override fun onBlockPageScrollStateChanged(state: Int) {
        super.onBlockPageScrollStateChanged(state)
        // 0: 滑动停止
        if (state == 0) {
            hasPreloadLive = false
            //当前已在播放 滑走后停止播放
            if (fetchPlayControl()?.isPlaying() == true && !isCurrentBlockPosition()) {
                EasyBikeLog.debug("滑动播放", "停止播放--" + fetchCurrentBlockData()?.catHouseName)
                fetchPlayControl()?.apply {
                    stopPlay()
                }
            }
        }
    }

    /**
     * Only the preload message is handled here. Any other dataType just goes to the base class.
     */
    override fun onUpdateData(petModuleData: PetModuleData) {
        super.onUpdateData(petModuleData)
        if (petModuleData.dataType == "live_video_pre_load_live") {
            preLoadLive()
        }
    }

    /**
     * Starts the stream without sound so a block that is not yet current can buffer silently. It
     * does nothing without a stream link.
     */
    private fun preLoadLive() {
        if (!fetchCurrentBlockData()?.blockData?.streamLink.isNullOrEmpty()) {
            playerControl?.startLivePlay(fetchCurrentBlockData()?.blockData?.streamLink)
            playerControl?.pauseAudio()
        }
    }

    /**
     * Fills title, description, online count and images from the current block data. Missing text
     * falls back to an empty string.
     */
    private fun loadRoomView() {
        showOnLineNum()
        requireView().findViewById<MarqueeTextView>(R.id.tv_room_title)?.let {
            it.text = fetchCurrentBlockData()?.blockData?.name ?: ""
        }
        requireView().findViewById<TextView>(R.id.tv_desc)?.let {
            it.text = fetchCurrentBlockData()?.blockData?.introduce ?: ""
        }

        // The background gets a blur transform with radius 25 applied through a center-crop
        // transformation.
        requireView().findViewById<ImageView>(R.id.iv_room_bg)?.let {
            Glide.with(this)
                    .load(fetchCurrentBlockData()?.blockData?.background)
                    .apply(RequestOptions.bitmapTransform(
                            BlurCenterCrop(25)))
                    .into(it)
            EasyBikeLog.debug("background----> ${fetchCurrentBlockData()?.blockData?.background}")
        }
        requireView().findViewById<ImageView>(R.id.iv_in_bg)?.let {
            Glide.with(it.context)
                    .load("https://resource.example/Playing.gif")
                    .into(it)
        }
        // The avatar is requested at 100×100 through ImageUrls.buildImageUrl.
        requireView().findViewById<RoundedImageView>(R.id.iv_room_pic)?.let {
            Glide.with(it.context)
                .load(ImageUrls.buildImageUrl(fetchCurrentBlockData()?.blockData?.avatar ?: "", 100, 100))
                .dontAnimate()
                    .into(it)
        }
        requireView().findViewById<ImageView>(R.id.iv_cover)?.let {
            // The cover is requested at its laid-out size, so loading waits for a post after
            // layout. The view is looked up again because the fragment view may be gone by then,
            // in which case nothing loads.
            it.post {
                view?.findViewById<ImageView>(R.id.iv_cover)?.let {
                    val width = it.width
                    val height = it.height
                    Glide.with(it.context)
                            .load(ImageUrls.buildImageUrl(fetchCurrentBlockData()?.blockData?.cover
                                    ?: "", width, height))
                            .dontAnimate()
                            .into(it)
                }
            }
        }
    }

    /**
     * A missing count becomes 0, and a negative count also shows 0. For example, onlineNum = -5
     * displays "0人在看", while 12 displays "12人在看".
     */
    private fun showOnLineNum() {
        val onlineNum = fetchCurrentBlockData()?.blockData?.onlineNum ?: 0
        if (onlineNum >= 0) {
            requireView().findViewById<TextView>(R.id.tv_online_num)?.text = "${onlineNum}人在看"
        } else {
            requireView().findViewById<TextView>(R.id.tv_online_num)?.text = "0人在看"
        }
    }

    /**
     * Mutes if the room data says muted, or if the stored preference under
     * "pet_live_audio_mute_key" is true. Otherwise it unmutes, and the icon and isAudioOpen are
     * updated to match.
     */
    private fun handleAudioMute(blockRoomData: BlockRoomData?) {
        val isMute = blockRoomData?.catHouseDetail?.liteInfo?.isMuted == true || SharedPrefs.getInstance(context).getBooleanDefault("pet_live_audio_mute_key")
        if (isMute) {
            //需要关闭原本的声音
            requireView().findViewById<ImageView>(R.id.pet_recommend_iv_audio_control)?.setImageResource(R.drawable.pet_live_audio_slice_icon)
            playerControl?.pauseAudio()
            isAudioOpen = false
        } else {
            isAudioOpen = true
            playerControl?.resumeAudio()
            requireView().findViewById<ImageView>(R.id.pet_recommend_iv_audio_control)?.setImageResource(R.drawable.pet_live_audio_white_icon)
        }
    }

    /**
     * Only the block at the current page position starts playback. Other resumed blocks return
     * early.
     */
    override fun onResume() {
        super.onResume()
        if (!isCurrentBlockPosition()) {
            return
        }
        blockDataService?.setRecTrace(PetRecTraceManager.getRecTraceManager(mAdSource)?.traceId, mAdSource)
        showLiveLoading()
        // Stamps the listener's start time and room fields just before playback starts, so the
        // reported timing runs from this resume.
        fetchPlayerControl()?.apply {
            getListener().apply {
                startTime = System.currentTimeMillis()
                timestamp = System.currentTimeMillis()
                streamIndex = fetchCurrentBlockData()?.streamIndex?.toString() ?: ""
                roomName = fetchCurrentBlockData()?.blockData?.name
                roomId = fetchCurrentBlockData()?.blockData?.liveRoomId ?: ""
                playMode = "0"
                pageSource = "tv_live_block"
            }
        }

        fetchPlayerControl()?.apply {
            startPlayback(fetchCurrentBlockData()?.blockData?.streamLink, 1)
        }
        // Applied after startPlayback so the mute decision acts on the stream that was just
        // started.
        handleAudioMute(fetchCurrentBlockData())
        PetRecTraceManager.getRecTraceManager(mAdSource)?.liveTrackInOutInfo(fetchCurrentBlockData()?.type.toString(),
            position ?: 0, null, null,
            fetchCurrentBlockData()?.blockData?.onlineNum, fetchCurrentBlockData()?.blockData?.liveRoomId,
            null, null, null, null, hashMapOf("extra_info" to (fetchCurrentBlockData()?.extra_info ?: "")))

        // Passes a null recorder together with this room's catHouseId to the shared presenter.
        LiveFeedPresenter.getInstance().setMediaRecorder(null, fetchCurrentBlockData()?.catHouseId)
    }

    /**
     * Reports that the block left view, with the same room fields as the entry report in onResume.
     */
    override fun levelPageUbt() {
        PetRecTraceManager.getRecTraceManager(mAdSource)?.liveTrackOutView(fetchCurrentBlockData()?.type.toString(),
            position ?: 0, null, null,
            fetchCurrentBlockData()?.blockData?.onlineNum,
            fetchCurrentBlockData()?.blockData?.liveRoomId, null, null, null,
            null, null, null,
            hashMapOf("extra_info" to (fetchCurrentBlockData()?.extra_info ?: "")))
    }

    /**
     * The player is released whenever the fragment pauses. onResume starts playback again from the
     * stream link.
     */
    override fun onPause() {
        super.onPause()
        fetchPlayerControl()?.apply {
            destroy()
        }
        fetchPlayerControl()?.apply {
            stopPlay()
        }
    }

    /**
     * Releases the player and its view, unregisters the login observer, and clears pending Glide
     * loads on every image this fragment loaded.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        fetchPlayerControl()?.apply {
            onDestroy()
        }
        playerView.onDestroy()
        accountService?.unregisterObserver(loginObserver)

        Glide.with(ivLoading).clear(ivLoading)
        requireView().findViewById<ImageView>(R.id.iv_room_bg)?.let {
            Glide.with(it).clear(it)
        }
        requireView().findViewById<ImageView>(R.id.iv_in_bg)?.let {
            Glide.with(it).clear(it)
        }
        requireView().findViewById<RoundedImageView>(R.id.iv_room_pic)?.let {
            Glide.with(it).clear(it)
        }
        requireView().findViewById<ImageView>(R.id.iv_cover)?.let {
            Glide.with(it).clear(it)
        }

    }

    /**
     * The layout must contain every view ID this fragment looks up.
     */
    override fun getContentViewId(): Int {
        return R.layout.pet_movies_room_block_layout
    }


}
