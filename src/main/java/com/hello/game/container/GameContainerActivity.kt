/*
 * Hosts an H5 game page inside a WebFragment, shows a loading animation over it and tracks loading
 * through a small state machine. The URL is built once in onCreate from intent extras or the
 * intent data, SharedPreferences values and the gateway environment, and then handed to the
 * fragment. The state moves from LOADING to PAGE_READY when the page finishes, and then to success
 * or failure when a local broadcast arrives. It also moves to LOAD_ERROR on WebView errors or a
 * timeout. Each state change updates the failure and loading views and sends at most one APM load
 * report per attempt. A JS bridge listener registered under "GameContainer" lets the page open
 * routes, show toasts or close the screen.
 */
package com.hello.game.container

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.gyf.barlibrary.ImmersionBar
import com.hello.pet.R
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.util.RouterBuilder
import com.cytavel.bundlelibrary.web.WebFragment
import com.cytavel.gateway.GatewayEnvironment
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ApmErrorEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.pet.AniHolder
import com.cytavel.pet.LocalAssetConfig
import com.cytavel.pet.model.AniCommandBuilder
import com.carkey.hybrid.BaseHybridService
import com.hello.game.container.service.GameService
import com.cytavel.publicbundle.storage.SharedPrefs
import com.cytavel.router.HelloRouter
import java.net.URLDecoder

/**
 * 互动游戏 GameContainerActivity
 */
class GameContainerActivity : BaseActivity(), View.OnClickListener {

    /**
     * Holds the state codes, the broadcast action and the entry point. State starts at -1, so the
     * first updateState(STATE_LOADING) is never skipped as a duplicate.
     */
    companion object Launcher {

        private const val STATE_LOADING = 0
        private const val STATE_PAGE_READY = 1
        private const val STATE_LOAD_ERROR = 2
        private const val STATE_LOAD_SUCCESS = 3
        private const val STATE_LOAD_FAILED = 4

        /**
         * Action of the local broadcast that ends PAGE_READY; its boolean "result" extra chooses
         * success or failure.
         */
        const val LOADING_OVER_ACTION = "game_container_loading_over"

        /**
         * Launches with fromSource 0, so buildGameUrl adds the userId and coordinates as query
         * parameters. Launches without these extras keep fromSource at 1 and read the URL from the
         * intent data instead.
         */
        @JvmStatic
        fun start(context: Context, xAxis: Int = 0, yAxis: Int = 0) {
            val intent = Intent(context, GameContainerActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("xAxis", xAxis)
            bundle.putInt("yAxis", yAxis)
            bundle.putInt("fromSource", 0)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    /**
     * Posted on loadFailTips when overTime > 0. Only the ERROR, SUCCESS and FAILED states cancel
     * it, so it keeps running through PAGE_READY. A page that finishes but never broadcasts still
     * ends in LOAD_ERROR.
     */
    private val timeoutRunnable = Runnable {
        errorMessage = "游戏响应超时"
        updateState(STATE_LOAD_ERROR)
    }

    var webView: WebView? = null

    /**
     * Main-thread handler for the delayed medal route; onDestroy clears all its callbacks.
     */
    private val medalHandler = Handler(Looper.getMainLooper())

    var webFragment: WebFragment? = null

    var aniContainer: FrameLayout? = null

    var loadingContainer: LinearLayout? = null

    var loadFailTips: LinearLayout? = null

    var retryView: TextView? = null

    //加载开始时间
    private var startTime: Long = 0L
    /**
     * Timeout in milliseconds from the "petGameOverTime" pref; 0 or less disables the timeout.
     */
    private var overTime: Int = 0
    @Volatile
    private var loadingOver = false//容器启动页结束


    /**
     * Allows one reportLoadResult call per loading attempt; set by the first report and reset on
     * each STATE_LOADING.
     */
    private var reported = false

    @Volatile
    private var state = -1
    @Volatile
    private var errorMessage = ""

    //X坐标
    private var xAxis: Int? = 0

    //Y坐标
    private var yAxis: Int? = 0

    //fromSource = 0 -> 通过 launch 带坐标打开,=1 -> 通过链接参数打开
    private var fromSource = 1

    /**
     * Raw intent data string, read only when fromSource is not 0.
     */
    private var gameUrlFromDsl = ""

    //最终游戏H5完整的URL:
    private var gameUrl = ""

    /**
     * Fallback used when the gateway environment is none of "pro", "uat" or "fat".
     */
    private var baseUrl = "https://games.example/game/uat/2024000001/index.html"

    /**
     * [BroadcastReceiver] 接收容器启动页结束
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {

            when(intent?.action) {
                LOADING_OVER_ACTION ->{
                    // Broadcasts that arrive before the page has finished, or after a final state,
                    // are ignored.
                    if (state != STATE_PAGE_READY) return

                    val result = intent?.getBooleanExtra("result", false)
                    val info = intent?.getStringExtra("info") ?: "游戏加载失败"

                    // A missing "result" extra counts as failure, and a missing "info" falls back
                    // to the default message.
                    if (result == true) {
                        updateState(STATE_LOAD_SUCCESS)
                    } else {
                        errorMessage = info
                        updateState(STATE_LOAD_FAILED)
                    }
                }
                else -> {

                }
            }
        }
    }

    /**
     * Order matters here: the URL must be resolved before initWebView passes it to the fragment,
     * and fromSource must be read before reportPageView sends it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initImmersionBar();
        loadIntentParams()
        initWebView()
        registerJsBridge()
        updateState(STATE_LOADING)
        reportPageView()
        startAnimation()
        val intentFilter = IntentFilter(LOADING_OVER_ACTION)
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the pending timeout and medal route so neither runs after destruction, then
        // releases the receiver and the bridge listener before the WebView is destroyed.
        loadFailTips?.removeCallbacks(timeoutRunnable)
        medalHandler.removeCallbacksAndMessages(null)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver)
        ListenerRegistry.getInstance().unregister("GameContainer")
        reportPageViewOut()
        webView?.stopLoading()
        webView?.destroy()
    }

    /**
     * 从[Intent] 和 DSL 中获取参数，拼装容器的H5游戏URL
     */
    private fun loadIntentParams() {
        try {
            val bundle = intent?.extras
            // Each value is read only if its key is present, so the field defaults stay
            // (xAxis/yAxis 0, fromSource 1). Any exception is swallowed and leaves gameUrl empty.
            if (bundle?.containsKey("xAxis") == true) {
                xAxis = bundle.getInt("xAxis", 0)
            }
            if (bundle?.containsKey("yAxis") == true) {
                yAxis = bundle.getInt("yAxis", 0)
            }
            if (bundle?.containsKey("fromSource") == true) {
                fromSource = bundle.getInt("fromSource", 1)
            }
            val gameContainerData = Uri.parse(intent.dataString ?: "")
            gameUrlFromDsl = gameContainerData.toString()
            resolveGameUrl()

        } catch (ignore: Exception) {
        }
    }

    /**
     * Reads the version, game id and timeout from prefs and inserts the id and version into the
     * path for the current environment. For example, with environment "fat", id "2024000001" and
     * version "100000", the path becomes game/fat/2024000001/100000/index.html.
     */
    private fun resolveGameUrl() {
        val version = SharedPrefs.getInstance(this)
            .getString("petGameVersion", "100000")
        val gameId = SharedPrefs.getInstance(this)
            .getString("petGameId", "2024000001")
        overTime = SharedPrefs.getInstance(this)
            .getInt("petGameOverTime", 0)

        when (GatewayEnvironment.getInstance().environment) {
            "pro" -> {
                baseUrl = "https://games.example/game/" + gameId + "/" + version + "/index.html"
            }

            "uat" -> {
                baseUrl = "https://games.example/game/uat/" + gameId + "/" + version + "/index.html"
            }

            "fat" -> {
                baseUrl = "https://games.example/game/fat/" + gameId + "/" + version + "/index.html"
            }
        }
        buildGameUrl()
    }

    /**
     * 构造游戏H5页面的URL
     */
    private fun buildGameUrl() {
        try {
            // Launcher path: with id "abc", xAxis 3 and yAxis 7, gameUrl is baseUrl +
            // "?userId=abc&xaxis=3&yaxis=7". A missing stored id gives an empty userId.
            if (fromSource == 0) {

                val otherUserId = SharedPrefs
                    .getInstance(getApplicationContext(), "sp_miaowa_shareinfo")
                    ?.readString("key_miaowa_id") ?: ""
                gameUrl =
                    baseUrl + "?userId=" + otherUserId + "&xaxis=" + xAxis + "&yaxis=" + yAxis
            } else if (gameUrlFromDsl.contains("params=") && gameUrlFromDsl.split("params=").size > 1) {
                // Takes only the text between the first and second "params=", URL-decodes it, and
                // copies everything after the first "userId=" verbatim. For example,
                // "…params=userId%3D42" decodes to "userId=42", giving baseUrl + "?userId=42".
                // Without "userId=", gameUrl stays empty.
                val raw = gameUrlFromDsl.split("params=")[1]
                val value = URLDecoder.decode(raw, "UTF-8")
                if (value.split("userId=").size > 1) {
                    val userId = value.split("userId=")[1]
                    gameUrl = baseUrl + "?userId=" + userId
                }
            }
        } catch (ignore: Exception) {
        }
    }

    private fun initWebView() {
        try {
            loadFailTips = findViewById<LinearLayout>(R.id.load_fail_tips)
            retryView = findViewById<TextView>(R.id.tv_re_try)
            retryView?.setOnClickListener(this)
            aniContainer = findViewById<FrameLayout>(R.id.aniContainer)
            loadingContainer = findViewById<LinearLayout>(R.id.rl_loading_animation_container)
            //游戏加载容器
            val args = Bundle()
            args.putString("url", gameUrl)
            args.putInt("style", WebFragment.STYLE_TOPBAR_GONE)
            //webView加载
            BaseHybridService.register(GameService::class.java)
            webFragment = WebFragment.newInstance(args)
            // commitNowAllowingStateLoss attaches the fragment synchronously, so it exists before
            // onResume asks it for its WebView.
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.pet_game_webroot, webFragment!!)
                .commitNowAllowingStateLoss()
        } catch (ignore: java.lang.Exception) {
        }

        // Opens the medal page 1100 ms after setup unless the activity is finishing.
        medalHandler.postDelayed({
            if (!isFinishing) {
                HelloRouter.buildPathRequest(this@GameContainerActivity, "/pet/medal").start()
            }
        }, 1100)
    }

    override fun onResume() {
        super.onResume()
        // The WebView is taken from the fragment on the first resume where it is non-null. The
        // game client is attached only once, so its callbacks drive the state machine from then
        // on.
        if (webView == null) {
            webView = webFragment?.getWebView()
            webView?.setWebViewClient(GameWebViewClient())
        }
        // Calls the page's refreshMapData() on every resume, including the first.
        webView?.evaluateJavascript("refreshMapData()", null)
    }

    /**
     * 启动加载动画
     */
    private fun startAnimation() {
        loadingContainer?.visibility = View.VISIBLE
        val command = AniCommandBuilder()
            .uri(LocalAssetConfig.loadingFileName)
            .viewContainer(aniContainer)
            .build(this)
        // Building the command binds the loading animation asset to aniContainer; only the
        // holder's state is read here.
        AniHolder(command).state
    }

    /**
     * 注册jsbridge
     */
    private fun registerJsBridge() {
        ListenerRegistry.getInstance()
            .register("GameContainer", object : OnActionListener {
                override fun onAction(map: HashMap<String, Any>?) {
                    try {
                        // Bridge actions by clickType: "1" opens the medal page, "2" routes by
                        // url, "3" closes the screen and "5" shows a toast. A missing clickType
                        // becomes "" and, like other unknown values, does nothing. Exceptions are
                        // swallowed.
                        var action = map?.get("clickType")
                        if (action == null) {
                            action = ""
                        }
                        if (action == "1") {
                            HelloRouter.buildPathRequest(this@GameContainerActivity, "/pet/medal").start()

                        } else if (action == "2") {
                            var target: String = ""
                            if (map!!.containsKey("url")) {
                                target = map?.get("url").toString()
                            }

                            // A url containing "medallist" goes to the medal page regardless of
                            // routerType.
                            if (target.contains("medallist")) {
                                target = map?.get("url").toString()
                                HelloRouter.buildPathRequest(this@GameContainerActivity, "/pet/medal").start()
                            } else {
                                var routerType = "0"
                                if (map?.containsKey("routerType") == true) {
                                    routerType = map?.get("routerType").toString()
                                }
                                // routerType "1" opens the mine page with the stored share id,
                                // ignoring the url's value apart from its presence. Any other
                                // routerType routes to the url itself.
                                if (routerType == "1") {
                                    if (map?.containsKey("url") == true) {
                                        val request = HelloRouter.buildPathRequest(
                                            this@GameContainerActivity,
                                            "/pet/minePage"
                                        )
                                        val miaowaId =
                                            SharedPrefs.getInstance(getApplicationContext(), "sp_miaowa_shareinfo")
                                                ?.readString("key_miaowa_id") ?: ""
                                        request.putExtra("userId", miaowaId);
                                        request.start();
                                    }

                                } else {
                                    if (map?.containsKey("url") == true) {
                                        target = map?.get("url").toString()
                                        RouterBuilder.from(this@GameContainerActivity).url(target).start();
                                    }
                                }
                            }
                        } else if (action == "3") {
                            this@GameContainerActivity.finish()
                        } else if (action == "5") {
                            if (map != null) {
                                if (map.containsKey("message")) {
                                    var message = map?.get("message")
                                    if (message != null) {
                                        Toast.makeText(
                                            this@GameContainerActivity,
                                            message.toString(),
                                            Toast.LENGTH_LONG
                                        ).show()
                                    }
                                }
                            }
                        }

                    } catch (ignore: Exception) {

                    }
                }

                // Marks the container start page as finished; loadingOver is not read by the state
                // machine.
                override fun onLoadingOver() {
                    loadingOver = true
                }

            })
    }

    /**
     * 初始化沉浸式状态栏
     */
    private fun initImmersionBar() {
        ImmersionBar.with(this)
            .transparentStatusBar()
            .fitsSystemWindows(false)
            .statusBarDarkFont(true)
            .init()
    }

    /**
     * 容器打开UBT上报
     */
    private fun reportPageView() {
        val pageViewEvent = PageViewEvent("miaowa", "miaowa_app_achievement_map")
        pageViewEvent.putBusinessInfo("source", fromSource)
        UbtTracker.getInstance().track(pageViewEvent)
    }

    /**
     * 容器关闭UBT上报
     */
    private fun reportPageViewOut() {
        val pageViewOutEvent = PageViewOutEvent("miaowa", "miaowa_app_achievement_map")
        pageViewOutEvent.putBusinessInfo("source", fromSource)
        UbtTracker.getInstance().track(pageViewOutEvent)
    }

    /**
     * 上报容器加载状态
     */
    private fun reportLoadResult(code: Int, message: String = "") {
        // Skips the report if the screen is finishing or this attempt was already reported. Codes:
        // 0 success (which also sends load time), 1 WebView error or timeout, 2 failure from the
        // broadcast.
        if (isFinishing || reported) return
        reported = true
        val event = ApmErrorEvent(
            "apm_miaowa_mini_game_load",
            "miaowa"
        )
        if (code == 0) {
            //加载成功
            reportLoadTime(startTime, System.currentTimeMillis())
            event.putString("extraInfo", gameUrl)
            event.putInt("code", 0)
        } else {
            //加载失败
            event.putString("extraInfo", "url:$gameUrl,error:$message")
            event.putInt("code", code)
        }
        UbtTracker.getInstance().trackApm(event)
    }

    /**
     * 上报加载耗时
     */
    private fun reportLoadTime(start: Long, end: Long) {
        // Duration is end minus start in ms. For example, start 1000 and end 3500 gives "2500".
        // start comes from the latest STATE_LOADING, so a retry measures only the retry.
        val event = ApmErrorEvent("apm_miaowa_mini_game_load_time", "miaowa")
        event.putString("extension", gameUrl)
        event.putString("load_time", (end - start).toString())
        UbtTracker.getInstance().trackApm(event)
    }

    /**
     *  更新状态
     */
    private fun updateState(newState: Int) {
        //相同状态不处理
        if (state.equals(newState)) return
        //Activity 已经结束了，不处理
        if (isFinishing) return
        //更新为新状态
        state = newState
        // View updates are posted through the WebView, so they run on its thread. Cancelling the
        // timeout and sending the report happen synchronously.
        when (newState) {
            STATE_LOADING -> {
                // Each LOADING entry restarts the clock, re-arms reporting and schedules a fresh
                // timeout. A retry therefore gets a full overTime window again.
                startTime = System.currentTimeMillis()
                reported = false
                webView?.post {
                    loadFailTips?.visibility = View.GONE
                    loadingContainer?.visibility = View.VISIBLE
                }
                if (overTime > 0) {
                    loadFailTips?.postDelayed(timeoutRunnable, overTime.toLong())
                }
            }
            STATE_LOAD_ERROR -> {
                loadFailTips?.removeCallbacks(timeoutRunnable)
                webView?.post {
                    loadFailTips?.visibility = View.VISIBLE
                    loadingContainer?.visibility = View.GONE
                }
                reportLoadResult(1, errorMessage)
            }
            STATE_LOAD_SUCCESS -> {
                loadFailTips?.removeCallbacks(timeoutRunnable)
                webView?.post {
                    loadFailTips?.visibility = View.GONE
                    loadingContainer?.visibility = View.GONE
                }
                reportLoadResult(0)
            }
            STATE_LOAD_FAILED -> {
                loadFailTips?.removeCallbacks(timeoutRunnable)
                webView?.post {
                    //一旦加载失败，保持重试页面
                    loadFailTips?.visibility = View.VISIBLE
                    loadingContainer?.visibility = View.GONE
                }
                reportLoadResult(2, errorMessage)
            }
            else -> {
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_re_try -> {
                updateState(STATE_LOADING)
                if (webView != null) {
                    // Retry resets to LOADING first so the WebView callbacks see STATE_LOADING,
                    // then reloads the current URL.
                    webView?.loadUrl(webView?.url ?: "")
                }
            }
        }
    }

    /**
     * WebViewClient
     */
    inner class GameWebViewClient : WebViewClient() {

        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            // Logs the requested URL with "http" stripped and leaves the loading decision to the
            // default client.
            android.util.Log.d("pet", "GameWebViewClient url = " + request?.url.toString().replace("http", ""))
            val url = request?.url;
            return super.shouldOverrideUrlLoading(view, request)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            // Only the first finish during LOADING advances the state; later page finishes change
            // nothing.
            if (state == STATE_LOADING) {
                updateState(STATE_PAGE_READY)
            }
            super.onPageFinished(view, url)
        }

        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest?,
            error: WebResourceError?
        ) {
            if (state == STATE_LOADING) {
                // Message is "code,description". Errors after LOADING, including during
                // PAGE_READY, are not recorded.
                errorMessage = "${error?.errorCode},${error?.description}"
                updateState(STATE_LOAD_ERROR)
            }
            super.onReceivedError(view, request, error)
        }

        override fun onReceivedHttpError(
            view: WebView?,
            request: WebResourceRequest?,
            errorResponse: WebResourceResponse?
        ) {
            if (state == STATE_LOADING) {
                // Message is "status,reason", for example "404,Not Found"; this is only recorded
                // while LOADING.
                errorMessage = "${errorResponse?.statusCode},${errorResponse?.reasonPhrase}"
                updateState(STATE_LOAD_ERROR)
            }
            super.onReceivedHttpError(view, request, errorResponse)
        }
    }

    /**
     * Layout supplied to BaseActivity; it must contain the ids looked up in initWebView.
     */
    override fun getContentView(): Int {
        return R.layout.game_container_activity_layout
    }
}
