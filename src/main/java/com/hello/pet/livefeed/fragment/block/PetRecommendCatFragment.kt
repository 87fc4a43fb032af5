/*
 * Shows a recommended cat-house block made of a muted intro video, a fixed map centred near the
 * device location with a bouncing info card on it, and two auto-scrolling text lists.
 * onViewCreated sets up listeners, the map and the view data, then builds the player paused at its
 * start. Playback begins when the info card is placed or the pause icon is tapped. refreshViewData
 * is the shared path: it chooses between a background image and the live map, fills the card and
 * positions it through setInfoWindowVisible. onResume re-enters the block and swaps the video on
 * data changes, while onPause and onDestroyView undo the map, animation and player state.
 */
package com.hello.pet.livefeed.fragment.block

import android.animation.AnimatorSet
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.SurfaceView
import android.view.TextureView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.amap.api.location.AMapLocation
import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.CameraUpdateFactory
import com.amap.api.maps2d.model.CameraPosition
import com.amap.api.maps2d.model.LatLng
import com.amap.api.maps2d.model.MyLocationStyle
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.video.VideoSize
import com.hello.pet.R
import com.hello.pet.livefeed.PetLiveFeedHub
import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.widget.MyMapView
import com.hello.pet.support.ubt.PetBaseUbtInfo
import com.hello.pet.support.ubt.PetRecTraceManager
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.ubt.event.PetExposeEvent
import com.hello.pet.support.utils.DensityUtils
import com.hello.pet.support.utils.LocationPermissionHelper
import com.hello.pet.ui.animation.Animations
import com.hello.pet.ui.widget.PetTextListAutoScrollView
import com.hello.petplayer.IPlayer
import com.hello.petplayer.PlayerConfig
import com.hello.petplayer.impl.ExoMediaPlayer
import com.hello.petplayer.impl.PlaybackStates
import com.hello.petplayer.impl.callback.PetPlayListener
import com.hello.petplayer.livevideo.snapshot.VideoSnapshot
import com.hello.petplayer.playback.PlaybackStats
import com.cytavel.ads.ext.visible
import com.cytavel.magiccube.parser.engine.ColorParser
import com.cytavel.mapbundle.LocationListener
import com.cytavel.mapbundle.LocationManager
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.router.HelloRouter
import com.makeramen.roundedimageview.RoundedImageView

class PetRecommendCatFragment : PetBaseBlockFragment() {
    private val TAG = "PetRecommendCatFragment"
    /**
     * Set true once setInfoWindowVisible has positioned and animated the card. onPause and each
     * finished camera move clear it, so the next refresh positions the card again.
     */
    private var hasShowInfoWindow: Boolean = false
    /**
     * Ended before a new bounce starts and in onDestroyView, so at most one animation drives the
     * card.
     */
    private var infoWindowAnimatorSet: AnimatorSet? = null
    private var videoPlayer: IPlayer? = null
    private var playView: PlayerView? = null
    /**
     * Last frame grabbed from a TextureView. It is kept between taps, so a tap while the video is
     * not playing shows the previous frame again, or nothing if none was grabbed yet.
     */
    private var tempBitmap: Bitmap? = null
    /**
     * True when the last refresh took the map branch. It starts true, so the first refresh starts
     * no location request. A request is made only when a refresh switches from the image branch
     * back to the map branch.
     */
    private var lastCanLocation = true
    /**
     * Playback stats object handed to the player config; initVideoPlayer recreates it if it is
     * null.
     */
    private var petVideoUbt: PlaybackStats.PetVideoUbtInfo? = PlaybackStats.PetVideoUbtInfo()


    companion object {
        // Builds the fragment with an empty argument bundle and passes the block data in through
        // mData instead of the bundle.
        fun create(data: MutableMap<String, Any>): PetRecommendCatFragment {
            val fragment = PetRecommendCatFragment()
            fragment.arguments = Bundle()
            fragment.mData = data
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * A null list leaves the view at its layout visibility. A non-null list shows the view,
     * configures it and restarts the scroll. refreshViewData calls this on every refresh, so each
     * refresh restarts the list.
     */
    private fun showCatManApplyRecordsView(recommendList: ArrayList<String>?) {
        if (recommendList != null) {
            requireView().findViewById<PetTextListAutoScrollView>(R.id.pet_catman_apply_records)?.visible()
            requireView().findViewById<PetTextListAutoScrollView>(R.id.pet_catman_apply_records)
                ?.initView(3, R.drawable.pet_block_text_bg_white, Color.BLACK, DensityUtils.dpToPx(10), DensityUtils.dpToPx(8), true)
            requireView().findViewById<PetTextListAutoScrollView>(R.id.pet_catman_apply_records)
                ?.start(recommendList)
        }
    }

    override fun getContentViewId(): Int  = R.layout.pet_recommend_cat_fragment_layout

    override fun initView(rootView: View, savedInstanceState: Bundle?) {

    }

    override fun refreshData(roomData: BlockRoomData?) {
    }

    /**
     * The map must get onCreate with the saved state before initMapView uses it. videoPlayer is
     * still null during this first refreshViewData, so setInfoWindowVisible cannot start playback
     * here. Playback waits for a later refresh or a tap.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        playView = mRootView?.findViewById(R.id.house_video)
        requireView().findViewById<MyMapView>(R.id.apply_map_view)?.onCreate(savedInstanceState)
        initListener()
        initMapView()
        refreshViewData()
        initVideoPlayer()
    }

    /**
     * Fills the stats object from the current block and builds a muted, auto-reconnecting, caching
     * player with 1 s stall and 15 s buffer and connect limits. It binds the player to the
     * PlayerView, loads the source and hides all controls. It ends prepared, at position 0, paused
     * and muted, so the first frame can load without playing.
     */
    private fun initVideoPlayer() {
        if (petVideoUbt == null) {
            petVideoUbt = PlaybackStats.PetVideoUbtInfo()
        }
        petVideoUbt?.catHouseId = fetchCurrentBlockData()?.catHouseId
        petVideoUbt?.catHouseName = fetchCurrentBlockData()?.catHouseName
        petVideoUbt?.sourceType = 6
        val config = PlayerConfig().apply {
            autoReconnect = true
            cacheEnabled = true
            muted = true
            videoInfo = petVideoUbt
            stallThresholdMs = 1000
            bufferTimeoutMs = 15000
            connectTimeoutMs = 15000
        }
        videoPlayer = ExoMediaPlayer(requireContext(), config)
        playView?.player = videoPlayer?.player
        // Falls back to a fixed default video when the block has no introduce URL.
        videoPlayer?.setDataSource(
            fetchCurrentBlockData()?.recommendCatHouseDetail?.introduceInfo?.introduceVideoUrl
                ?: "https://cdn.example/Caches/sub_living_video.mp4"
        )
        // Repeat is off so the ended state is reached and handled in the listener below.
        videoPlayer?.player?.repeatMode = Player.REPEAT_MODE_OFF
        videoPlayer?.addPlayListener(object : PetPlayListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                super.onPlayerStateChanged(playWhenReady, playbackState)
                // The video view is shown, and the pause icon and default cover are hidden, only
                // when the player is ready and meant to play. A prepared but paused player keeps
                // the cover visible.
                if (playWhenReady && playbackState == PlaybackStates.stateReady()) {
                    EasyBikeLog.debug("mock视频", "--1-视频流准备完成播放")
                    requireView().findViewById<PlayerView>(R.id.house_video)?.visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.iv_video_pause)?.visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.iv_video_default_cover)?.visibility = View.GONE
                }
                if (playbackState == PlaybackStates.stateBuffering()) {
                    EasyBikeLog.debug(TAG, "正在缓存视频----1--playWhenReady:-${playWhenReady}")
                }
                // At the end the player shows the pause icon, seeks back to position 1, clears
                // play-when-ready, prepares again, mutes and pauses. This leaves it near the
                // start, ready for the pause-icon tap to start it again.
                if (playbackState == PlaybackStates.stateEnded()) {
                    EasyBikeLog.debug(TAG, "视频播放完成----1--playWhenReady:-${playWhenReady}")
                    requireView().findViewById<ImageView>(R.id.iv_video_pause)?.visibility = View.VISIBLE
                    videoPlayer?.seekTo(1)
                    videoPlayer?.setPlayWhenReady(false)
                    videoPlayer?.prepare()
                    videoPlayer?.setVolume(0f)
                    videoPlayer?.pause()
                }
            }

            // Errors are only logged; any recovery comes from autoReconnect in the config.
            override fun onPlayerError(error: PlaybackException) {
                super.onPlayerError(error)
                EasyBikeLog.debug("mock视频", "--1-video 错误" + "--" + error.message + "---" + error.errorCodeName)
            }

            override fun onVideoSizeChanged(videoSize: VideoSize) {
                super.onVideoSizeChanged(videoSize)
                EasyBikeLog.debug("分享视频", "视频的宽高---" + videoSize.width + "---" + videoSize.height)
            }
        })
        // Zoom mode fills the view and crops the video. The built-in controller and its buttons
        // are turned off, so the pause icon and the cover images are the only playback controls.
        playView?.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
        playView?.controllerAutoShow = false
        playView?.hideController()
        playView?.useController = false
        playView?.setControllerHideOnTouch(true)
        playView?.controllerAutoShow = false
        playView?.setShowRewindButton(false)
        playView?.setShowFastForwardButton(false)
        playView?.setShowNextButton(false)
        playView?.setShowPreviousButton(false)
        playView?.setShowMultiWindowTimeBar(false)
        // Keeping content on reset and using a transparent shutter leaves the last frame on screen
        // instead of a black box.
        playView?.setKeepContentOnPlayerReset(true)
        playView?.setShutterBackgroundColor(Color.TRANSPARENT)
        // setVideoCover runs before pause because the TextureView branch grabs a frame only while
        // the video is playing. Pausing first would reuse the old frame.
        playView?.setOnClickListener {
            requireView().findViewById<ImageView>(R.id.iv_video_pause)?.visibility = View.VISIBLE
            setVideoCover()
            videoPlayer?.pause()
            videoPlayer?.setVolume(0f)
        }
        // Buffers the first frame without playing. Playback starts from setInfoWindowVisible, the
        // pause-icon tap or a data change in onResume.
        videoPlayer?.prepare()
        videoPlayer?.seekTo(0)
        videoPlayer?.pause()
        videoPlayer?.setVolume(0f)
    }

    /**
     * Puts a still of the current frame into the cover image so the paused view keeps a picture.
     * It does nothing below Android N or if the PlayerView is missing. For a SurfaceView the
     * capture is asynchronous and the cover is set in the callback. For a TextureView the frame is
     * grabbed synchronously.
     */
    private fun setVideoCover() {
        // This local shadows the field, so below, this.videoPlayer refers to the IPlayer and
        // videoPlayer to the PlayerView.
        val videoPlayer = requireView().findViewById<PlayerView>(R.id.house_video)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return
        }
        if (videoPlayer == null) return
        val surfaceView = videoPlayer.videoSurfaceView
        when (surfaceView) {
            is SurfaceView -> {
                VideoSnapshot.captureSurface(
                    surfaceView,
                    videoPlayer.height,
                    videoPlayer.width
                ) {
                    requireView().findViewById<ImageView>(R.id.iv_video_cover)?.visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.iv_video_cover)?.setImageBitmap(it)
                }
            }

            is TextureView -> {
                if (this.videoPlayer?.isPlaying() == true) {
                    tempBitmap = surfaceView.getBitmap()
                }
                EasyBikeLog.debug("获取的截图", "${tempBitmap != null}j截图是否为空")
                requireView().findViewById<ImageView>(R.id.iv_video_cover)?.visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.iv_video_cover)?.setImageBitmap(tempBitmap)
            }
        }

    }


    /**
     * Centres the camera at zoom 12 on the device location shifted north and east by
     * density-scaled amounts. For example, density 3 adds 0.0654 to latitude and 0.0006 to
     * longitude. Scroll, zoom gestures and zoom buttons are off, so the map stays fixed. After a
     * camera move, if the block has card info and is the current position, the flag is cleared and
     * the view refreshed, which places the card again for the new projection.
     */
    private fun initMapView() {
        val scale = Resources.getSystem().displayMetrics.density
        val latLng = LocationManager.getInstance().getCurrentLatLng()
        val update =
            CameraUpdateFactory.newLatLngZoom(
                LatLng(
                    latLng.latitude + (0.0218 * scale),
                    latLng.longitude + (0.0002 * scale)
                ),
                12F
            )
        requireView().findViewById<MyMapView>(R.id.apply_map_view)?.let {
            it.map?.apply {
                uiSettings.isZoomControlsEnabled = false
                uiSettings.isScrollGesturesEnabled = false
                uiSettings.isZoomGesturesEnabled = false
                setMyLocationStyle(MyLocationStyle())
                moveCamera(update)
                setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
                    override fun onCameraChangeFinish(position: CameraPosition?) {
                        if (fetchCurrentBlockData()?.blockData?.authorizedCardInfo != null && isCurrentBlockPosition()) {
                            hasShowInfoWindow = false
                            refreshViewData()
                        }
                    }
                    override fun onCameraChange(position: CameraPosition?) {
                    }
                })

            }
        }
    }

    /**
     * Places the card so its bottom edge sits on the device location's screen point. For example,
     * a point at y 400 and a card 120 high give a top margin of 280. If the card is not laid out
     * yet (height 0), it returns without setting the flag, so a later call tries again.
     * Reassigning the same layoutParams makes the new margin take effect. The card is set
     * invisible before the 500 ms bounce, and a muted video is started if it is not already
     * playing.
     */
    private fun setInfoWindowVisible() {
        // Skips only when the card was already placed and is visible. Because the flag is set
        // while the card is still invisible, calls made before the bounce shows it run the
        // placement again.
        if (hasShowInfoWindow && requireView().findViewById<View>(R.id.in_info_window)?.visibility == View.VISIBLE) {
            return
        }
        val latLng = LocationManager.getInstance().getCurrentLatLng()
        val point = requireView().findViewById<MyMapView>(R.id.apply_map_view)?.map?.projection?.toScreenLocation(
            LatLng(latLng.latitude, latLng.longitude)
            )
        val infoWindowHeight = requireView().findViewById<View>(R.id.in_info_window)?.height ?: 0
        if (infoWindowHeight == 0) {
            return
        }
        (requireView().findViewById<View>(R.id.in_info_window)?.layoutParams as ConstraintLayout.LayoutParams?)?.topMargin =
            (point?.y ?: 0) - infoWindowHeight
        requireView().findViewById<View>(R.id.in_info_window)?.layoutParams =
            requireView().findViewById<View>(R.id.in_info_window)?.layoutParams
        infoWindowAnimatorSet?.end()
        requireView().findViewById<View>(R.id.in_info_window)?.visibility = View.INVISIBLE
        hasShowInfoWindow = true
        infoWindowAnimatorSet = Animations.createBounce(
            requireView().findViewById<View>(R.id.in_info_window),
            500
        )
        if (videoPlayer?.isPlaying() != true) {
            videoPlayer?.start()
            videoPlayer?.setVolume(0f)
        }
    }

    private fun setShadowColor() {
        // outlineAmbientShadowColor and outlineSpotShadowColor exist from API 28, so older devices
        // keep the default shadow.
        if (Build.VERSION.SDK_INT >= 28) {
            requireView().findViewById<TextView>(R.id.tv_cat_house_desc)?.outlineAmbientShadowColor =
                ColorParser.parseColor("#FFC933")
            requireView().findViewById<TextView>(R.id.tv_city_cat_house_desc)?.outlineAmbientShadowColor =
                ColorParser.parseColor("#FFC933")
            requireView().findViewById<TextView>(R.id.tv_city_cat_house_desc)?.outlineSpotShadowColor =
                ColorParser.parseColor("#FFC933")
            requireView().findViewById<TextView>(R.id.tv_cat_house_desc)?.outlineSpotShadowColor =
                ColorParser.parseColor("#FFC933")
        }
    }

    private fun initListener() {
        setShadowColor()
        // Resumes muted playback and hides both the pause icon and the frozen cover.
        requireView().findViewById<ImageView>(R.id.iv_video_pause)?.setOnClickListener {
            videoPlayer?.start()
            videoPlayer?.setVolume(0f)
            requireView().findViewById<ImageView>(R.id.iv_video_pause)?.visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.iv_video_cover)?.visibility = View.GONE
        }
        //跳转二级状态
        requireView().findViewById<TextView>(R.id.tv_cat_house_desc)?.setOnClickListener {
            // Records the card click with the house id and the same-city flag. tabType is "2" when
            // currentTabPosition is 0 and "1" for any other tab.
            PetUbt.trackClickHash(
                PetClickEvent("miaowa_app_homepage_subscribecard_cli", "miaowa_homepage"),
                hashMapOf(
                    "cat_house_id" to (fetchCurrentBlockData()?.localBlockId ?: ""),
                    "tabType" to if (currentTabPosition == 0) "2" else "1",
                    "sameCityFlag" to (fetchCurrentBlockData()?.blockData?.sameCityFlag ?: "")
                ),
                PetBaseUbtInfo().apply {
                    adSource = this@PetRecommendCatFragment.mAdSource
                }
            )
            EasyBikeLog.debug("推荐猫屋", "跳转地址--" + fetchCurrentBlockData()?.localBlockId)
            // Result 1 opens the second-level page at once with the house id and ad source. It
            // also schedules, 500 ms later, removal of this block from refresh by id and template
            // key, behind a context check. Result 103 shows a message, and any other result does
            // nothing.
            blockDataService?.checkLogin(fetchCurrentBlockData()?.localBlockId ?: ""){
                when(it){
                    1->{
                        requireView().findViewById<TextView>(R.id.tv_cat_house_desc)?.postDelayed({
                            with(fetchCurrentBlockData()) {
                                if (context != null) {
                                    PetLiveFeedHub.removeRefreshBlock(
                                        this?.localBlockId ?: "",
                                        this?.templateKey ?: ""
                                    )
                                }
                            }
                        }, 500)
                        HelloRouter.buildPathRequest(context, "/pet/secondflow")
                            .putExtra("cathouseId", fetchCurrentBlockData()?.localBlockId)
                            .putExtra(PetRecTraceManager.KEY_AD_SOURCE, mAdSource).start()
                    }
                    103->{
                        showMessage("登录信息已失效，请重新登录")
                    }

                }
            }
        }


    }

    /**
     * Returns early with no context. Without a background image, or without location readiness,
     * the map stays visible and the image is hidden. Otherwise the image loads over the map. For
     * example, if an image was shown last time and the image is now empty, a location request
     * starts, and its success calls initMapView again to centre the map.
     */
    private fun refreshViewData() {
        val mContext: Context = context ?: return
        val mapPicture = fetchCurrentBlockData()?.blockData?.backgroundImageUrl

        if (TextUtils.isEmpty(mapPicture) || !LocationPermissionHelper.isLocationReady(mContext)) {
            if (!lastCanLocation) {
                LocationManager.getInstance().startLocation(mContext, object : LocationListener {
                    override fun onLocationSuccess(location: AMapLocation?) {
                        initMapView()
                    }
                    override fun onLocationFail(errorCode: Int, msg: String?) {
                    }
                })
            }
            lastCanLocation = true
            requireView().findViewById<RoundedImageView>(R.id.iv_map_picture)?.visibility = View.GONE
        } else {
            Glide.with(mContext).load(mapPicture).dontAnimate()
                .centerCrop().into(requireView().findViewById<RoundedImageView>(R.id.iv_map_picture))
            requireView().findViewById<RoundedImageView>(R.id.iv_map_picture)?.visibility = View.VISIBLE
            lastCanLocation = false
        }
        // Without card info the card text is left as it was and setInfoWindowVisible is not
        // called. Community and suffix are shown only when non-empty. The button text falls back
        // to a fixed prompt.
        fetchCurrentBlockData()?.blockData?.authorizedCardInfo?.let {
            requireView().findViewById<View>(R.id.in_info_window)
                ?.findViewById<TextView>(R.id.tv_title_layout)?.text = it.title ?: ""
            if (!TextUtils.isEmpty(it.community)) {
                requireView().findViewById<View>(R.id.in_info_window)
                    ?.findViewById<TextView>(R.id.tv_area_name)?.text = it.community ?: ""
                requireView().findViewById<View>(R.id.in_info_window)
                    ?.findViewById<TextView>(R.id.tv_area_name)?.visibility = View.VISIBLE
            } else {
                requireView().findViewById<View>(R.id.in_info_window)
                    ?.findViewById<TextView>(R.id.tv_area_name)?.visibility = View.GONE
            }
            if (!TextUtils.isEmpty(it.communitySuffix)) {
                requireView().findViewById<View>(R.id.in_info_window)
                    ?.findViewById<TextView>(R.id.tv_community_suffix)?.text = it.communitySuffix ?: ""
                requireView().findViewById<View>(R.id.in_info_window)
                    ?.findViewById<TextView>(R.id.tv_community_suffix)?.visibility = View.VISIBLE
            } else {
                requireView().findViewById<View>(R.id.in_info_window)
                    ?.findViewById<TextView>(R.id.tv_community_suffix)?.visibility = View.GONE
            }
            requireView().findViewById<View>(R.id.in_info_window)
                ?.findViewById<TextView>(R.id.tv_cat_house_desc)?.text = it.buttonText
                ?: "点此立即订阅猫屋吧！"
            setInfoWindowVisible()
        }
        // Both lists are refreshed from the same detail object. A missing list leaves its view
        // untouched.
        fetchCurrentBlockData()?.recommendCatHouseDetail?.apply {
            showCatManApplyRecordsView(this.backCardMarqueeList)
            showCatManApplyRecordsViewVideo(this.introduceInfo?.revolvingDoorList)
        }
    }

    override fun onResume() {
        super.onResume()
        // Fragments that are not at the current block position skip the map resume, block entry
        // and refresh.
        if (!isCurrentBlockPosition()) return
        // Clears the map's overlays before resuming it.
        requireView().findViewById<MyMapView>(R.id.apply_map_view)?.map?.clear()
        requireView().findViewById<MyMapView>(R.id.apply_map_view)?.onResume()

        blockDataService?.let {
            // On a DATA_CHANGE carrying BlockRoomData, reloads the video from the current block
            // and plays it muted. When playback reaches ready, the listener in initVideoPlayer
            // hides the cover. Changes without recommend detail are ignored, and the callback
            // reads fetchCurrentBlockData() rather than the data it receives.
            it.enterBlock(fetchCurrentBlockData()) { type: PetRoomSubDataType, data: Any? ->
                if (data is BlockRoomData && type == PetRoomSubDataType.DATA_CHANGE) {
                    if (fetchCurrentBlockData()?.recommendCatHouseDetail == null) return@enterBlock
                    videoPlayer?.run {
                        setDataSource(
                            fetchCurrentBlockData()?.recommendCatHouseDetail?.introduceInfo?.introduceVideoUrl
                                ?: "https://cdn.example/Caches/sub_living_video.mp4"
                        )
                    }
                    videoPlayer?.setPlayWhenReady(true)
                    videoPlayer?.prepare()
                    videoPlayer?.setVolume(0f)
                }
            }
        }
        // Runs even when blockDataService is null, so the views are filled on every resume at the
        // current position.
        refreshViewData()
    }


    override fun onSaveInstanceState(outState: Bundle) {
    }

    override fun enterPageUbt() {
        super.enterPageUbt()
        // The exposure event carries the same three parameters as the card click, with tabType
        // worked out the same way.
        PetUbt.trackExposeHash(
            PetExposeEvent(
                "miaowa_homepage",
                "miaowa_app_homepage_subscribecard_show"
            ),
            hashMapOf(
                "cat_house_id" to (fetchCurrentBlockData()?.localBlockId ?: ""),
                "tabType" to if (currentTabPosition == 0) "2" else "1",
                "sameCityFlag" to (fetchCurrentBlockData()?.blockData?.sameCityFlag ?: "")
            ),
            PetBaseUbtInfo().apply {
                adSource = this@PetRecommendCatFragment.mAdSource
            }
        )
    }

    override fun levelPageUbt() {
        super.levelPageUbt()
    }

    override fun onPause() {
        super.onPause()
        requireView().findViewById<MyMapView>(R.id.apply_map_view)?.onPause()
        // Hiding the card and clearing the flag makes the next refreshViewData position it again
        // and bounce it.
        requireView().findViewById<View>(R.id.in_info_window)?.visibility = View.INVISIBLE
        hasShowInfoWindow = false
        videoPlayer?.pause()
        // Shows the pause icon so the user can restart after coming back.
        requireView().findViewById<ImageView>(R.id.iv_video_pause)?.visibility = View.VISIBLE
    }

    override fun onLowMemory() {
        super.onLowMemory()
        // Forwards low-memory to the map view, which needs its lifecycle calls forwarded.
        requireView().findViewById<MyMapView>(R.id.apply_map_view)?.onLowMemory()
    }

    /**
     * Same as showCatManApplyRecordsView but for the video's list, with two rows, a green tag
     * background, dark grey text, smaller spacing and the last flag false. A null list leaves it
     * unchanged.
     */
    private fun showCatManApplyRecordsViewVideo(recommendList: ArrayList<String>?) {
        if (recommendList != null) {
            requireView().findViewById<PetTextListAutoScrollView>(R.id.pet_catman_apply_records_video)?.visible()
            requireView().findViewById<PetTextListAutoScrollView>(R.id.pet_catman_apply_records_video)
                ?.initView(2, R.drawable.pet_block_text_tag_scroll_bg_green, ColorParser.parseColor("#333333"), DensityUtils.dpToPx(10), DensityUtils.dpToPx(4), false)
            requireView().findViewById<PetTextListAutoScrollView>(R.id.pet_catman_apply_records_video)
                ?.start(recommendList)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops both scroll lists, tears down the map through onMyDestroy, ends any running
        // bounce, and stops and releases the player.
        requireView().findViewById<PetTextListAutoScrollView>(R.id.pet_catman_apply_records)?.stop()
        requireView().findViewById<MyMapView>(R.id.apply_map_view)?.onMyDestroy()
        infoWindowAnimatorSet?.end()
        videoPlayer?.stop()
        videoPlayer?.release()
        requireView().findViewById<PetTextListAutoScrollView>(R.id.pet_catman_apply_records_video)?.stop()
    }
}
