/*
 * Adapts the shared live video module to a TV-style room. It reports TV play statistics, drives
 * mute for the live stream audio, and plays a separate background-music MediaPlayer whose tracks
 * come from a config-center JSON list. It also runs a control bar with audio, music and
 * screen-orientation buttons that slides in and out. realOnResume starts playback or shows the
 * cover, then applies the audio and music mute states. Button toggles save a preference, notify
 * other modules and report to the server through controlAudioBgm. Other modules press the buttons
 * through onReceiveNotifyData and get a 0 (open) or 1 (closed) answer through tempModuleData's
 * callback.
 */
package com.hello.pet.livefeed.fragment.block.livetv.module

import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.media.MediaPlayer
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.hello.pet.R
import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.base.module.IPetFlowContext
import com.hello.pet.livefeed.base.module.PetModuleData
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.fragment.block.PetLandLiveBlockFragment
import com.hello.pet.livefeed.fragment.block.live.PetAnimatorListener
import com.hello.pet.livefeed.fragment.block.live.module.PetLiveVideoViewModule
import com.hello.pet.livefeed.fragment.block.live.utils.PetLiveViewUtils
import com.hello.pet.livefeed.fragment.block.livetv.model.BGMEntity
import com.hello.pet.livefeed.fragment.block.livetv.model.PetBgmWrapEntity
import com.hello.pet.livefeed.repo.PetLiveFeedServiceProvider
import com.hello.pet.livefeed.repo.request.TVCatHouseAudioMuteRequest
import com.hello.pet.livefeed.widget.FloatLayout
import com.hello.pet.media.recorder.PetMediaRecorder
import com.hello.pet.support.scope.ComponentScope
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.petplayer.playback.LiveStats
import com.cytavel.ads.ext.clickWithTrigger
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.visible
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.EasyBikeLog as Logger
import com.cytavel.publicbundle.storage.SharedPrefs

import kotlinx.coroutines.launch

/**
 * Overrides the base module's hooks for the TV room; several of them (handleMaintainStatus,
 * showBatterTextViewAnimator, showLightModal, createDrawView) are emptied out here.
 */
class PetLiveTVVideoViewModule(container: ViewGroup, iPetFlowView: IPetFlowContext) :
    PetLiveVideoViewModule(container, iPetFlowView) {

    private var ivAudio: ImageView? = null
    private var ivSong: ImageView? = null
    private var ivChangeScreen: ImageView? = null
    private var audioLayout: View? = null
    private var llAudioTopBg: LinearLayout? = null
    private var llAudioBottomBg: LinearLayout? = null
    /**
     * Stays null until handleBGMMute or a song-button toggle assigns it; every check uses == true,
     * so null behaves as closed.
     */
    private var isBgmOpen: Boolean? = null
    /**
     * Created lazily by playBGM and released in onDestroyView; it is reused across open and mute
     * toggles rather than recreated.
     */
    private var bgmPlayer: MediaPlayer? = null
    /**
     * True only between the prepared callback and the next reset or destroy; openBGM calls start()
     * only when this is set, because starting a player that is still preparing is an invalid
     * MediaPlayer state.
     */
    private var isBgmPrepared = false

    companion object {
        const val TV_AUDIO_URL = "https://static.example/resource/08210/q_zEn_pet_tv_audio.png?x-oss-process=image/quality,q_80"
        const val TV_AUDIO_CLOSE_URL = "https://static.example/resource/08210/gQxAS_iconcloseaudio.png?x-oss-process=image/quality,q_80"
        const val TV_CHANGE_SCREEN_URL = "https://static.example/resource/08210/y-pbB_change1.png?x-oss-process=image/quality,q_80"
        const val TV_CHANGE_SCREEN_LAND_URL = "https://static.example/resource/gallery/70/kKdhvx6Z_icon_land_kep.png?x-oss-process=image/quality,q_80"
        const val TV_SONG_URL = "https://static.example/resource/08210/y7kp4_iconsong.png?x-oss-process=image/quality,q_80"
        const val TV_SONG_CLOSE_URL = "https://static.example/resource/08210/6Dhrk_pet_tv_song_icon.png?x-oss-process=image/quality,q_80"
    }

    /**
     * Index into bgmList of the track now loaded; picked at random on the first play and again on
     * each completion.
     */
    private var currentBgmIndex = 0
    /**
     * Kept in a field so the completion handler can register itself again after resetting the
     * player for the next track.
     */
    private var finishListener: MediaPlayer.OnCompletionListener? = null

    private var configBgm: PetBgmWrapEntity? = null
    /**
     * Track list for the current room only; null when the config is missing or no entry matches
     * the room id, which makes playBGM return without creating a player.
     */
    private var bgmList: List<BGMEntity>? = null

    override fun fetchViewModuleType(): String {
        return "live_tv_type"
    }

    /**
     * Fills the base player's statistics listener with TV values; nothing is written when there is
     * no current block data.
     */
    override fun initLiveUbtInfo() {
        if (fetchCurrentBlockData() == null) {
            return
        }
        fetchPlayControl()?.getListener()?.apply {
            roomName = fetchCurrentBlockData()?.tvDetail?.name
            playType = LiveStats.PLAY_TYPE_TV
            // An absent room id is reported as an empty string rather than null.
            roomId = fetchCurrentBlockData()?.tvDetail?.liveRoomId ?: ""
            scene = "play_tv_live"
            source = "1"
            productor = playerControl?.getProductor()
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loads the music list once per view creation, so playBGM later reads a list that is
        // already parsed.
        fetchBgmConfigInfo()
    }

    /**
     * Reads the JSON list from the "live" config module. An empty string skips parsing and leaves
     * configBgm unchanged. Only the first entry whose liveRoomId equals the room's id is used. For
     * example, with entries for rooms "a" and "b" in a "b" room, bgmList is b's list.
     */
    private fun fetchBgmConfigInfo() {
        var strBgmList = ConfigCenterManager.getInstance().getModuleConfig("live")
            .getString("pet_live_tv_bgm_config_list", "")
        if (!TextUtils.isEmpty(strBgmList)) {
            configBgm = JSON.parseObject(strBgmList, PetBgmWrapEntity::class.java)
        }
        bgmList = configBgm?.data?.find { it.liveRoomId == fetchCurrentBlockData()?.tvDetail?.liveRoomId }?.bgmList
        Logger.debug("背景音乐json", JSON.toJSONString(configBgm))

    }

    /**
     * Applies the starting state of the live stream audio. Either the server's catHouseMuteFlag or
     * the saved mute preference mutes it. The new state goes to other modules as
     * "tv_audio_init_status", where true means muted and false means open.
     */
    override fun handleAudioMute(blockRoomData: BlockRoomData?) {
        if (context == null) {
            return
        }
        val defaultAudio = blockRoomData?.tvDetail?.catHouseMuteFlag ?: false
        if (defaultAudio || SharedPrefs.getInstance(context).getBooleanDefault("pet_live_tv_audio_mute_key")) {
            ivAudio?.let {
                Glide.with(context).load(TV_AUDIO_CLOSE_URL).into(it)
            }
            playerControl?.pauseAudio()
            isAudioOpen = false
            var moduleData = PetModuleData().apply {
                dataType = "tv_audio_init_status"
                data = true
            }
            notifyData(moduleData)
        } else {
            isAudioOpen = true
            // Unmuting only marks the state as open; sound actually resumes only while no
            // landscape fragment is running, the module is visible and it is not in the
            // small-window style.
            if (!PetLandLiveBlockFragment.isLandFragmentRunning() && isVisibleToUser && isCatSmallWindowStyle() != true) {
                playerControl?.resumeAudio()
            }
            ivAudio?.let {
                Glide.with(context).load(TV_AUDIO_URL).into(it)
            }
            var moduleData = PetModuleData().apply {
                dataType = "tv_audio_init_status"
                data = false
            }
            notifyData(moduleData)
        }
        // Statistics record "1" for audio open and "0" for muted, matching the flag just set.
        fetchCurrentBlockData()?.tvDetail?.ubtInfo?.apply {
            liveVolumeState = if (isAudioOpen) "1" else "0"
        }
    }

    override fun handleMaintainStatus() {
    }

    override fun realOnPause() {
        super.realOnPause()
        // Music is paused along with the page; realOnResume brings it back through handleBGMMute.
        bgmPlayer?.pause()
    }

    /**
     * Sets the music state from tvDetail.muteFlag alone: false opens music and true mutes it.
     * Other modules hear it as "tv_song_init_status", where true means muted. The statistics field
     * bgmSwitchState gets "1" or "0".
     */
    private fun handleBGMMute() {
        if (context == null) {
            return
        }
        val muteFlag = fetchCurrentBlockData()?.tvDetail?.muteFlag ?: false
        isBgmOpen = !muteFlag
        if (isBgmOpen == true) {
            openBGM()
            var moduleData = PetModuleData().apply {
                dataType = "tv_song_init_status"
                data = false
            }
            notifyData(moduleData)
        } else {
            muteBGM()
            var moduleData = PetModuleData().apply {
                dataType = "tv_song_init_status"
                data = true
            }
            notifyData(moduleData)
        }
        fetchCurrentBlockData()?.tvDetail?.ubtInfo?.apply {
            bgmSwitchState = if (isBgmOpen == true) "1" else "0"
        }
    }


    override fun showBatterTextViewAnimator(startDelay: Long, callback: () -> Unit) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The player is stopped and released, then dropped with its prepared flag, so after the
        // view is recreated openBGM goes through playBGM and builds a fresh player.
        bgmPlayer?.stop()
        bgmPlayer?.release()
        bgmPlayer = null
        isBgmPrepared = false
    }


    /**
     * Picks a random track and, if no player exists yet, creates one and prepares it
     * asynchronously. An empty list returns at once. A size of 3 draws the index from 0..2. A
     * track with an empty URL falls back to tvDetail.bgm, and bgmId is recorded only when the list
     * URL is used. A player that already exists is left untouched.
     */
    private fun playBGM() {
        try {
            var bgmSize = bgmList?.size ?: 0
            if (bgmSize == 0) {
                return
            }
            currentBgmIndex = (0..(bgmSize - 1)).random()
            var bgmUrl = bgmList?.get(currentBgmIndex)?.bgmUrl
            if (TextUtils.isEmpty(bgmUrl)) {
                bgmUrl = fetchCurrentBlockData()?.tvDetail?.bgm
            } else {
                fetchCurrentBlockData()?.tvDetail?.ubtInfo?.apply { bgmId = bgmList?.get(currentBgmIndex)?.bgmId }
            }
            if (bgmPlayer == null) {
                bgmPlayer = MediaPlayer()
                bgmPlayer?.setDataSource(bgmUrl)
                bgmPlayer?.prepareAsync()
                // Music plays at half volume on both channels, under the live stream audio.
                bgmPlayer?.setVolume(0.5f, 0.5f)
                // The decision to start or pause is taken when preparation finishes, so a mute or
                // open toggled during preparation is still honoured.
                bgmPlayer?.setOnPreparedListener {
                    isBgmPrepared = true
                    if (isBgmOpen == true) {
                        it?.start()
                    } else {
                        it?.pause()
                    }
                }
                // 当前播放完，随机切换到列表中的一首
                finishListener = MediaPlayer.OnCompletionListener {
                    // Draws the next track at random from the whole list, so the same track can
                    // play again.
                    currentBgmIndex = (0..((bgmList?.size ?: 0) - 1)).random()
                    if (currentBgmIndex == bgmList?.size) {
                        currentBgmIndex = 0
                    }
                    bgmUrl = bgmList?.get(currentBgmIndex)?.bgmUrl
                    if (TextUtils.isEmpty(bgmUrl)) {
                        bgmUrl = fetchCurrentBlockData()?.tvDetail?.bgm ?: ""
                    } else {
                        fetchCurrentBlockData()?.tvDetail?.ubtInfo?.apply { bgmId = bgmList?.get(currentBgmIndex)?.bgmId }
                    }
                    // Cleared first so an openBGM arriving during the new preparation does not
                    // call start on an unprepared player.
                    isBgmPrepared = false
                    // stop and reset return the player to its idle state, the only state in which
                    // MediaPlayer accepts setDataSource again.
                    bgmPlayer?.stop()
                    bgmPlayer?.reset()
                    bgmPlayer?.setDataSource(bgmUrl)
                    bgmPlayer?.prepareAsync()
                    bgmPlayer?.setOnCompletionListener(finishListener)
                    Logger.debug("背景音乐", "播放--${currentBgmIndex}--${bgmUrl}")
                }
                bgmPlayer?.setOnCompletionListener(finishListener)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Finds the control views, loads the default icons and rounds the view's corners to 15. It
     * shows the control bar, then hides it after 5 seconds. A tap on the whole view toggles the
     * bar in portrait; in landscape it sends "land_clear_screen" so another module clears the
     * screen.
     */
    override fun initView() {
        super.initView()
        changeStyleHideView()
        ivAudio = getView().findViewById(R.id.iv_tv_audio)
        ivSong = getView().findViewById(R.id.iv_tv_song)
        ivChangeScreen = getView().findViewById(R.id.iv_tv_change_screen)
        audioLayout = getView().findViewById(R.id.cl_tv_audio_layout)
        llAudioTopBg = getView().findViewById(R.id.ll_audio_top_bg)
        llAudioBottomBg = getView().findViewById(R.id.ll_audio_bottom_bg)
        audioLayout?.visible()
        //图片加载
        Glide.with(context).load(TV_AUDIO_URL).into(ivAudio!!)
        Glide.with(context).load(TV_SONG_URL).into(ivSong!!)
        Glide.with(context).load(TV_CHANGE_SCREEN_URL).into(ivChangeScreen!!)
        PetLiveViewUtils.setViewRound(getView(), 15f)
        audioLayout?.postDelayed({
            showAudioLayout(false)
        }, 5000)
        getView().clickWithTrigger(500) {
            var isPortrait = context?.resources?.configuration?.orientation == Configuration.ORIENTATION_PORTRAIT
            if (isPortrait) {
                // audioLayoutShow reflects the last finished slide animation, so a tap during an
                // animation acts on the state from before it.
                if (audioLayoutShow == true) {
                    showAudioLayout(false)
                } else {
                    showAudioLayout(true)
                }
            } else {
                var moduleData = PetModuleData().apply {
                    dataType = "land_clear_screen"
                }
                notifyData(moduleData)
            }
        }

        // The switch is tracked with the room's statistics parameters before the orientation
        // flips, so screenState in that report is still the old value.
        ivChangeScreen?.clickWithTrigger {
            PetClickEvent("miaowa_app_tvdetail_screenswitch_cli", "miaowa_app_tvdetail").apply {
                PetUbt.trackClickHash(this, HashMap<String, String>().apply {
                    putAll(fetchCurrentBlockData()?.tvDetail?.ubtInfo?.toParamMap() ?: LinkedHashMap())
                })
            }
            changeScreenOrientation()
        }

        // Flips the live stream audio, saves the choice under the preference read by
        // handleAudioMute, and reports it with type 2. Server state 1 means closed and 0 means
        // open. A pending request from another module is answered 1 after muting and 0 after
        // opening, then cleared so a later plain tap does not answer it again.
        ivAudio?.clickWithTrigger(500) {
//          ubt
            PetClickEvent("miaowa_app_tvdetail_volumnswitch_cli", "miaowa_app_tvdetail").apply {
                PetUbt.trackClickHash(this, fetchCurrentBlockData()?.tvDetail?.ubtInfo?.toParamMap() ?: HashMap())
            }

            if (isAudioOpen) {
                isAudioOpen = false
                playerControl?.pauseAudio()
                ivAudio?.let {
                    Glide.with(context).load(TV_AUDIO_CLOSE_URL).into(it)
                    var moduleData = PetModuleData().apply {
                        dataType = "tv_audio_init_status"
                        data = true
                    }
                    notifyData(moduleData)
                    tempModuleData?.callBack?.invoke(1)
                    tempModuleData = null
                }
                SharedPrefs.getInstance(context).putBoolean2("pet_live_tv_audio_mute_key", true)
                controlAudioBgm(2, 1)
            } else {
                isAudioOpen = true
                playerControl?.resumeAudio()
                SharedPrefs.getInstance(context).putBoolean2("pet_live_tv_audio_mute_key", false)
                ivAudio?.let {
                    Glide.with(context).load(TV_AUDIO_URL).into(it)
                    tempModuleData?.callBack?.invoke(0)
                    tempModuleData = null
                    var moduleData = PetModuleData().apply {
                        dataType = "tv_audio_init_status"
                        data = false
                    }
                    notifyData(moduleData)
                }
                controlAudioBgm(2, 0)
            }

            fetchCurrentBlockData()?.tvDetail?.ubtInfo?.apply {
                liveVolumeState = if (isAudioOpen) "1" else "0"
            }
        }

        // Toggles the music, saves the preference and notifies "tv_song_init_status". The server
        // report uses type 1, with its state computed after the toggle: music now open sends 0,
        // now muted sends 1.
        ivSong?.clickWithTrigger(500) {
//          ubt
            PetClickEvent("miaowa_app_tvdetail_BGMswitch_cli", "miaowa_app_tvdetail").apply {
                PetUbt.trackClickHash(this, fetchCurrentBlockData()?.tvDetail?.ubtInfo?.toParamMap() ?: HashMap())
            }
            if (isBgmOpen == true) {
                muteBGM()
                SharedPrefs.getInstance(context).putBoolean2("pet_live_bgm_mute_key", true)
                var moduleData = PetModuleData().apply {
                    dataType = "tv_song_init_status"
                    data = true
                }
                notifyData(moduleData)

            } else {
                openBGM()
                SharedPrefs.getInstance(context).putBoolean2("pet_live_bgm_mute_key", false)
                var moduleData = PetModuleData().apply {
                    dataType = "tv_song_init_status"
                    data = false
                }
                notifyData(moduleData)
            }
            controlAudioBgm(1, if (isBgmOpen == true) 0 else 1)
            fetchCurrentBlockData()?.tvDetail?.ubtInfo?.apply {
                bgmSwitchState = if (isBgmOpen == true) "1" else "0"
            }
        }

    }


    /**
     * Only an exact PORTRAIT request switches to landscape; any other requested orientation,
     * including unspecified, takes the portrait branch. The button icon, statistics screenState
     * ("1" landscape, "0" portrait) and pending callback (1 landscape, 0 portrait) follow the new
     * orientation.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    private fun changeScreenOrientation() {
        if (activity?.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            fetchCurrentBlockData()?.tvDetail?.ubtInfo?.apply { screenState = "1" }
            context?.let { Glide.with(it).load(TV_CHANGE_SCREEN_LAND_URL).into(ivChangeScreen!!) }
            tempModuleData?.callBack?.invoke(1)
            tempModuleData = null
        } else {
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            fetchCurrentBlockData()?.tvDetail?.ubtInfo?.apply { screenState = "0" }
            context?.let { Glide.with(it).load(TV_CHANGE_SCREEN_URL).into(ivChangeScreen!!) }
            tempModuleData?.callBack?.invoke(0)
            tempModuleData = null
        }

    }


    /**
     * 上报开关状态
     * * typeValue: 1 = 背景音乐；2 = 直播音频
     * * switchState: 0 = 打开；1 = 关闭
     */
    private fun controlAudioBgm(typeValue: Int, switchState: Int) {
        // Sent in a fresh coroutine while the local state and icons have already changed; the
        // awaited response is not read.
        ComponentScope().launch {
            PetLiveFeedServiceProvider.getService().muteCatHouseLiveAudio(TVCatHouseAudioMuteRequest().apply {
                this.switchState = switchState
                this.type = typeValue
            }).awaitHiResponse()
        }

    }

    /**
     * Covers three player states. With no player, playBGM builds one, and isBgmOpen is set first
     * because the prepared callback reads it to decide whether to start. A prepared player starts
     * at once. A player still preparing is left to its prepared callback.
     */
    private fun openBGM() {
        isBgmOpen = true
        if (bgmPlayer == null) {
            playBGM()
        } else if (isBgmPrepared) {
            // Looping is off so that completion fires and the listener can pick the next random track.
            // A player still preparing is started by its prepared listener instead.
            bgmPlayer?.isLooping = false
            bgmPlayer?.start()
        }
        context?.let {
            Glide.with(it).load(TV_SONG_URL).into(ivSong!!)
            tempModuleData?.callBack?.invoke(0)
            tempModuleData = null
        }
    }


    private fun muteBGM() {
        isBgmOpen = false
        // Pausing is all that is done; the player keeps its loaded track, so openBGM can resume it
        // without preparing again.
        bgmPlayer?.pause()
        context?.let {
            Glide.with(it).load(TV_SONG_CLOSE_URL).into(ivSong!!)
            tempModuleData?.callBack?.invoke(1)
            tempModuleData = null
        }
    }

    override fun createDrawView(): FloatLayout? {
        return null
    }

    override fun showLightModal() {
    }

    override fun changeLiveCamera(fromSource: Int?, isCLickBtn: Boolean?) {
        // Other modules are told to stop recording before the stream link changes underneath them.
        notifyData(PetModuleData().apply {
            dataType = "stop_record_video"
        })
        // isCLickBtn is received but not read; only fromSource is passed to the stream-link
        // request.
        fetchDataService()?.fetchStreamLink(fetchCurrentBlockData()?.localBlockId ?: "", fromSource) { success, data ->
            if (success) {
                val oldStreamLinkStatus = fetchPlayControl()?.getProgress(data?.streamLinkType)
                Logger.debug(logTag, "切换视角--切换流类型--${oldStreamLinkStatus}---${fetchPlayControl()?.isPlaying()}")
                // The buffer size is set from the block's streamIndex before the new link is
                // applied.
                fetchPlayControl()?.setBufferSize(fetchCurrentBlockData()?.streamIndex)
                val link = data?.streamLink ?: ""
                // The seamless changeLink path is taken only when the old link reports progress 1,
                // 3 or 4 and the player is playing; every other case restarts playback with
                // startPlayLive.
                if ((oldStreamLinkStatus == 1
                        || oldStreamLinkStatus == 3
                        || oldStreamLinkStatus == 4)
                    && fetchPlayControl()?.isPlaying() == true
                ) {
                    Logger.debug(logTag, "切换视角回调保留截图功能调用")
                    changeLink(link)
                } else {
                    startPlayLive(link)
                    Logger.debug(
                        "直播信息",
                        "切换视角回调---不保留直接播放--切换流结果-${fetchCurrentBlockData()?.catHouseName}---${data}"

                    )
                }

            }
        }
    }

    /**
     * Cancels any pending hide. When asked for a snapshot while playing with the placeholder
     * hidden, it saves the current frame as the last-frame bitmap. It then shows the loading icon,
     * puts the room cover up when nothing is playing, and fades the loading layer in.
     */
    override fun showLiveLoading(isSnapshot: Boolean?) {
        if (context == null) {
            return
        }
        isHideLoading = false
        hideLoadingAnimatorSet?.end()
        if (isSnapshot == true) {
            // A frame is grabbed only while the placeholder is hidden, so a cover already on
            // screen is not replaced by a snapshot.
            if (fetchPlayControl()?.isPlaying() == true && placeImageView?.visibility == View.GONE) {
                //            存储一帧图片
                snapshotCallBack = { bitmap: Bitmap? ->
                    setLastFrameBitmap(bitmap)
                    Logger.debug(logTag, "showLiveLoading 截屏${bitmap != null}")
                }
                fetchPlayControl()?.setFrameCallback(snapshotCallBack)
                playerControl?.snapshot()
            }

        }
        llLiveLoading?.visibility = View.VISIBLE
        ivLiveLoading?.visibility = View.VISIBLE
        context?.let {
            Glide.with(it).load(R.drawable.pet_live_loading_icon)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(ivLiveLoading!!)
        }

        if (fetchPlayControl()?.isPlaying() != true) {
            Glide.with(context).load(fetchCurrentBlockData()?.tvDetail?.cover ?: "").into(placeImageView!!)
            placeImageView?.visible()
        }

        // The previous fade is cancelled first so two alpha animations never drive the same view.
        llLiveLoadingAnimator?.cancel()
        // Alpha runs from 0 to 1 over 1000 ms.
        llLiveLoadingAnimator = ObjectAnimator.ofFloat(llLiveLoading, "alpha", 0f, 1f).setDuration(1000)
        llLiveLoadingAnimator?.start()
        isShowLiveLoading = true
    }

    override fun fetchModuleName(): String {
        return PetLiveTVVideoViewModule::class.java.simpleName
    }

    /**
     * The request from another module behind the latest programmatic button press; the toggle
     * paths call its callback with the result and then clear it.
     */
    private var tempModuleData: PetModuleData? = null


    /**
     * The "click_*" types press the real buttons, so requests from other modules go through the
     * same tracking, preference and server-report code as a user tap. Recorder objects and
     * camera-switch arguments arrive through the data and extraData fields.
     */
    override fun onReceiveNotifyData(petModuleData: PetModuleData) {
        if (petModuleData.dataType == "click_audio") {
            tempModuleData = petModuleData
            ivAudio?.performClick()
        } else if (petModuleData.dataType == "click_song") {
            tempModuleData = petModuleData
            ivSong?.performClick()
        } else if (petModuleData.dataType == "click_change_screen") {
            tempModuleData = petModuleData
            ivChangeScreen?.performClick()
        } else if (petModuleData.dataType == "translate_media_recorder") {
            mediaRecorder = petModuleData.data as PetMediaRecorder?
            Logger.debug("录制对象", "设置的对象录制--${fetchMediaRecord()}")
        } else if (petModuleData.dataType == "changeLiveCamera") {
            changeLiveCamera(
                petModuleData.extraData?.get("fromSource") as Int?,
                petModuleData.extraData?.get("isCLickBtn") as Boolean?
            )
        } else if (petModuleData.dataType == "translate_media_manualrecorder") {
            manualMediaRecorder = petModuleData.data as PetMediaRecorder?
            Logger.debug("录制对象", "设置的手动对象录制--${fetchMediaRecord()}")
        } else if (petModuleData.dataType == "land_feed_click") {
//            横屏状态调用显示隐藏接口
            if (isLandScreen()) {
                var moduleData = PetModuleData().apply {
                    dataType = "hide_land_audio_layout"
                }
                notifyData(moduleData)
            } else {
                showAudioLayout(false)
            }
        } else if (petModuleData.dataType == "change_screen_orientation") {
            // A value of 2 hides the control bar and squares the corners; any other value shows
            // the bar with 15-pixel rounding. Both branches set the two background strips to width
            // -1, which is MATCH_PARENT.
            if (petModuleData.data == 2) {
                audioLayout?.gone()
                PetLiveViewUtils.setViewRound(getView(), 0f)
                mRootView?.findViewById<LinearLayout>(R.id.ll_audio_top_bg)?.apply {
                    layoutParams?.width = -1
                }

                mRootView.findViewById<LinearLayout>(R.id.ll_audio_bottom_bg)?.apply {
                    layoutParams?.width = -1
                }
            } else {
                audioLayout?.visible()
                PetLiveViewUtils.setViewRound(getView(), 15f)
                mRootView?.findViewById<LinearLayout>(R.id.ll_audio_top_bg)?.apply {
                    layoutParams?.width = -1
                }

                mRootView.findViewById<LinearLayout>(R.id.ll_audio_bottom_bg)?.apply {
                    layoutParams?.width = -1
                }
            }
        }

    }


    /**
     * Set to true after a slide-out finishes and back to false after a slide-in.
     */
    private var isTranslateX: Boolean? = false
    /**
     * Starts true because initView makes the bar visible before its delayed hide.
     */
    private var audioLayoutShow: Boolean? = true

    fun isLandScreen(): Boolean {
        return (context?.resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE)
    }

    /*
    * 直播音量动画
    * @param show 是否显示
    * */
    fun showAudioLayout(show: Boolean? = false, animTime: Long = 300) {
        if (context == null) {
            return
        }
        if (isDestroyView || isActivityDestroy()) {
            return
        }
        if (context?.resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return
        }
        var translateFieldName = if (isLandScreen()) "translationX" else "translationY"
        if (show == true) {
            var slideIn = ObjectAnimator.ofFloat(audioLayout, translateFieldName, if (isLandScreen()) 200f else 200f, 0f)
                .setDuration(animTime)
            slideIn.addListener(object : PetAnimatorListener {
                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)
                    audioLayoutShow = true
                    isTranslateX = false

                    // The listener removes itself so a reused animator would not repeat these
                    // state changes.
                    slideIn.removeAllListeners()
                }

            })
            audioLayout?.visible()

            llAudioTopBg?.visible()

            llAudioBottomBg?.visible()
            slideIn.start()
            if (!isLandScreen()) {
                ObjectAnimator
                    .ofFloat(llAudioTopBg, "translationY", -200f, 0f)
                    .setDuration(animTime)
                    .start()
            }

            ObjectAnimator
                .ofFloat(llAudioBottomBg, "translationY", 200f, 0f)
                .setDuration(animTime)
                .start()
        } else {
            var slideOut = ObjectAnimator.ofFloat(audioLayout, translateFieldName, 0f, 200f).setDuration(animTime)
            slideOut.addListener(object : PetAnimatorListener {
                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)
                    audioLayoutShow = false
                    // The bar and top strip become gone only after the slide finishes; the bottom
                    // strip is moved off screen but stays visible.
                    audioLayout?.gone()
                    if (!isLandScreen()) {
                        llAudioTopBg?.gone()
                    }
                    slideOut.removeAllListeners()
                    isTranslateX = true
                }

            })
            slideOut.start()

            //横屏不要这个动画
            if (!isLandScreen()) {
                ObjectAnimator
                    .ofFloat(llAudioTopBg, "translationY", 0f, -200f)
                    .setDuration(animTime)
                    .start()
            }
            ObjectAnimator
                .ofFloat(llAudioBottomBg, "translationY", 0f, 200f)
                .setDuration(animTime)
                .start()
        }
    }


    /**
     * Only a screening-room switch message of type BlockChatMessageItemData is handled beyond the
     * base class. While playing, a new liveStatus of 2 or 3 hides loading and shows the cover.
     * While not playing, status 1 shows loading and starts tvDetail.streamLink. The new status is
     * then stored, with 1 used when the message is null.
     */
    override fun resumeRefreshBlockData(data: Any?, type: PetRoomSubDataType) {
        super.resumeRefreshBlockData(data, type)
        if (type == PetRoomSubDataType.SOCKET_TYPE_SCREENING_ROOM_PRE_SWITCH) {
        } else if (type == PetRoomSubDataType.SOCKET_TYPE_SCREENING_ROOM_SWITCH && data is BlockChatMessageItemData?) {
            val currentStreamLink = fetchPlayControl()?.isPlaying() == true
            if (currentStreamLink) {
                if (data?.liveStatus == 2 || data?.liveStatus == 3) {
                    hideLiveLoading()
                    Glide.with(context).load(fetchCurrentBlockData()?.tvDetail?.cover ?: "").into(placeImageView!!)
                    placeImageView?.visible()

                }
            } else {
                if (data?.liveStatus == 1) {
                    showLiveLoading(false)
                    fetchPlayControl()?.startPlayback((fetchCurrentBlockData()?.tvDetail?.streamLink ?: ""), 1)
                }
            }
            fetchCurrentBlockData()?.tvDetail?.liveStatus = data?.liveStatus ?: 1
        }

    }


    override fun realOnResume() {
        // These flags are set before anything else because handleAudioMute below resumes audio
        // only when isVisibleToUser is true.
        isDestroyView = false
        isVisibleToUser = true
        if (fetchPlayControl()?.isPlaying() != true) {
            // Stored status 1 or 2 starts live playback; any other value, including null, shows
            // the cover image instead.
            if (fetchCurrentBlockData()?.tvDetail?.liveStatus == 1 || fetchCurrentBlockData()?.tvDetail?.liveStatus == 2) {
                showLiveLoading()
                startPlayLive()
            } else {
                hideLiveLoading()
                Glide.with(context).load(fetchCurrentBlockData()?.tvDetail?.cover ?: "").into(placeImageView!!)
                placeImageView?.visible()

            }
        }
        Logger.debug("直播信息", "onResume-${fetchCurrentBlockData()?.catHouseName}-播放视频结果-----${fetchCurrentBlockData()?.streamLink}")
        // Audio and music states are applied again on every resume, so they reflect the latest
        // block data and saved preference before the player resumes.
        handleAudioMute(fetchCurrentBlockData())
        handleBGMMute()
        fetchPlayControl()?.resume()

    }

}
