/*
 * Runs a map-based pet search page. The page checks for location access, plays a Lottie animation
 * with a sound, and asks a pet-find service for a pet house near the current fix. It then shows
 * the answer as a card on the map, or hands it to PetLandingRecommendActivity when it has no
 * location. onResume chooses the stage, startLocating leads to scheduleFindPetHouse, and
 * findPetHouse's response drives handleFindResult, the camera move and the card, whose button
 * subscribes, makes friends or broadcasts a landing finish. Every delayed step is posted on one
 * main-thread handler that onDestroy clears, and findScheduled lets the query run only once per
 * instance.
 */
package com.hello.pet.livefeed.activity

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.location.Location
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.airbnb.lottie.LottieAnimationView
import com.amap.api.location.AMapLocation
import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.CameraUpdate
import com.amap.api.maps2d.CameraUpdateFactory
import com.amap.api.maps2d.LocationSource
import com.amap.api.maps2d.MapView
import com.amap.api.maps2d.model.CameraPosition
import com.amap.api.maps2d.model.LatLng
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.efs.sdk.launch.LaunchManager
import com.hello.pet.R
import com.hello.pet.livefeed.PetLiveFeedHub
import com.hello.pet.livefeed.attribution.PetFindWithMapMakeFriendReq
import com.hello.pet.livefeed.attribution.PetFindWithMapReq
import com.hello.pet.livefeed.attribution.PetFindWithMapRes
import com.hello.pet.livefeed.attribution.PetFindWithMapServiceHolder
import com.hello.pet.livefeed.utils.PetFindMapDialogManager
import com.hello.pet.reward.RewardVideoController
import com.hello.pet.support.utils.ActivityUtils
import com.hello.pet.support.utils.LocationPermissionHelper
import com.hello.pet.support.utils.PetPageLauncher
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.magiccube.utils.ThreadUtils
import com.cytavel.mapbundle.LocationListener
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mapbundle.MapCameraUtils
import com.cytavel.mapbundle.MapHelper
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.utils.DateUtils2
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.publicbundle.storage.SharedPrefs
import com.cytavel.router.HelloRouter
import com.cytavel.userbundle.utils.AccountStatusUtils
import com.pet.virtual.main.model.MineService
import com.pet.virtual.main.model.api.CatHouseSubscribeRequest
import com.pet.virtual.main.net.MineNetClient
import com.umeng.pagesdk.PageManger

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.libpag.PAGFile
import org.libpag.PAGImageView

import java.util.Date
import java.util.HashMap

import kotlin.jvm.JvmStatic

/**
 * The two map interfaces are registered in initSounds. The camera-change callbacks do nothing, and
 * onMapLoaded only places the camera.
 */
class PetFindWithMapActivity : AppCompatActivity(), AMap.OnCameraChangeListener,
    AMap.OnMapLoadedListener {
    private var aMap: AMap? = null
    /**
     * cardRemind and cardStatus come from the launch extras. Every dialog payload copies
     * cardStatus under the "isCard" key. cardStatus stays null when the intent has no extras at
     * all, for example when the page is opened through start().
     */
    private var cardRemind: String? = null
    private var cardStatus: Int? = null
    /**
     * This flag is set in scheduleFindPetHouse and never cleared here. From then on onResume
     * returns early and skips both the stage and the page-view event.
     */
    private var findScheduled = false
    private var dialogManager: PetFindMapDialogManager? = null
    /**
     * This flag is true while the remind dialog is open, and any dialog result clears it.
     */
    private var cardShown = false
    /**
     * All delayed tasks are posted here: the sounds, the dialogs, the search and the cat garden
     * jump. The one exception is makeFriend's failure path, which uses its own handler.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())
    private var mapView //地图view
            : MapView? = null
    private var mapHelper //地图控制util
            : MapHelper? = null
    /**
     * This guard makes onMapLoaded's camera setup run at most once.
     */
    private var mapLoaded: Boolean = false
    /**
     * This flag is set only when the user was sent to the system location settings. The next
     * onResume consumes it.
     */
    private var locationCheckPending: Boolean = false
    private var lastLatitude: Double? = 0.0
    private var lastLongitude: Double? = 0.0

    /**
     * The zoom level is used only when it is greater than -1. A value of -1 or less, or NaN, fails
     * the !(zoom > -1) test and falls back to 18, while 12 passes and is kept.
     */
    private var aolZoomLevel: Float = 12f
    /**
     * This field is not reassigned in this class, so onMapLoaded always takes the follow-location
     * branch.
     */
    private var isFollowLocation: Boolean = true
    /**
     * The value "1" selects the cat-radar flow. That flow reports under the page id
     * miaowa_app_catradar and exits to the cat detail card instead of broadcasting.
     */
    private var fromSource: String = "0"
    private val resultRequestCode: Int = 100
    private val locationRequestCode: Int = 101
    /**
     * This counter allows one automatic retry after a location failure. A successful fix resets it
     * to 0.
     */
    var retryCount: Int = 0
    private var startSoundPlayer: MediaPlayer? = null
    private var finishSoundPlayer: MediaPlayer? = null
    /**
     * The two sound resources are read only once, in initSounds during onCreate, so changing them
     * later has no effect on the players.
     */
    var startSoundResId = R.raw.pet_find_voice
    var finishSoundResId = R.raw.landing_xiuxiu
    private val mineService: MineService = MineNetClient.fetchMineService()
    /**
     * mapView.onCreate must run before MapHelper is built from mapView.map, and initSounds needs
     * mapHelper because it registers the map listeners on it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        PetLiveFeedHub.isLiveFeedVisible = true
        PetLiveFeedHub.isAutoScrollEnabled = true
        // Each creation clears the mock-video flag in the shared-info preferences.
        SharedPrefs.getInstance(this, "sp_miaowa_shareinfo").putBoolean2(
            "key_is_need_mock_video_land",
            false
        )
        setContentView(R.layout.pet_find_with_map_activity_layout)
        AccountStatusUtils.bindPage(this, "PetFindWithMap")
        mapView = findViewById(R.id.pet_landing_mapview)
        mapView?.onCreate(savedInstanceState)  //地图初始化
        mapHelper = MapHelper(this, mapView?.map)
        initSounds()
        initData()
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    /**
     * The "fromSource" extra is read first. After that, any data URI whose text contains
     * "fromSource" forces "1", whatever its value. For example, a data URI ending in
     * "?fromSource=0" still gives "1". Any exception is swallowed, and the defaults stay in place.
     */
    private fun initData() {
        try {
            val bundle: Bundle? = intent?.extras
            if (bundle != null && bundle.containsKey("fromSource")) {
                val sourceExtra: Any? = bundle.getString("fromSource", "0")
                fromSource = sourceExtra.toString()
            }
            cardRemind = bundle?.getString("cardRemind")
            cardStatus = bundle?.getInt("cardStatus", 0)
            val dataString = intent.dataString
            // An empty URI turns back into an empty string, so the check below fails when the
            // intent carries no data.
            var uri = Uri.parse("")
            if (!dataString.isNullOrEmpty()) {
                uri = Uri.parse(dataString)
            }
            val urlParamstoString = uri.toString()
            if (ThreadUtils.isNotEmpty(urlParamstoString) && urlParamstoString.contains("fromSource")) {
                fromSource = "1"
            }
        } catch (e: Exception) {
        }
    }

    /**
     * MediaPlayer.create returns null when it cannot prepare the resource, which is why every
     * later player call checks for null first.
     */
    private fun initSounds() {
        mapHelper?.getMap()?.setOnMapLoadedListener(this)
        mapHelper?.getMap()?.setOnCameraChangeListener(this)
        isLocationPresent()
        startSoundPlayer = MediaPlayer.create(this, startSoundResId)
        finishSoundPlayer = MediaPlayer.create(this, finishSoundResId)
        fitSuccessViewToScreen()
    }

    /**
     * The map must get onResume first. Then two early exits apply: a pending
     * BlockSubscribeTextureActivity launch closes this page, and a search that is already
     * scheduled leaves the page as it is.
     */
    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        mapView?.onResume()
        if (BlockSubscribeTextureActivity.launcher.isLaunchPending()) {
            BlockSubscribeTextureActivity.launcher.setLaunchPending(false)
            finish()
            LaunchManager.onTracePage(this, "page_onResume", false)
            PageManger.onTracePageEnd(this, "onResume", true)
            return
        }
        if (findScheduled) {
            LaunchManager.onTracePage(this, "page_onResume", false)
            PageManger.onTracePageEnd(this, "onResume", true)
            return
        }
        // The user is back from the location settings. If the location service is now on,
        // permission is requested. If it is still off, the page finishes with the landing
        // broadcast.
        if (locationCheckPending) {
            locationCheckPending = false
            if (LocationPermissionHelper.isLocationServiceEnabled(this)) {
                requestLocationPermission(this) { granted ->
                    if (granted) {
                        showLandingStage()
                    } else {
                        finishWithLandingBroadcast()
                    }
                }
            } else {
                finishWithLandingBroadcast()
            }
        } else {
            showLandingStage()
        }
        trackPageView()
        // A "1" under newUserLandingFinish is consumed once and reset to "0". The page stays only
        // if CLICK_CAT_GARDEN_GUIDE was set, and that flag is cleared as well. Otherwise the page
        // finishes.
        val pageNeedBack =
            SharedPrefs.getInstance(this).getString("newUserLandingFinish", "0")
        if (pageNeedBack == "1") {
            val blockBack =
                SharedPrefs.getInstance(this).getBoolean("CLICK_CAT_GARDEN_GUIDE", false)
            SharedPrefs.getInstance(this).putString2("newUserLandingFinish", "0")
            if (blockBack) {
                SharedPrefs.getInstance(this).putBoolean2("CLICK_CAT_GARDEN_GUIDE", false)
            } else {
                finish()
            }
        }
        LaunchManager.onTracePage(this, "page_onResume", false)
        PageManger.onTracePageEnd(this, "onResume", true)
    }

    /**
     * This is a one-shot guard. Whichever call comes first, either the location success with true
     * or the remind dialog's "later" path with false, starts the search 3000 ms later, and later
     * calls do nothing.
     */
    private fun scheduleFindPetHouse(isHasLocation: Boolean?) {
        if (findScheduled) {
            return
        }
        findScheduled = true
        handler.postDelayed({ this.findPetHouse(isHasLocation) }, PET_GARDEN_MAKE_FRIEND_SEARCH_TIME)
    }

    /**
     * The request carries the stored user id, or an empty string if there is none. It also carries
     * the current coordinates as strings, which are null when there is no fix, plus fromSource as
     * the query flag. The try block covers only building the request and launching the coroutine.
     * The response is handled inside RewardVideoController.launchCallback.
     */
    private fun findPetHouse(isHasLocation: Boolean?) {
        try {
            val requestBody = PetFindWithMapReq()
            val userId =
                SharedPrefs.getInstance(baseContext, "sp_miaowa_shareinfo")?.getString("key_miaowa_id") ?: ""
            requestBody.userId = userId
            requestBody.latitude = LocationManager.getInstance().getLatLng()?.latitude?.toString()
            requestBody.longitude = LocationManager.getInstance().getLatLng()?.longitude?.toString()
            requestBody.queryFlag = fromSource

            GlobalScope.launch {
                val call = PetFindWithMapServiceHolder.getPetFindWithMapService().queryPetHouse(requestBody)
                val response: HiResponse<PetFindWithMapRes> = call.awaitHiResponse()
                RewardVideoController.launchCallback {
                    if (response.isSuccess) {
                        stopStartSound()
                        scheduleMakeFriendSound()
                        val businessId: String? = response.data?.businessId
                        EasyBikeLog.log("预加载接口----- queryPetHouse  businessId = $businessId")
                        // A successful response always records businessId as the current pet tag.
                        // It happens before the branch, so it applies on both paths.
                        PetLiveFeedHub.currentPetTag = response.data?.businessId
                        // With a location, the card appears on this page and the camera moves to
                        // the pet. Without one, the result is tagged with isCard, passed through
                        // PetLandingRecommendActivity.findResult, and this page closes.
                        if (isHasLocation == true) {
                            handleFindResult(response.data)
                            moveToPetLocation(response.data)
                        } else {
                            if (response.data?.businessInfo == null) {
                                response.data?.businessInfo = HashMap()
                            }
                            response.data?.businessInfo?.put("isCard", cardStatus)
                            PetLandingRecommendActivity.findResult = response.data
                            PetLandingRecommendActivity.launch(this@PetFindWithMapActivity)
                            finish()
                        }
                        saveAngleOfView(response.data)
                    } else {
                        // A failed query exits the page in the same way a denied permission does.
                        stopStartSound()
                        exitLanding()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The method returns without moving when the result is null or either coordinate is empty. The
     * camera is animated over 800 ms. If that animation is cancelled, the camera jumps straight to
     * the same target and the map is refreshed.
     */
    private fun moveToPetLocation(result: PetFindWithMapRes?) {
        if (result == null) {
            return
        }
        var zoom = aolZoomLevel
        if (!(zoom > -1)) {
            zoom = 18f
        }
        if (!(ThreadUtils.isNotEmpty(result.latitude) && ThreadUtils.isNotEmpty(result.longitude))) {
            return
        }
        try {
            aMap = mapHelper?.getMap()
            if (aMap != null) {
                val latLng = LatLng(result.latitude!!.toDouble(), result.longitude!!.toDouble())
                val cameraUpdate: CameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, zoom)
                aMap?.animateCamera(cameraUpdate, 800, object : AMap.CancelableCallback {
                    override fun onFinish() {}
                    override fun onCancel() {
                        val update = CameraUpdateFactory.newLatLngZoom(
                            LatLng(result.latitude!!.toDouble(), result.longitude!!.toDouble()), zoom
                        )
                        aMap!!.moveCamera(update)
                        MapCameraUtils.refresh(aMap)
                    }
                })
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Opens the cat detail card page with sameCityQueryFlag=0 and closes this page. The makeFriend
     * failure path opens the same page with flag 1.
     */
    private fun openCatDetailCard() {
        PetPageLauncher.openPageWithoutLocation(
            this,
            "pages/cathouse/cat-detail-card/cat-detail-card?sameCityQueryFlag=0".trim()
        )
        finish()
    }

    /**
     * This is only called on a successful response. A null result in the cat-radar flow opens the
     * detail card. A null result from other sources stops the start sound and opens
     * BlockSubscribeTextureActivity with flag 1. The next onResume then sees the pending launch
     * and closes this page.
     */
    private fun handleFindResult(result: PetFindWithMapRes?) {
        if (result == null && fromSource == "1") {
            openCatDetailCard()
            return
        }
        if (result == null) {
            stopStartSound()
            if (fromSource == "1") {
                exitLanding()
            } else {
                val flag = 1
                BlockSubscribeTextureActivity.launcher.open(this, flag)
            }
            return
        }
        // The result is shown 500 ms later, so the search animation keeps playing briefly before
        // the card replaces it.
        handler.postDelayed(
            { this.showResultViews(result) },
            500
        )
    }

    /**
     * The step-two animation is replaced by the location pin, the card is shown and exposed, and
     * bottomView is revealed. Any dialog result hides bottomView again.
     */
    private fun showResultViews(result: PetFindWithMapRes?) {
        findViewById<ImageView>(R.id.location_img)?.visibility = View.VISIBLE
        findViewById<LottieAnimationView>(R.id.pet_find_map_step_two)?.visibility = View.GONE
        showResultCard(result)
        trackExpose(result)
        findViewById<View>(R.id.bottomView)?.visibility = View.VISIBLE
    }

    private fun showResultCard(findResult: PetFindWithMapRes?) {
        // A new manager replaces the remind dialog's manager. onDestroy only stops and releases
        // the player of the manager held last.
        dialogManager = PetFindMapDialogManager(this)
        if (findResult?.businessInfo == null && findResult != null) {
            findResult.businessInfo = HashMap()
        }
        findResult?.businessInfo?.put("isCard", cardStatus)
        dialogManager?.showLookDialog(findResult)
        // The area name label appears only when the result has a non-empty aoi.
        if (ThreadUtils.isNotEmpty(findResult?.aoi)) {
            findViewById<TextView>(R.id.aoi_name_tv)?.visibility= View.VISIBLE
            findViewById<TextView>(R.id.aoi_name_tv)?.text= findResult?.aoi ?: ""
        }
        // These three cat GIFs were shown by showLandingStage during the search.
        findViewById<ImageView>(R.id.pet_find_cat_one)?.visibility = View.GONE
        findViewById<ImageView>(R.id.pet_find_cat_two)?.visibility = View.GONE
        findViewById<ImageView>(R.id.pet_find_cat_three)?.visibility = View.GONE

        // Any dialog result hides bottomView. Only result 2 acts: cardType 1
        // subscribes, 2 broadcasts the landing finish, 3 makes friends. Every result 2 is tracked,
        // even for other card types.
        dialogManager?.setClickCallBack(object : PetFindMapDialogManager.ClickCallBack {
            override fun onResult(result: Int) {
                findViewById<View>(R.id.bottomView)?.visibility = View.GONE
                if (result == 2) {
                    if (findResult?.cardType == 1) subscribe(findResult)
                    else if (findResult?.cardType == 2 ){
                        val intent = Intent("com.hello.pet.landing.finish")
                        intent.putExtra("showNewLanding", true)
                        intent.putExtra("cardType", findResult?.cardType.toString())
                        intent.putExtra("businessId", findResult?.businessId)
                        intent.putExtra("blockType", "1")
                        LocalBroadcastManager.getInstance(this@PetFindWithMapActivity)
                            .sendBroadcast(intent)
                        finish()
                    }
                     else if (findResult?.cardType == 3) makeFriend(findResult)
                    trackFoundClick(findResult?.cardType)
                }
            }
        })
    }

    /**
     * When a fix already exists, the camera jumps there at once. When there is none yet, a
     * listener waits for the first location change, moves the camera through MapCameraUtils and
     * then removes itself, so it fires only once.
     */
    override fun onMapLoaded() {
        if (mapLoaded) {
            return
        }
        mapLoaded = true
        // The map's own my-location layer is switched off here.
        mapView?.map?.isMyLocationEnabled = false
        if (isFollowLocation) {
            if (LocationManager.getInstance().getLatLng() != null) {
                val lat = LocationManager.getInstance().getLatLng().latitude
                val lng = LocationManager.getInstance().getLatLng().longitude
                var zoom = aolZoomLevel
                if (!(zoom > -1)) {
                    zoom = 18f
                }
                val latLng = LatLng(lat, lng)
                val cameraUpdate: CameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, zoom)
                mapHelper?.getMap()?.moveCamera(cameraUpdate)
            } else {
                LocationManager.getInstance()
                    .addLocationChangedListener(object : LocationSource.OnLocationChangedListener {
                        override fun onLocationChanged(location: Location) {
                            val zoom = if ((aolZoomLevel > -1)) aolZoomLevel else 18f
                            val cameraUpdate = CameraUpdateFactory
                                .newLatLngZoom(LatLng(location.latitude, location.longitude), zoom)
                            MapCameraUtils.moveToLocation(
                                LatLng(location.latitude, location.longitude),
                                mapHelper?.getMap()
                            )
                            LocationManager.getInstance().removeLocationChangedListener(this)
                        }
                    })
            }
        } else if (aolZoomLevel > -1) {
            // This branch changes only the zoom and leaves the center as it is.
            mapHelper?.getMap()?.moveCamera(CameraUpdateFactory.zoomTo(aolZoomLevel))
        }
    }

    /**
     * Returns true only when location is ready and the last known latitude is non-zero. A missing
     * fix reads as 0.0, so a fix exactly at latitude 0 also counts as absent.
     */
    private fun isLocationPresent(): Boolean {
        if (LocationPermissionHelper.isLocationReady(this)) {
            val latitude: Double = LocationManager.getInstance().getLastLatLng()?.latitude ?: 0.0
            if (latitude != 0.0) {
                return true
            }
        }
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            resultRequestCode -> {
            }
        }
    }

    /**
     * There are three outcomes. When location is already ready, the callback gets true at once.
     * When the service is on but permission is missing, the helper asks for permission, and the
     * prompt date is saved and logged as yyyy-MM-dd. When the service is off, the settings screen
     * opens, the callback is never called, and onResume takes over through locationCheckPending.
     */
    private fun requestLocationPermission(activity: Activity, callback: ((Boolean) -> Unit)?) {
        val context: Context = activity
        if (!LocationPermissionHelper.isLocationReady(context)) {
            if (LocationPermissionHelper.isLocationServiceEnabled(context)) {
                LocationPermissionHelper.requestLocationPermissionWithResult(
                    context,
                    callback
                )
                LocationPermissionHelper.saveGpsPromptDate(context)
                val date = System.currentTimeMillis()
                EasyBikeLog.log(
                    "位置权限",
                    "存储的日期--" + DateUtils2.format(
                        Date(date),
                        "yyyy-MM-dd"
                    )
                )
            } else {
                locationCheckPending = true
                LocationPermissionHelper.openLocationSettings(context)
            }
        } else {
            callback?.invoke(true)
        }
    }

    /**
     * When location is not ready, step one plays, the start sound follows after 300 ms and the
     * remind dialog after 3000 ms. When it is ready, step two and the three cat GIFs run while
     * locating starts.
     */
    private fun showLandingStage() {
        val isReady = LocationPermissionHelper.isLocationReady(this)
        if (!isReady) {
            findViewById<LottieAnimationView>(R.id.pet_find_map_step_one)?.visibility = View.VISIBLE
            findViewById<LottieAnimationView>(R.id.pet_find_map_step_one)?.playAnimation()
            scheduleStartSound()
            scheduleRemindDialog()
        } else {
            findViewById<LottieAnimationView>(R.id.pet_find_map_step_one)?.visibility = View.GONE
            findViewById<LottieAnimationView>(R.id.pet_find_map_step_two)?.visibility = View.VISIBLE
            findViewById<LottieAnimationView>(R.id.pet_find_map_step_two)?.playAnimation()
            findViewById<ImageView>(R.id.pet_find_cat_one)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.pet_find_cat_two)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.pet_find_cat_three)?.visibility = View.VISIBLE
            // DiskCacheStrategy.DATA caches the decoded source data of the GIF resources.
            Glide.with(this).asGif().load(R.drawable.pet_find_cat_one)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(findViewById<ImageView>(R.id.pet_find_cat_one))
            Glide.with(this).asGif().load(R.drawable.pet_find_cat_two)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(findViewById<ImageView>(R.id.pet_find_cat_two))
            Glide.with(this).asGif().load(R.drawable.pet_find_cat_three)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(findViewById<ImageView>(R.id.pet_find_cat_three))
            startLocating()
        }
    }

    /**
     * The broadcast goes through LocalBroadcastManager, so only receivers in this app process get
     * it.
     */
    private fun finishWithLandingBroadcast() {
        val intent = Intent("com.hello.pet.landing.finish")
        intent.putExtra("showNewLanding", true)
        LocalBroadcastManager.getInstance(baseContext).sendBroadcast(intent)
        finish()
    }

    /**
     * The payload holds the launch extras cardRemind and isCard. Result 0 means the user wants to
     * turn location on: permission is requested, and the page then locates or exits. Result 1
     * means "later". Any result closes the cardShown state.
     */
    private fun showRemindDialog() {
        dialogManager = PetFindMapDialogManager(this)
        if (dialogManager != null) {
            val map: HashMap<String, Any?> = HashMap()
            map["cardRemind"] = cardRemind
            map["isCard"] = cardStatus
            dialogManager?.showFindDialog(map)
        }
        cardShown = true
        dialogManager?.setClickCallBack(object : PetFindMapDialogManager.ClickCallBack {
            override fun onResult(result: Int) {
                when (result) {
                    0 -> {
                        requestLocationPermission(this@PetFindWithMapActivity) { granted ->
                            if (granted) {
                                startLocating()
                            } else {
                                exitLanding()
                            }
                        }
                        trackTurnOnClick()
                    }

                    1 -> {
                        if (fromSource == "1") {
                            openCatDetailCard()
                        } else if (isLoadingSceneEnabled()) {
                            scheduleFindPetHouse(false)
                        } else {
                            val flag = 1
                            BlockSubscribeTextureActivity.launcher.open(this@PetFindWithMapActivity, flag)
                        }
                        trackLaterClick()
                    }
                }
                cardShown = false
            }
        })
        trackTurnOnExpose()
    }

    /**
     * This is the common exit. The cat-radar flow goes to the detail card, and the other flows
     * finish with the landing broadcast.
     */
    fun exitLanding() {
        if (fromSource == "1") {
            openCatDetailCard()
        } else {
            finishWithLandingBroadcast()
        }
    }

    /**
     * A success hides step one and schedules the search, which the guard in scheduleFindPetHouse
     * keeps to one. A failure schedules a retry 2000 ms later, but only while retryCount is 0.
     */
    private fun startLocating() {
        LocationManager.getInstance()
            .startLocation(this, object : LocationListener {
                override fun onLocationSuccess(location: AMapLocation?) {
                    mapHelper?.refreshLocation()
                    findViewById<LottieAnimationView>(R.id.pet_find_map_step_one)?.cancelAnimation()
                    findViewById<LottieAnimationView>(R.id.pet_find_map_step_one)?.visibility = View.GONE
                    scheduleFindPetHouse(true)
                    retryCount = 0
                }

                override fun onLocationFail(errorCode: Int, errorInfo: String?) {
                    // For example, a first failure posts one retry. The retry runs, sets
                    // retryCount to 1 and starts locating again. A second failure then posts
                    // nothing. The finish branch is taken only if a second failure arrives before
                    // the first retry runs: that posts a second task, which finds retryCount
                    // already at 1.
                    if (retryCount == 0) {
                        handler.postDelayed(
                            {
                                try {
                                    if (retryCount == 0) {
                                        startLocating()
                                        retryCount++
                                    } else {
                                        finish()
                                    }
                                } catch (e: Exception) {
                                }
                            },
                            PET_GARDEN_MAKE_FRIEND_SEARCH_TIME_LOCATION_FAILURE
                        )
                    }
                }
            })
    }

    /**
     * The start sound is delayed 300 ms. stopStartSound, called when the search answers, ends it.
     */
    private fun scheduleStartSound() {
        handler.postDelayed({ this.playStartSound() }, START_SOUND_DELAY)
    }

    private fun playStartSound() {
        if (startSoundPlayer != null) {
            startSoundPlayer!!.start()
        }
    }

    /**
     * The make-friend sound plays 100 ms after a successful search response.
     */
    private fun scheduleMakeFriendSound() {
        handler.postDelayed(
            { this.playMakeFriendSound() },
            MAKE_FRIEND_SOUND_DELAY
        )
    }

    private fun playMakeFriendSound() {
        if (finishSoundPlayer != null) {
            finishSoundPlayer!!.start()
        }
    }

    private fun stopStartSound() {
        if (startSoundPlayer != null) {
            startSoundPlayer!!.stop()
        }
    }

    private fun stopMakeFriendSound() {
        if (finishSoundPlayer != null) {
            finishSoundPlayer!!.stop()
        }
    }

    /**
     * The map view has to receive the pause callback as well.
     */
    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        mapView?.onPause()
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }

    /**
     * The dialog's player is stopped and then released. The page's own players are stopped and
     * released.
     */
    override fun onDestroy() {
        // The pending delayed tasks are dropped first, so no dialog, search or navigation fires
        // after destruction. makeFriend's separate failure handler is not affected.
        handler.removeCallbacksAndMessages(null)
        mapView?.onDestroy()
        super.onDestroy()
        if (dialogManager != null && dialogManager?.player != null) {
            dialogManager?.player?.stop()
        }
        if (dialogManager != null && dialogManager?.player != null) {
            dialogManager?.player?.release()
        }
        if (startSoundPlayer != null) {
            startSoundPlayer!!.stop()
            startSoundPlayer!!.release()
        }
        if (finishSoundPlayer != null) {
            finishSoundPlayer!!.stop()
            finishSoundPlayer!!.release()
        }
        // The page-out event uses the same fromSource split as trackPageView.
        trackPageOut()
    }

    /**
     * The request sends catArchiveId, uses businessId as catHouseId, and sets changType to 0. The
     * cat-radar click event is tracked right after the coroutine starts, before any response
     * arrives.
     */
    private fun makeFriend(findResult: PetFindWithMapRes?) {
        try {
            val requestBody = PetFindWithMapMakeFriendReq()
            requestBody.catArchiveId = findResult?.catArchiveId
            requestBody.catHouseId = findResult?.businessId
            requestBody.changType = 0
            GlobalScope.launch {
                val call = PetFindWithMapServiceHolder.getPetFindWithMapService().makeFriend(requestBody)
                val response: HiResponse<Any> = call.awaitHiResponse()
                RewardVideoController.launchCallback {
                    if (response.isSuccess) {
                        playFinishTransition()
                    } else {
                        // A failure shows the server message only while the activity is alive. Two
                        // seconds later the detail card opens with sameCityQueryFlag=1, and this
                        // page finishes.
                        val message = response.msg
                        if (message != null && ActivityUtils.isAlive(this@PetFindWithMapActivity)) {
                            Toast.makeText(applicationContext, message, Toast.LENGTH_LONG).show()
                        }
                        val handler = Handler(Looper.getMainLooper())
                        handler.postDelayed(
                            {
                                val url = "pages/cathouse/cat-detail-card/cat-detail-card?sameCityQueryFlag=1".trim()
                                PetPageLauncher.openPageWithoutLocation(this@PetFindWithMapActivity,url)
                                finish()
                            }, 2000
                        )
                    }
                }
            }
            trackCatRadarFound()
        } catch (e: Exception) {
        }
    }

    /**
     * A fromSource of "1" reports under the page id miaowa_app_catradar, and any other value
     * reports under miaowa_app_radar. Both attach the source.
     */
    private fun trackPageView() {
        if (fromSource == "1") {
            val pageViewEvent = PageViewEvent("miaowa", "miaowa_app_catradar")
            pageViewEvent.putBusinessInfo("fromSource", fromSource)
            UbtTracker.getInstance().track(pageViewEvent)
        } else {
            val pageViewEvent = PageViewEvent("miaowa", "miaowa_app_radar")
            pageViewEvent.putBusinessInfo("fromSource", fromSource)
            UbtTracker.getInstance().track(pageViewEvent)
        }
    }

    private fun trackPageOut() {
        if (fromSource == "1") {
            val pageViewEvent = PageViewOutEvent("miaowa", "miaowa_app_catradar")
            pageViewEvent.putBusinessInfo("fromSource", fromSource)
            UbtTracker.getInstance().track(pageViewEvent)
        } else {
            val pageViewEvent = PageViewOutEvent("miaowa", "miaowa_app_radar")
            pageViewEvent.putBusinessInfo("fromSource", fromSource)
            UbtTracker.getInstance().track(pageViewEvent)
        }
    }

    /**
     * The card type is sent as "source", and 0 is used when the result or its cardType is null.
     */
    private fun trackExpose(findResult: PetFindWithMapRes?) {
        try {
            val exposeEvent = ExposeEvent(
                "miaowa",
                "miaowa_app_radar",
                "miaowa_app_radar_found",
                "miaowa_app_radar_found",
                1
            )
            exposeEvent.putBusinessInfo("source", (findResult?.cardType ?: 0).toString())
            UbtTracker.getInstance().track(exposeEvent)
        } catch (e: Exception) {
        }
    }

    /**
     * This is tracked each time the remind dialog is shown.
     */
    private fun trackTurnOnExpose() {
        val exposeEvent = ExposeEvent(
            "miaowa",
            "miaowa_app_radar",
            "miaowa_app_radar_turnon", "miaowa_app_radar_turnon", 1
        )
        UbtTracker.getInstance().track(exposeEvent)
    }

    private fun trackTurnOnClick() {
        val buttonEvent =
            ClickButtonEvent("miaowa", "miaowa_app_radar", "miaowa_app_radar_turnon")
        UbtTracker.getInstance().track(buttonEvent)
    }

    private fun trackLaterClick() {
        val buttonEvent =
            ClickButtonEvent("miaowa", "miaowa_app_radar", "miaowa_app_radar_later")
        UbtTracker.getInstance().track(buttonEvent)
    }

    /**
     * A null card type is reported as "0".
     */
    private fun trackFoundClick(integer: Int? = 0) {
        try {
            val buttonEvent =
                ClickButtonEvent("miaowa", "miaowa_app_radar", "miaowa_app_radar_found")
            buttonEvent.putBusinessInfo("source", (if (integer != null) integer else 0).toString())
            UbtTracker.getInstance().track(buttonEvent)
        } catch (e: Exception) {
        }
    }

    /**
     * The click type is always "3" here.
     */
    private fun trackCatRadarFound() {
        try {
            val buttonEvent = ClickButtonEvent(
                "miaowa",
                "miaowa_app_catradar",
                "miaowa_catradar_found"
            )
            buttonEvent.putBusinessInfo("clickType", "3")
            UbtTracker.getInstance().track(buttonEvent)
        } catch (e: Exception) {
        }
    }

    //交友成功：淡出页面后跳转猫咪花园
    private fun playFinishTransition() {
        // The 500 ms fade and the 500 ms delayed launch run side by side, so the cat garden opens
        // as the fade ends.
        fadeOutMainLayout()
        launchCatGardenDelayed()
    }

    /**
     * The fade animates the alpha of main_layout from 1 to 0 over 500 ms.
     */
    private fun fadeOutMainLayout() {
        val fadeOut = ObjectAnimator.ofFloat(findViewById<RelativeLayout>(R.id.main_layout), "alpha", 1f, 0f)
        fadeOut.duration = 500
        fadeOut.start()
    }

    /**
     * The success view is sized to the full screen width at a 375:812 ratio. For example, a screen
     * width of 1080 gives a height of 1080 × 812 / 375 = 2338.56, which is truncated to 2338. This
     * runs in onCreate before the first layout pass, so the new params are applied when the view
     * is first laid out.
     */
    private fun fitSuccessViewToScreen() {
        val defaultDisplay = windowManager.defaultDisplay
        val point = Point()
        defaultDisplay.getSize(point)
        val screenWidth = point.x
        val screenHeight = point.y
        val successView = findViewById<PAGImageView>(R.id.map_pet_friend_success)
        val layoutParams = successView?.layoutParams
        if (layoutParams != null) {
            layoutParams.width = screenWidth
            layoutParams.height = (layoutParams.width * (812f / 375f)).toInt()
        }
    }

    /**
     * Loads pet_map_make_friend_success.pag from assets into the success view and plays it with a
     * repeat count of 1.
     */
    private fun loadSuccessAnimation() {
        val successComposition =
            PAGFile.Load(assets, "pet_map_make_friend_success.pag")
        val successView = findViewById<PAGImageView>(R.id.map_pet_friend_success)
        successView?.setComposition(successComposition)
        findViewById<PAGImageView>(R.id.map_pet_friend_success)?.setRepeatCount(1)
        findViewById<PAGImageView>(R.id.map_pet_friend_success)?.play()
    }

    /**
     * The task is posted on the shared handler, so it is dropped if the page is destroyed before
     * 500 ms pass.
     */
    private fun launchCatGardenDelayed() {
        handler.postDelayed(
            { launchCatGarden(this@PetFindWithMapActivity) },
            500
        )
    }

    /**
     * Routes to /pet/cat_garden with makeFriend="1" and closes this page.
     */
    private fun launchCatGarden(activity: PetFindWithMapActivity) {
        val catGardenRequest = HelloRouter.buildPathRequest(this, "/pet/cat_garden")
        val bundle = Bundle()
        bundle.putString("makeFriend", "1")
        catGardenRequest?.putExtras(bundle)
        catGardenRequest.start()
        finish()
    }

    /**
     * The request subscribes to the result's businessId with unprompted set to false. Only a
     * successful response sets newUserLanding to "1". The landing broadcast is sent, with its
     * cardType, businessId and blockType 1 extras, and the page finishes, whether the call
     * succeeded or not.
     */
    private fun subscribe(findResult: PetFindWithMapRes?) {
        val activity = this
        GlobalScope.launch {
            val requestBody = CatHouseSubscribeRequest()
            requestBody.cathouseid = findResult?.businessId
            requestBody.unprompted = false
            val call = mineService.subscribeCatHouse(requestBody)
            val response: HiResponse<Any> = call.awaitHiResponse()
            RewardVideoController.launchCallback {
                run {
                    if (response.isSuccess) {
                        SharedPrefs.getInstance(activity).putString2("newUserLanding", "1")
                    }
                    val intent = Intent("com.hello.pet.landing.finish")
                    intent.putExtra("showNewLanding", true)
                    intent.putExtra("cardType", findResult?.cardType.toString())
                    intent.putExtra("businessId", findResult?.businessId)
                    intent.putExtra("blockType", "1")
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent)
                    finish()
                }
            }
        }
    }

    override fun onCameraChange(position: CameraPosition?) {
    }

    override fun onCameraChangeFinish(position: CameraPosition?) {
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // 不调用 super，不保存页面状态
    }

    /**
     * A missing loadingSceneCode defaults to "1", so the scene counts as enabled unless the stored
     * value is something else.
     */
    private fun isLoadingSceneEnabled(): Boolean {
        val sp = SharedPrefs.getInstance(this, "sp_miaowa_shareinfo")
        return sp.getString("loadingSceneCode", "1") == "1"
    }

    /**
     * When the result or its angleOfView is null, nothing is written, and any earlier stored angle
     * stays.
     */
    private fun saveAngleOfView(result: PetFindWithMapRes?) {
        if (result == null) return
        val angle = result.angleOfView ?: return
        try {
            SharedPrefs.getInstance(this).putString2("angleOfView", angle)
        } catch (_: Exception) {
        }
    }

    /**
     * cardShown is checked only when the task is scheduled, not when it runs 3000 ms later.
     */
    private fun scheduleRemindDialog() {
        if (cardShown) {
            return
        }
        handler.postDelayed(
            {
                this.showRemindDialog()
            },
            PET_GARDEN_MAKE_FRIEND_SEARCH_TIME
        )
    }

    companion object {
        /**
         * The 3000 ms value is used for both the search delay and the remind dialog delay.
         */
        private const val PET_GARDEN_MAKE_FRIEND_SEARCH_TIME = 3000L
        private const val PET_GARDEN_MAKE_FRIEND_SEARCH_TIME_LOCATION_FAILURE = 2000L
        private const val START_SOUND_DELAY = 300L
        private const val MAKE_FRIEND_SOUND_DELAY = 100L

        /**
         * The intent built here carries no extras and no data, so the page runs with fromSource
         * "0" and a null cardStatus.
         */
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, PetFindWithMapActivity::class.java)
            context.startActivity(intent)
        }
    }
}
