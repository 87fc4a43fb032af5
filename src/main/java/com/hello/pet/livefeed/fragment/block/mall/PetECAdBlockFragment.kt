/*
 * Shows one e-commerce ad block in a feed, in one of three forms chosen by the block info's type:
 * a product list with looping background music and a scrolling banner, a single clickable picture,
 * or a child video fragment. The block info reaches mainData by one of three routes: the current
 * block data in onResume, the blockDataService.enterBlock callback, or a refetch one second later
 * in dataSafeCheck. Each route then calls initDataByType to draw it. Clicks on a product or the
 * picture are routed by origin or link type. Some routes check mall authorization and then either
 * open the item or start authorization; others fetch a promote url and jump through BCManager. The
 * lifecycle methods start, pause and release the shared MediaPlayer and send page enter and leave
 * events carrying the product ids collected in goods.
 */
package com.hello.pet.livefeed.fragment.block.mall

import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import com.alibaba.alibcprotocol.param.AlibcDegradeType
import com.alibaba.alibcprotocol.param.AlibcShowParams
import com.alibaba.alibcprotocol.param.AlibcTaokeParams
import com.alibaba.alibcprotocol.param.OpenType
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.hello.pet.R
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.dataservice.model.ECBlockType
import com.hello.pet.livefeed.dataservice.model.PetECBlockInfo
import com.hello.pet.livefeed.dataservice.model.PetECBlockInfoRequest
import com.hello.pet.livefeed.dataservice.model.PetECProduct
import com.hello.pet.livefeed.dataservice.model.UserFeedDynamicData
import com.hello.pet.livefeed.fragment.block.DuoDuoAuthDialog
import com.hello.pet.livefeed.fragment.block.PetBaseBlockFragment
import com.hello.pet.livefeed.repo.PetLiveFeedServiceProvider
import com.hello.pet.livefeed.repo.request.PetGeneralReportV2Request
import com.hello.pet.livefeed.repo.request.UserFeedDataRequest
import com.hello.pet.livefeed.repo.request.UserFeedDetailRequest
import com.hello.pet.livefeed.utils.PetUiUtils
import com.hello.pet.livefeed.utils.Tab4ConfigLoader
import com.hello.pet.livefeed.widget.PetBlockECADItemWidget
import com.hello.pet.support.utils.ActivityUtils
import com.hello.pet.support.utils.DensityUtils
import com.hello.pet.support.utils.DrawableUtils
import com.hello.pet.support.utils.PetPageLauncher
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.magiccube.utils.ThreadUtils
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.publicbundle.storage.SharedPrefs
import com.cytavel.support.ui.view.ViewAnimUtil
import com.pet.mall.PetMallWebActivity
import com.pet.mall.baichuang.BCAuthCallback
import com.pet.mall.baichuang.BCManager
import com.pet.mall.net.MallNetClient
import com.pet.mall.request.PetMallAuthUrlRequest
import com.pet.mall.request.PetMallPromoteUrlRequest
import com.pet.mall.service.IPetMallDataService
import com.pet.mall.service.MallServiceInit
import com.pet.mall.taobao.TaoBaoCallback
import com.pet.mall.taobao.TaoBaoCodeType
import com.superluo.textbannerlibrary.TextBannerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Instances come from newInstance, which puts the given block map into the inherited mData before
 * the fragment is shown.
 */
class PetECAdBlockFragment : PetBaseBlockFragment() {
    /**
     * Created at most once for this fragment, because the VIDEO branch of initDataByType checks it
     * for null first; the page enter and leave events are passed on to it.
     */
    private var videoFragment: PetECAdVideoFragment? = null
    /**
     * Stays null until one of the three loading routes fills it; onResume, the enterBlock callback
     * and the delayed retry all test for null, so the block is normally drawn once.
     */
    private var mainData: PetECBlockInfo? = null
    private var audioPlayer: MediaPlayer? = null
    /**
     * Cleared on every reset in playSound and set in the prepared listener; onResume checks it
     * because MediaPlayer.start() is only valid after preparation.
     */
    private var audioPrepared = false
    private var myUserid: String? = null
    /**
     * Holds the last product the user clicked, so that bindUserAccount can open that product once
     * Taobao authorization succeeds.
     */
    private var currentProduct: PetECProduct? = null
    private var petMallDataService: IPetMallDataService? = null
    /**
     * The VIDEO branch of initDataByType does nothing unless this is true.
     */
    private var enableVideo = true

    /**
     * Comma-joined ids of the shown products, e.g. ids a, b, c give "a,b,c"; any non-empty value
     * makes onResume, onPause and initDataByType send page view and page-out events with it.
     */
    private var goods: String = ""

    override fun initView(rootView: View, savedInstanceState: Bundle?) {}
    override fun getContentViewId(): Int {
        return R.layout.pet_single_ec_ad_block_layout
    }

    /**
     * Only click listeners are attached here; the content is drawn later, once mainData is loaded.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        petMallDataService = MallServiceInit.getMallService()
        // Opens whatever link the Tab4 config holds at the moment of the click, not a link read
        // from the block data.
        requireView().findViewById<Button>(R.id.ec_cat_more_products)?.setOnClickListener {
            UbtTracker.getInstance().track(ClickButtonEvent("miaowa", "miaowa_homepage_eccard", "miaowa_homepage_eccard_cli_more"))
            PetPageLauncher.openPage(requireContext(), Tab4ConfigLoader.loadTab4Config().link)
        }

        requireView().findViewById<ImageView>(R.id.pet_ec_image_root)?.setOnClickListener {
            if (mainData?.imageObj == null) {
                return@setOnClickListener
            }
            val imageObj = mainData?.imageObj ?: return@setOnClickListener

            val event = ClickButtonEvent("miaowa", "miaowa_homepage_eccard", "miaowa_homepage_photo")
            event.putBusinessInfo("tg_url", mainData?.imageObj?.linkUrl)
            UbtTracker.getInstance().track(event)

            // 501/601 open the link as a page, 1/3 need authorization first, 2 opens via a promote url
            when (imageObj.linkType) {
                501,
                601 -> {
                    if (ThreadUtils.isNotEmpty(imageObj.linkUrl)) {
                        PetPageLauncher.openPage(context, imageObj.linkUrl)
                    }
                }

                1,
                3 -> {
                    if (ThreadUtils.isNotEmpty(imageObj.linkUrl)) {
                        // When authorized, link type 1 opens the url in Taobao with no pid and
                        // link type 3 goes through a promote url; when not, the matching
                        // authorization flow starts instead.
                        checkAuth(imageObj.linkType) { isAuth ->
                            if (isAuth) {
                                if (imageObj.linkType == 1) {
                                    openTBByUrl(imageObj.linkUrl, null)
                                } else {
                                    jumpJDDuoDuoByUrl(imageObj.linkType, imageObj.linkUrl)
                                }
                            } else {
                                startAuthCombine(imageObj.linkType)
                            }
                        }
                    }
                }

                2 -> {
                    if (ThreadUtils.isNotEmpty(imageObj.linkUrl)) {
                        jumpJDDuoDuoByUrl(imageObj.linkType, imageObj.linkUrl)
                    }
                }
            }
        }
    }

    /**
     * Left empty; the block's data comes in through the loading routes that start in onResume.
     */
    override fun refreshData(blockRoomData: BlockRoomData?) {
    }

    /**
     * One player is reused. reset() returns it to the idle state, because setDataSource is only
     * accepted in that state. The source is prepared in the background, and the music starts once
     * it is ready if the page is still resumed. On any failure the field is set to null, so the
     * next call creates a new player.
     */
    private fun playSound(url: String?) {
        if (ThreadUtils.isNotEmpty(url)) {
            if (audioPlayer == null) {
                audioPlayer = MediaPlayer()
            }

            url?.let { furl ->
                try {
                    audioPlayer?.apply {
                        reset()
                        audioPrepared = false
                        setDataSource(furl)

                        setOnPreparedListener { player ->
                            audioPrepared = true
                            player.isLooping = true
                            // A page paused meanwhile starts the music in onResume.
                            if (isResumed) {
                                player.start()
                            }
                        }
                        // prepareAsync returns at once, and the listener above runs later, on a
                        // looper thread.
                        prepareAsync()
                    }
                } catch (e: Exception) {
                    audioPlayer = null
                }
            }
        }
    }

    /**
     * Shows at most three products as 124dp-high full-width widgets. The old views are cleared
     * only when the new list has entries, so an empty list leaves earlier views in place.
     */
    private fun initProductList() {
        mainData?.products?.let { products ->
            if (products.isNotEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.ec_product_list).removeAllViews()
            }
            // With five products only indices 0 to 2 are used; with two, indices 0 and 1.
            for (i in 0 until minOf(products.size, 3)) {
                if (i > 0) {
                    // A comma goes before every id except the first. goods is only appended to
                    // here and never reset.
                    goods += ","
                }
                goods += products[i].id

                val productView = PetBlockECADItemWidget(products[i], requireContext())
                val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(124))
                productView.layoutParams = params
                requireView().findViewById<LinearLayout>(R.id.ec_product_list).addView(productView)
                productView.setOnClickListener { view ->
                    if (view is PetBlockECADItemWidget) {
                        // Kept in a field because the Taobao authorization route finishes in
                        // bindUserAccount, which reopens this product.
                        currentProduct = view.data

                        val event = ClickButtonEvent("miaowa", "miaowa_homepage_eccard", "miaowa_homepage_eccard_cli_buy")
                        event.putBusinessInfo("goodsid", currentProduct?.id ?: "")
                        UbtTracker.getInstance().track(event)

                        if (view.data.origin == 2) {
                            currentProduct?.let {
                                // 京东，拼多多，无需授权直接open
                                jumpJDDuoDuoByUrl(it.origin, it.itemId)
                            }
                        } else {
                            // Origin 1, when authorized, opens the product's clickUrl with its id
                            // as pid; other authorized origins use a promote url for itemId, and
                            // unauthorized users start the authorization flow for that origin.
                            checkAuth(view.data.origin) { isAuth ->
                                EasyBikeLog.debug("pet", "gogo ${view.data.id}, auth = $isAuth")
                                if (isAuth) {
                                    if (view.data.origin == 1) {
                                        openTBByUrl(view.data.clickUrl, view.data.id)
                                    } else {
                                        currentProduct?.let {
                                            jumpJDDuoDuoByUrl(it.origin, it.itemId)
                                        }
                                    }
                                } else {
                                    startAuthCombine(view.data.origin)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * origin 1 goes through Taobao authorization. Any other origin first shows DuoDuoAuthDialog.
     * Only when the user confirms is the auth url fetched and BCManager.auth run with it.
     */
    private fun startAuthCombine(origin: Int) {
        if (origin == 1) {
            startAuth()
        } else {
            // The dialog is attached to childFragmentManager, so it belongs to this block fragment
            // rather than to the hosting activity.
            DuoDuoAuthDialog.newInstance(object : DuoDuoAuthDialog.CallBack {
                override fun onResult(isAuth: Boolean) {
                    if (isAuth) {
                        fetchAuthUrlByOrigin(origin) { authUrl ->
                            authUrl?.let { url ->
                                BCManager.auth(requireActivity(), origin, url, object : BCAuthCallback {
                                    override fun onSuccess(accessToken: String, openId: String, expireTime: String) {
                                        val result = JSONObject()
                                        result["success"] = true
                                        result["msg"] = "授权成功"
                                        result["accessToken"] = accessToken
                                        result["openId"] = openId
                                        result["expireTime"] = expireTime
                                    }

                                    override fun onError(msg: String) {
                                        val result = JSONObject()
                                        result["success"] = false
                                        result["msg"] = msg
                                        result["errorCode"] = TaoBaoCodeType.AUTH_ERROR.code
                                    }
                                })
                            }
                        }
                    }
                }
            }).show(childFragmentManager, "")
        }
    }

    /**
     * Gets a promote url for the item first, and does nothing if none comes back. The url and
     * origin are passed both as arguments and inside extraData, which is an org.json object,
     * unlike the fastjson objects built in the callbacks.
     */
    private fun jumpJDDuoDuoByUrl(origin: Int, itemId: String?) {
        fetchPromoteUrl(origin, itemId) { url ->
            url?.let {
                val extraData = org.json.JSONObject()
                extraData.put("url", url)
                extraData.put("origin", origin)
                BCManager.jumpByUrl(requireActivity(), origin, url, extraData, object : TaoBaoCallback {
                    override fun onSuccess() {
                        val result = JSONObject()
                        result["success"] = true
                        result["msg"] = "跳转成功"
                    }

                    override fun onError(errorCodeType: TaoBaoCodeType, msg: String, serviceCode: Int?) {
                        val result = JSONObject()
                        result["success"] = false
                        result["msg"] = msg
                        result["errorCode"] = errorCodeType.code
                        // When the service gives a code, the library's message moves to serviceMsg
                        // and msg is replaced by fixed text.
                        serviceCode?.let { code ->
                            result["serviceCode"] = code
                            result["msg"] = "服务接口错误"
                            result["serviceMsg"] = msg
                        }
                    }
                })
            }
        }
    }

    /**
     * Every read builds a new AlibcShowParams that opens natively in the Taobao client and falls
     * back to H5 when that is not possible.
     */
    private val showParams: AlibcShowParams
        get() {
            val params = AlibcShowParams()
            params.backUrl = "alipay://"
            params.openType = OpenType.Native
            params.clientType = "taobao"
            params.degradeType = AlibcDegradeType.H5
            return params
        }

    /**
     * Does nothing when clickUrl is empty or the fragment is detached; pid goes into
     * AlibcTaokeParams, and the result is only logged.
     */
    private fun openTBByUrl(clickUrl: String?, pid: String?) {
        if (ThreadUtils.isNotEmpty(clickUrl)) {
            activity?.let { act ->
                BCManager.openTBByUrl(act,
                        clickUrl, showParams, AlibcTaokeParams((pid)), null) { result ->
                    EasyBikeLog.debug("pet", "open product result = $result")
                }
            }
        }
    }

    /**
     * The user id comes from shared prefs, and a missing value becomes an empty string, so the let
     * block below always runs and the !! on it cannot fail. A successful response with a url calls
     * callBack and also opens PetMallWebActivity with that url; an empty url gives callBack(null);
     * a failed response never calls callBack.
     */
    private fun fetchAuthUrlByOrigin(origin: Int, callBack: (String?) -> Unit) {
        val sp = SharedPrefs.getInstance(
                requireActivity(), "sp_miaowa_shareinfo")
        myUserid = sp?.getString("key_miaowa_id") ?: ""
        myUserid?.let {
            // GlobalScope.launch without a dispatcher runs on Dispatchers.Default, so callBack
            // runs off the main thread.
            GlobalScope.launch {
                val response = MallNetClient.fetchMineService().requestMallAuthUrl(PetMallAuthUrlRequest().also { req ->
                            req.origin = origin
                            req.userId = myUserid!!
                        }).awaitHiResponse()
                if (response.isSuccess) {
                    // The logged url has "http" removed from it; the url passed on is unchanged.
                    Log.d("pet", "$origin auth url = ${response.data?.url?.replace("http", "")}")
                    if (ThreadUtils.isNotEmpty(response.data?.url)) {
                        callBack(response.data?.url)
                        PetMallWebActivity.start(requireActivity(), origin, response.data?.url ?: "", null)
                    } else {
                        callBack(null)
                    }
                }
            }

        }
    }

    /**
     * An empty item calls callBack(null) at once on the caller's thread. Otherwise the request is
     * made with promoteType 0, and callBack later gets the url, or null on failure, from a
     * background coroutine.
     */
    private fun fetchPromoteUrl(requestOrigin: Int, item: String?, callBack: (String?) -> Unit) {
        if (!TextUtils.isEmpty(item)) {
            GlobalScope.launch {
                val response = MallNetClient.fetchMineService().requestMallPromoteUrl(PetMallPromoteUrlRequest().apply {
                    origin = requestOrigin
                    promoteType = 0
                    itemId = item
                }).awaitHiResponse()

                if (response.isSuccess) {
                    callBack(response.data.url)
                } else {
                    callBack(null)
                }
            }
        } else {
            callBack(null)
        }
    }

    /**
     * Runs Taobao authorization directly, without the confirm dialog that other origins get. On
     * success the tokens go to bindUserAccount, and errors are dropped.
     */
    private fun startAuth() {
        if (activity != null) {
            BCManager.authTaobao(activity!!, object : BCAuthCallback {
                override fun onSuccess(
                        accessToken: String,
                        openId: String,
                        expireTime: String,
                ) {
                    bindUserAccount(accessToken, openId, expireTime)
                }

                override fun onError(msg: String) {

                }
            })
        }
    }

    private fun bindUserAccount(
            accessToken: String?,
            openId: String?,
            expireTime: String?,
    ) {
        // Binds the account with origin 1. Flag 0 continues by opening currentProduct in Taobao;
        // any other flag goes to a main-thread coroutine that may show msg as a toast.
        petMallDataService?.bindMallUserAccount(accessToken, 1) { result, flag, msg ->
            if (flag == 0) {
                currentProduct?.let { product ->
                    openTBByUrl(product.clickUrl, product.id)
                }
            } else {
                GlobalScope.launch(Dispatchers.Main) {
                    if (!ActivityUtils.isNotFinishing(context)) {
                        Toast.makeText(context?.applicationContext, msg, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    /**
     * A null isAuth counts as not authorized. When petMallDataService is null the callback is
     * never called, so the click that asked has no effect.
     */
    private fun checkAuth(origin: Int, callback: (Boolean) -> Unit) {
        petMallDataService?.let {
            it.checkMallStatus(origin) { _, _, _, isAuth ->
                callback(isAuth == true)
            }
        }
    }

    /**
     * The PRODUCT and PICTURE branches do their view work in Dispatchers.Main coroutines, because
     * this method is called from more than one route. Failures inside those branches are caught
     * and dropped, so a bad layout or load leaves the block partly drawn.
     */
    private fun initDataByType() {
        mainData?.also { mData ->
            if (mData.type == ECBlockType.PRODUCT) {
                GlobalScope.launch(Dispatchers.Main) {
                    requireView().findViewById<RelativeLayout>(R.id.pet_ec_products_root)?.let { ViewAnimUtil.show(it) }
                    playSound(mData.backgroundMusicUrl)
                    // The product list and the page view report are inside this check, so a
                    // PRODUCT block without banner entries shows the section and music but no
                    // products.
                    if (mData.horseRaceLamp != null && mData.horseRaceLamp?.isNotEmpty() == true) {
                        try {
                            requireView().findViewById<TextBannerView>(R.id.ec_buy_info)?.setDatas(mData.horseRaceLamp)
                            requireView().findViewById<TextBannerView>(R.id.ec_buy_info)?.startViewAnimator()

                            // DiskCacheStrategy.DATA keeps the source bytes of the animated
                            // drawable on disk for later loads.
                            Glide.with(requireContext()).load(R.drawable.pet_ec_cat_grub).diskCacheStrategy(DiskCacheStrategy.DATA).apply {
                                into(requireView().findViewById<ImageView>(R.id.ec_cat_grub_anim))
                            }
                            initProductList()
                            if (ThreadUtils.isNotEmpty(goods)) {
                                reportPageEnterUbt(goods)
                            }
                        } catch (e: Exception) {
                        }
                    }
                }
            } else if (mData.type == ECBlockType.PICTURE) {
                GlobalScope.launch(Dispatchers.Main) {
                    mData.imageObj?.let {
                        if (ThreadUtils.isNotEmpty(it.url)) {

                            // The exposure event is sent before the image loads, as soon as a
                            // non-empty image url is present.
                            val event = ExposeEvent("miaowa", "miaowa_homepage_eccard", "miaowa_homepage_photo", "miaowa_homepage_photo", 1)
                            event.putBusinessInfo("tg_url", mData.imageObj?.linkUrl)
                            UbtTracker.getInstance().track(event)

                            requireView().findViewById<ImageView>(R.id.pet_ec_image_root)?.let { imageView ->
                                ViewAnimUtil.show(imageView)

                                try {
                                    Glide.with(requireContext()).load(it.url).into(object : DrawableImageViewTarget(requireView().findViewById<ImageView>(R.id.pet_ec_image_root)) {
                                        override fun onResourceReady(resource: Drawable, animation: Transition<in Drawable>?) {
                                            super.onResourceReady(resource, animation)

                                            DrawableUtils.markReady(resource)
                                            // The drawable's intrinsic size gives the aspect ratio
                                            // the view is resized to.
                                            adjustImageView(resource.intrinsicWidth, resource.intrinsicHeight)
                                        }
                                    })
                                } catch (e: Exception) {
                                }
                            }
                        }
                    }
                }
            } else if (mData.type == ECBlockType.VIDEO) {
                if (enableVideo) {
                    if (mData.videoObj != null && mData.videoObj?.feedDetail != null && videoFragment == null) {
                        // The child gets this fragment's whole mData map, not just the parsed
                        // video object.
                        videoFragment = PetECAdVideoFragment.newInstance(this.mData)
                        videoFragment?.onFragmentShow()

                        val fragmentManager = childFragmentManager
                        val ft = fragmentManager.beginTransaction()
                        // The child replaces whatever is in the pet_ec_root_id container, so the
                        // video takes over the block's area.
                        ft.replace(R.id.pet_ec_root_id, videoFragment!!)
                        ft.commit()
                    }
                }
            }
        }
    }

    /**
     * Resizes the image view so that it covers its measured size while keeping the image's aspect
     * ratio. post delays the work until layout is done and width and height are known. Example: a
     * 1000x500 view with an 800x600 image gives ratio 0.75 and 750 >= 500, so the size becomes
     * 1000x750. A 1000x800 view with a 1000x500 image gives 500 < 800, so the width becomes 800 /
     * 0.5 = 1600, for 1600x800.
     */
    private fun adjustImageView(width: Int, height: Int) {
        requireView().findViewById<ImageView>(R.id.pet_ec_image_root)?.let {
            it.post {

                try {
                    val w = requireView().findViewById<ImageView>(R.id.pet_ec_image_root).width
                    val h = requireView().findViewById<ImageView>(R.id.pet_ec_image_root).height
                    val ratio = height / width.toFloat()
                    var newW = w.toFloat()
                    var newH = h.toFloat()
                    val rati = newW * ratio
                    if (rati >= newH) {
                        newH = rati
                    } else {
                        val rati2 = newH / ratio
                        newW = rati2
                    }

                    val imgvw = requireView().findViewById<ImageView>(R.id.pet_ec_image_root)
                    val lp = imgvw?.layoutParams
                    lp?.width = newW.toInt()

                    val imgh = requireView().findViewById<ImageView>(R.id.pet_ec_image_root)
                    val lpH = imgh?.layoutParams
                    lpH?.height = newH.toInt()
                    requireView().findViewById<ImageView>(R.id.pet_ec_image_root)?.requestLayout()

                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * Bound to the main looper; used to delay the retry and to bring fetched data back to the main
     * thread.
     */
    private var mainHandler = Handler(Looper.getMainLooper())

    /**
     * Only acts when mainData is still null at resume. After one second it checks again and, if
     * still empty, fetches the block info with the cached user id and the block's localBlockId,
     * then stores it in the current block data. Each resume that finds no data schedules its own
     * retry.
     */
    private fun dataSafeCheck() {
        if (mainData == null) {
            mainHandler.postDelayed({
                Log.d("pet", "block 3 data is not ready, try 2 take it again")
                if (mainData == null) {
                    val service = PetLiveFeedServiceProvider.getService()
                    GlobalScope.launch {
                        try {
                            val sp = SharedPrefs.getInstance(context, "sp_miaowa_shareinfo")
                            val myUserId = sp?.getString("key_miaowa_id") ?: ""

                            service.fetchPetECBlockInfo(PetECBlockInfoRequest().also { ecBlockInfoRequest ->
                                ecBlockInfoRequest.userId = myUserId
                                ecBlockInfoRequest.informationFlowInfoId = fetchCurrentBlockData()?.localBlockId
                            }).awaitHiResponse().takeIf { it.isSuccess }?.let { response ->
                                response.data?.let { data ->

                                    fetchCurrentBlockData()?.petECAdDetail = data

                                    // For video blocks, the feed detail and then the feed dynamic
                                    // data are fetched one after the other, before drawing, so the
                                    // child fragment finds them on videoObj.
                                    if (data.type == ECBlockType.VIDEO) {
                                        val videoId = data.videoObj?.videoId ?: ""
                                        service.fetchUserFeedDetail(UserFeedDetailRequest(myUserId, videoId)).awaitHiResponse().let { feedResponse ->
                                            if (feedResponse.isSuccess) {
                                                data.videoObj?.feedDetail = feedResponse.data
                                            }
                                        }

                                        service.fetchUserFeedData(UserFeedDataRequest(myUserId, videoId)).awaitHiResponse().let { feedDataResponse ->
                                            if (feedDataResponse.isSuccess) {
                                                if (feedDataResponse.data != null) {
                                                    try {
                                                        // fastjson converts the response into
                                                        // UserFeedDynamicData by writing it to a string and
                                                        // parsing it back; a null prefer is set to 0.
                                                        val dataJson = JSONObject.toJSONString(feedDataResponse.data)
                                                        val entity = JSONObject.parseObject<UserFeedDynamicData>(dataJson, UserFeedDynamicData::class.java)
                                                        if (entity != null && entity.prefer == null) {
                                                            entity.prefer = 0
                                                        }
                                                        data.videoObj?.feedDynamicData = entity

                                                    } catch (e: Exception) {
                                                    }
                                                }
                                            }
                                        }

                                        // These values are also copied onto the block data, so
                                        // later reads from fetchCurrentBlockData see them without
                                        // another fetch.
                                        fetchCurrentBlockData()?.feedDetail = data.videoObj?.feedDetail
                                        fetchCurrentBlockData()?.feedDynamicData = data.videoObj?.feedDynamicData
                                    }
                                    // mainData is set and the block drawn on the main thread;
                                    // mainData is not checked for null again at this point.
                                    mainHandler.post {
                                        mainData = data
                                        initDataByType()
                                    }
                                }
                            }
                        } catch (e: Exception) {
                        }
                    }
                }
            }, 1000)
        }
    }

    /**
     * Runs in this order: cached block data, the enterBlock callback, resuming music and banner,
     * the page view event, the delayed retry, then the general report.
     */
    override fun onResume() {
        super.onResume()

        if (mainData == null) {
            fetchCurrentBlockData()?.let {
                mainData = it.petECAdDetail
                initDataByType()
            }
        }

        // The callback only fills mainData if it is still empty, and only when the data it gets is
        // a BlockRoomData.
        blockDataService?.enterBlock(fetchCurrentBlockData()) { type, data ->
            if (mainData == null && data is BlockRoomData) {
                mainData = data.petECAdDetail
                initDataByType()
            }
        }

        mainData?.let {
            if (it.type == ECBlockType.PRODUCT) {
                // After 500 ms, music and the banner resume only if the product section is
                // actually shown, checked through the more-products button. Music still preparing
                // is started by playSound once ready.
                Handler().postDelayed({
                    if (requireView().findViewById<Button>(R.id.ec_cat_more_products)?.isShown == true) {
                        if (audioPrepared) {
                            audioPlayer?.start()
                        }
                        requireView().findViewById<TextBannerView>(R.id.ec_buy_info)?.startViewAnimator()
                    }
                }, 500)
            }
        }

        // goods is only non-empty after initProductList has run, so the first resume before the
        // data arrives sends no page view from here.
        if (ThreadUtils.isNotEmpty(goods)) {
            reportPageEnterUbt(goods)
        }

        dataSafeCheck()
        reportV2()
    }

    /**
     * Returns early once the current block's reportData is marked as reported, which is set below
     * after a successful request. When there is no block data, the request is still sent with
     * businessType 39 and a null business id and report data.
     */
    private fun reportV2() {
        val reportData = fetchCurrentBlockData()?.reportData
        if (fetchCurrentBlockData() != null && reportData != null && reportData.isReport) {
            return
        }

        val request = PetGeneralReportV2Request()
        request.businessType = 39
        request.businessId = fetchCurrentBlockData()?.businessId
        context?.let {
            request.userId = PetUiUtils.getCachedMiaowaId(it)
        }
        request.reportData = fetchCurrentBlockData()?.reportData?.reportData

        // The flag is set only after the response, so two resumes close together can both send the
        // report.
        GlobalScope.launch(Dispatchers.IO) {
            val response = PetLiveFeedServiceProvider.getService().reportGeneralV2(request).awaitHiResponse()
            if (response.isSuccess) {
                fetchCurrentBlockData()?.reportData?.isReport = true
            }
        }
    }

    /**
     * Goes with reportPageLeaveUbt; both carry the same goods string, so the enter and leave
     * events can be matched.
     */
    private fun reportPageEnterUbt(goods: String) {
        val event = PageViewEvent("miaowa", "miaowa_homepage_eccard")
        event.putBusinessInfo("goodsid", goods)
        UbtTracker.getInstance().track(event)
    }

    private fun reportPageLeaveUbt(goods: String) {
        val event = PageViewOutEvent("miaowa", "miaowa_homepage_eccard")
        event.putBusinessInfo("goodsid", goods)
        UbtTracker.getInstance().track(event)
    }

    /**
     * Music is paused, not stopped, so onResume can start it again without preparing it again; the
     * banner's animation stops as well.
     */
    override fun onPause() {
        super.onPause()
        // pause() is only valid while playing, not while the music is still preparing.
        if (audioPlayer?.isPlaying == true) {
            audioPlayer?.pause()
        }
        requireView().findViewById<TextBannerView>(R.id.ec_buy_info)?.stopViewAnimator()

        if (ThreadUtils.isNotEmpty(goods)) {
            reportPageLeaveUbt(goods)
        }
    }

    /**
     * Releasing frees the native player, and setting the field to null makes the next playSound
     * build a new one.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        Log.d("ec", "mmm onDestroyView")
        try {
            audioPlayer?.stop()
            audioPlayer?.release()
            audioPlayer = null
        } catch (e: Exception) {
        }
    }

    /**
     * Passed to the child video fragment; nothing happens for product or picture blocks, where
     * videoFragment stays null.
     */
    override fun levelPageUbt() {
        videoFragment?.myLevelPageUbt()
    }

    override fun enterPageUbt() {
        videoFragment?.myEnterPageUbt()
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
    }

    companion object {
        /**
         * Returns the base type, and the map is stored before the fragment is attached, so later
         * reads of block data can use it.
         */
        fun newInstance(data: Map<String, Any?>?): PetBaseBlockFragment {
            return PetECAdBlockFragment().also {
                it.mData = data
            }
        }
    }
}
