/*
 * Shows a map that cannot be panned or zoomed, centred near the device's current location, with a
 * floating card whose text and placement depend on the block data's authorizedState. When it is
 * "1", the card is placed over the location's projected screen point. When it is "0", the city
 * card is filled, its icon and background picture are loaded, and fixed dp offsets are used.
 * onViewCreated wires the click listeners, moves the map camera and fills the views; onResume
 * enters the block through blockDataService and refills them, and that service's DATA_CHANGE
 * callback starts the scrolling list of apply records. hasShowInfoWindow makes each card routine
 * position and bounce only once until onPause or a finished camera move clears it, and
 * infoWindowAnimatorSet keeps the current bounce so it can be ended before a new one or when the
 * view is destroyed. Map lifecycle calls are passed on to MyMapView from the matching fragment
 * callbacks.
 */
package com.hello.pet.livefeed.fragment.block

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.fastjson.JSON
import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.CameraUpdate
import com.amap.api.maps2d.CameraUpdateFactory
import com.amap.api.maps2d.model.CameraPosition
import com.amap.api.maps2d.model.MyLocationStyle
import com.bumptech.glide.Glide
import com.hello.pet.R
import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.dialog.ApplyCatHeroVideoDialog
import com.hello.pet.livefeed.widget.MyMapView
import com.hello.pet.support.ubt.PetBaseUbtInfo
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.ubt.event.PetExposeEvent
import com.hello.pet.support.utils.DensityUtils
import com.hello.pet.ui.animation.Animations
import com.hello.pet.ui.widget.PetTextListAutoScrollView
import com.cytavel.ads.ext.visible
import com.cytavel.ads.utils.DpUtils
import com.cytavel.magiccube.parser.engine.ColorParser
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.makeramen.roundedimageview.RoundedImageView

/**
 * 猫屋申请的block
 */
class PetApplyCatHeroFragment : PetBaseBlockFragment() {
    companion object {
        /**
         * Creates the fragment with an empty arguments Bundle and sets mData directly on the
         * instance rather than storing it in the arguments.
         */
        fun newInstance(mData: Map<String, Any>): PetApplyCatHeroFragment {
            val args = Bundle()
            val fragment = PetApplyCatHeroFragment()
            fragment.arguments = args
            fragment.mData = mData
            return fragment
        }
    }
    /**
     * Bounce animation of whichever card was shown last; it is ended before a new bounce replaces
     * it and in onDestroyView.
     */
    private var infoWindowAnimatorSet: AnimatorSet? = null
    /**
     * Dialog from the most recent tap on a description text. A new dialog is built on each tap,
     * and only the latest one is paused, stopped or dismissed by the lifecycle methods.
     */
    private var petApplyCatHeroVideoDialog: ApplyCatHeroVideoDialog? = null
    /**
     * Set only once a card's bounce has been created while isShowToUser is true, and both card
     * routines return early while it is set. It is cleared in onPause and, in the authorized
     * state, after each finished camera move.
     */
    private var hasShowInfoWindow: Boolean = false
    override fun getContentViewId(): Int {
        return R.layout.pet_apply_cat_hero_fragment_layout
    }

    override fun refreshData(blockRoomData: BlockRoomData?) {

    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Does nothing when msg is null. Otherwise it shows the auto-scroll view, configures it, and
     * starts scrolling the given lines. It is called only from the DATA_CHANGE callback in
     * onResume.
     */
    private fun showCatManApplyRecordsView(msg: ArrayList<String>?) {
        msg?.let {
            view!!.findViewById<PetTextListAutoScrollView>(R.id.pet_catman_apply_records)?.visible()
            view!!.findViewById<PetTextListAutoScrollView>(R.id.pet_catman_apply_records)?.initView(3, R.drawable.pet_block_text_bg_white, Color.BLACK, DensityUtils.dp2px(10), DensityUtils.dp2px(8), true)
            view!!.findViewById<PetTextListAutoScrollView>(R.id.pet_catman_apply_records)?.start(it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The map view must receive onCreate before initMapView reads its map object.
        this.view!!.findViewById<MyMapView>(R.id.apply_map_view)?.onCreate(savedInstanceState)
        initListener()
        // The camera has to be moved before refreshViewData, because the authorized card is placed
        // using the map projection.
        initMapView()
        refreshViewData()
    }

    /**
     * 指定地图中央位置
     */
    private fun initMapView() {
        //获取屏幕密度
        val density: Float = Resources.getSystem().displayMetrics.density
        //获取当前位置userLocation
        val newLatLng = (com.cytavel.mapbundle.LocationManager.getInstance().getCurrentLatLng())
        //将地图中心设置在当前位置，并按屏幕密度做偏移
        val cameraUpdate: CameraUpdate =
            CameraUpdateFactory.newLatLngZoom(com.amap.api.maps2d.model.LatLng(newLatLng.latitude + 0.0006 * density, newLatLng.longitude + 0.0002 * density), 17f)

        // The centre is offset from the current location in proportion to screen density. For
        // density 3.0, the latitude gains 0.0018 and the longitude gains 0.0006, at zoom 17.
        val mapView = view!!.findViewById<MyMapView>(R.id.apply_map_view)
        // If the map is null, nothing is configured and no camera listener is attached. With
        // gestures and zoom controls disabled, the camera moves only through code.
        mapView?.map?.apply {
            uiSettings?.isZoomControlsEnabled = false
            uiSettings?.isScrollGesturesEnabled = false
            uiSettings?.isZoomGesturesEnabled = false
            setMyLocationStyle(MyLocationStyle())
            moveCamera(cameraUpdate)
            setOnCameraChangeListener(object : AMap.OnCameraChangeListener{
                override fun onCameraChange(newCamera: CameraPosition?) {

                }

                // A camera move changes where the location projects on screen, so in the
                // authorized state the flag is cleared and the card is placed again.
                override fun onCameraChangeFinish(finalCamera: CameraPosition?) {
                    if (fetchCurrentBlockData()?.blockData?.authorizedState == "1") {//授权
                        hasShowInfoWindow = false
                        setInfoWindowVisible()
                    }
                }
            })
        }
    }

    /**
     * Places the card so its bottom edge sits on the location's projected y, so topMargin = y −
     * card height. For example, y 800 and height 200 give 600. Before layout the heights read 0,
     * and a null projection counts as y 0.
     */
    private fun setInfoWindowVisible() {
        if (hasShowInfoWindow) {
            return
        }
        val newLatLng = (com.cytavel.mapbundle.LocationManager.getInstance().getCurrentLatLng())
        val point = view!!.findViewById<MyMapView>(R.id.apply_map_view)?.map?.projection?.toScreenLocation(com.amap.api.maps2d.model.LatLng(newLatLng.latitude, newLatLng.longitude))
        //获取window view 的高度
        val viewHeight = view!!.findViewById<View>(R.id.in_info_window)?.height ?: 0

        val layoutParams = view!!.findViewById<View>(R.id.in_info_window)?.layoutParams as ConstraintLayout.LayoutParams?
        layoutParams?.topMargin = (point?.y ?: 0) - viewHeight
        view!!.findViewById<View>(R.id.in_info_window)?.layoutParams = layoutParams
        // 显示圆圈动画
        showCircleLottie(point?.y)
        //位置
        val imageParams = view!!.findViewById<ImageView>(R.id.iv_current_position)?.layoutParams as ConstraintLayout.LayoutParams?
        imageParams?.topMargin = (point?.y ?: 0) - (view!!.findViewById<ImageView>(R.id.iv_current_position)?.height ?: 0)
        view!!.findViewById<ImageView>(R.id.iv_current_position)?.layoutParams = imageParams


        // The card is made invisible here and the bounce is created only when isShowToUser is
        // true. Otherwise the flag stays false, so a later call tries again.
        view!!.findViewById<View>(R.id.in_info_window)?.visibility = View.INVISIBLE
        // Ends any running bounce before it is replaced, so two animators never drive the card at
        // once.
        infoWindowAnimatorSet?.end()
        if (isShowToUser) {
            infoWindowAnimatorSet = Animations.createBounce(view!!.findViewById<View>(R.id.in_info_window), 500)
            hasShowInfoWindow = true
        }


        EasyBikeLog.debug("转换的屏幕", "${JSON.toJSON(point)}---view height:${viewHeight}--top margin :${layoutParams?.topMargin}")
    }

    /**
     * Centres the circle 10 px above y, so topMargin = y − height/2 − 10. For example, y 800 and
     * height 120 give 730. A null y counts as 0. The circle is then laid out again, shown, and
     * played with RESTART repeat mode.
     */
    private fun showCircleLottie(y: Int?) {
        val layoutParams = view!!.findViewById<LottieAnimationView>(R.id.lav_circle)?.layoutParams as ConstraintLayout.LayoutParams?
        val viewHeight = view!!.findViewById<LottieAnimationView>(R.id.lav_circle)?.height ?: 0
        layoutParams?.topMargin = (y ?: 0) - viewHeight / 2 - 10

        EasyBikeLog.debug("转换的屏幕", "${(y ?: 0) - viewHeight / 2 - 10}----$y")
        view!!.findViewById<LottieAnimationView>(R.id.lav_circle)?.apply {
            this.layoutParams = layoutParams
            this.requestLayout()
            visibility = View.VISIBLE
            repeatMode = ValueAnimator.RESTART
            playAnimation()
        }
    }

    /**
     * The unauthorized card does not use the map projection. Its card, circle and marker get fixed
     * top margins of 127, 162 and 274 dp, and viewHeight is read only for the log line.
     */
    private fun setCityInfoWindowVisible() {
        if (hasShowInfoWindow) {
            return
        }
        val viewHeight = view!!.findViewById<View>(R.id.in_city_window)?.height

        val layoutParams = view!!.findViewById<View>(R.id.in_city_window)?.layoutParams as ConstraintLayout.LayoutParams?
        layoutParams?.topMargin = DpUtils.dip2px(127f)
        view!!.findViewById<View>(R.id.in_city_window)?.layoutParams = layoutParams

        //显示圈
        val circleParams = view!!.findViewById<LottieAnimationView>(R.id.lav_circle)?.layoutParams as ConstraintLayout.LayoutParams?
        circleParams?.topMargin = DpUtils.dip2px(162f)
        view!!.findViewById<LottieAnimationView>(R.id.lav_circle)?.apply {
            this.layoutParams = circleParams
            this.requestLayout()
            visibility = View.VISIBLE
            repeatMode = ValueAnimator.RESTART
            playAnimation()
        }

        //位置
        val imageParams = view!!.findViewById<ImageView>(R.id.iv_current_position)?.layoutParams as ConstraintLayout.LayoutParams?
        imageParams?.topMargin = DpUtils.dip2px(274f)
        view!!.findViewById<ImageView>(R.id.iv_current_position)?.layoutParams = imageParams

        view!!.findViewById<View>(R.id.in_city_window)?.visibility = View.INVISIBLE
        // The previous bounce is ended only inside this branch, just before a new one replaces it.
        if (isShowToUser) {
            infoWindowAnimatorSet?.end()
            infoWindowAnimatorSet = Animations.createBounce(view!!.findViewById<View>(R.id.in_city_window), 500)
            hasShowInfoWindow = true
        }


        EasyBikeLog.debug("转换的屏幕", "-view height:${viewHeight}--top margin :${layoutParams?.topMargin}")
    }

    /**
     * android P 以上添加阴影颜色
     */
    private fun setShadowColor() {
        // Outline shadow colour setters exist only from API 28. Both description texts get the
        // same colour for their ambient and spot shadows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            view!!.findViewById<TextView>(R.id.tv_cat_house_desc)?.outlineAmbientShadowColor = ColorParser.parseColor("#FFC933")
            view!!.findViewById<TextView>(R.id.tv_city_cat_house_desc)?.outlineAmbientShadowColor = ColorParser.parseColor("#FFC933")

            view!!.findViewById<TextView>(R.id.tv_city_cat_house_desc)?.outlineSpotShadowColor = ColorParser.parseColor("#FFC933")
            view!!.findViewById<TextView>(R.id.tv_cat_house_desc)?.outlineSpotShadowColor = ColorParser.parseColor("#FFC933")
        }
    }

    /**
     * 初始化监听事件
     */
    private fun initListener() {
        // Both description texts behave the same way: they send the click event and then open the
        // video dialog.
        setShadowColor()
        view!!.findViewById<TextView>(R.id.tv_cat_house_desc)?.setOnClickListener {
            clickVideoIntroduce()
            showVideoDialog()
        }
        view!!.findViewById<TextView>(R.id.tv_city_cat_house_desc)?.setOnClickListener {
            clickVideoIntroduce()
            showVideoDialog()
        }
    }

    private fun clickVideoIntroduce() {
        // Sends the click event with an empty parameter map and the current mAdSource.
        PetUbt.trackClickHash(PetClickEvent("miaowa_app_homepage_applycathouse_adv_intro_cli", "miaowa_homepage"), hashMapOf(),
            PetBaseUbtInfo().apply {
                adSource = mAdSource
            })
    }

    /**
     * 显示dialog
     */
    private fun showVideoDialog() {
        // Returns while the fragment has no context, so requireContext below is reached only when
        // it is attached.
        if (context == null) {
            return
        }
        // applyCatHeroDetail may be null here. The earlier dialog reference is overwritten without
        // being dismissed.
        petApplyCatHeroVideoDialog = ApplyCatHeroVideoDialog(requireContext(), fetchCurrentBlockData()?.applyCatHeroDetail).apply {
            adSource = mAdSource
        }
        petApplyCatHeroVideoDialog?.show()
    }

    /**
     * 刷新当前的view数据
     */
    private fun refreshViewData() {
        // Only "1" and "0" are handled. Any other value, missing block data or missing card info
        // leaves both cards as they are, and the Chinese fallback texts are used when fields are
        // null.
        val authorizedState = fetchCurrentBlockData()?.blockData?.authorizedState
        //授权
        if (authorizedState == "1") {
            fetchCurrentBlockData()?.blockData?.authorizedCardInfo?.apply {
                view!!.findViewById<View>(R.id.in_info_window)?.findViewById<TextView>(R.id.tv_title_layout)?.text = this.title ?: ""
                view!!.findViewById<View>(R.id.in_info_window)?.findViewById<TextView>(R.id.tv_area_name)?.text = this.community ?: ""
                view!!.findViewById<View>(R.id.in_info_window)?.findViewById<TextView>(R.id.tv_community_suffix)?.text = this.communitySuffix
                    ?: "附近还没猫屋"
                view!!.findViewById<View>(R.id.in_info_window)?.findViewById<TextView>(R.id.tv_apply_text)?.text = this.applyText
                    ?: "不如立即申请一台吧！"
                view!!.findViewById<View>(R.id.in_info_window)?.findViewById<TextView>(R.id.tv_cat_house_desc)?.text = this.buttonText
                    ?: "点此查看猫屋介绍"

                // Runs after the texts are set, but it uses the card height from the last
                // completed layout.
                setInfoWindowVisible()
            }
        } else if (authorizedState == "0") {//未授权
            fetchCurrentBlockData()?.blockData?.unauthorizedCardInfo?.apply {
                view!!.findViewById<View>(R.id.in_city_window)?.findViewById<TextView>(R.id.tv_city_title)?.text = this.title ?: ""
                view!!.findViewById<View>(R.id.in_city_window)?.findViewById<TextView>(R.id.tv_city_apply_text)?.text = this.applyText
                    ?: "不如立即申请一台吧！"
                view!!.findViewById<View>(R.id.in_city_window)?.findViewById<TextView>(R.id.tv_city_cat_house_desc)?.text = this.buttonText
                    ?: "点此查看猫屋介绍"

                // Without a context the whole unauthorized branch is skipped, including the image
                // loads and the card placement.
                if (context != null) {
                    Glide.with(context!!).load(this.cityIconImageUrl).dontAnimate().into(view!!.findViewById<View>(R.id.in_city_window)?.findViewById<ImageView>(R.id.iv_city_icon)!!)
                    // A null or empty backgroundImageUrl falls back to a fixed default image
                    // address.
                    val picture = if (TextUtils.isEmpty(this.backgroundImageUrl)) {
                        "https://cdn.example/杭州市.png"
                    } else {
                        this.backgroundImageUrl
                    }
                    Glide.with(context!!).load(picture).dontAnimate().centerCrop().into(
                        view!!.findViewById<RoundedImageView>(R.id.iv_map_picture)
                    )
                    view!!.findViewById<RoundedImageView>(R.id.iv_map_picture)?.visibility = View.VISIBLE
                    setCityInfoWindowVisible()
                }

            }
        }

    }

    override fun onResume() {
        super.onResume()
        // Does nothing unless this block is the current position. This also means the dialog, the
        // map and the block entry are left alone for blocks that are not shown.
        if (!isCurrentBlockPosition()) {
            return
        }
        petApplyCatHeroVideoDialog?.stopPlayback()
        // Clears the map's overlays before the map resumes.
        view!!.findViewById<MyMapView>(R.id.apply_map_view)?.map?.clear()
        view!!.findViewById<MyMapView>(R.id.apply_map_view)?.onResume()
        // The callback acts only on BlockRoomData with DATA_CHANGE. It reads applyCatHouseList
        // from fetchCurrentBlockData(), not from the data argument.
        blockDataService?.enterBlock(fetchCurrentBlockData()) { type, data ->
            if (data is BlockRoomData) {
                if (type == PetRoomSubDataType.DATA_CHANGE) {
                    fetchCurrentBlockData()?.apply {
                        applyCatHeroDetail?.apply {
                            showCatManApplyRecordsView(this.applyCatHouseList)
                        }
                    }
                }
            }
        }
        // onPause cleared hasShowInfoWindow, so this refill places the card again and plays its
        // bounce again.
        refreshViewData()
    }

    override fun enterPageUbt() {
        super.enterPageUbt()
        // Sends the exposure event with an empty parameter map and mAdSource each time the page is
        // entered.
        PetUbt.trackExposeHash(PetExposeEvent("miaowa_homepage", "miaowa_app_homepage_applycathouse_adv_show"),
            hashMapOf(), PetBaseUbtInfo().apply { adSource = mAdSource })
    }

    override fun levelPageUbt() {
        super.levelPageUbt()
    }

    override fun onPause() {
        super.onPause()
        view!!.findViewById<MyMapView>(R.id.apply_map_view)?.onPause()
        petApplyCatHeroVideoDialog?.pausePlayback()
        // Hides both cards and clears the flag so that the next resume or camera move places the
        // card and bounces it again.
        view!!.findViewById<View>(R.id.in_info_window)?.visibility = View.GONE
        view!!.findViewById<View>(R.id.in_city_window)?.visibility = View.GONE
        hasShowInfoWindow = false
    }

    override fun onLowMemory() {
        super.onLowMemory()
        view!!.findViewById<MyMapView>(R.id.apply_map_view)?.onLowMemory()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the scrolling list, destroys the map through onMyDestroy, ends the bounce, and
        // dismisses the latest dialog.
        view!!.findViewById<PetTextListAutoScrollView>(R.id.pet_catman_apply_records)?.stop()
        view!!.findViewById<MyMapView>(R.id.apply_map_view)?.onMyDestroy()
        infoWindowAnimatorSet?.end()
        petApplyCatHeroVideoDialog?.dismissDialog()
    }

    /**
     * Writes nothing into outState.
     */
    override fun onSaveInstanceState(outState: Bundle) {

    }
}
