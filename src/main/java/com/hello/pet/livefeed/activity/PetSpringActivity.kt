/*
 * Shows a full-screen promotional popup that plays an animation and then lets the user claim a
 * reward. preloadIfNeeded, the entry point on the companion, asks the server whether to show the
 * popup. If so, it routes to this page with the activity id, loading URL and source in the query.
 * The action URL travels separately in the companion field pendingActivityId. onCreate reads those
 * values and either plays the animation at once or first fetches the same data itself. After the
 * animation ends or a 2-second timer fires, a tap on the container sends the reward request,
 * routes to the action URL and closes the page.
 */
package com.hello.pet.livefeed.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.efs.sdk.launch.LaunchManager
import com.gyf.barlibrary.ImmersionBar
import com.hello.pet.R
import com.hello.pet.livefeed.repo.PetLiveFeedServiceProvider
import com.hello.pet.livefeed.repo.request.PetSpringActivityRequest
import com.hello.pet.livefeed.repo.request.PetSpringActivityRewardRequest
import com.hello.pet.support.scope.ComponentScope
import com.hello.pet.support.utils.ActivityUtils
import com.hello.pet.support.utils.setDebouncedClickListener
import com.cytavel.bundlelibrary.util.RouterBuilder
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.pet.AniHolder
import com.cytavel.pet.PetAniCallBack
import com.cytavel.pet.model.AniCommandBuilder
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.publicbundle.storage.SharedPrefs
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.pet.routes.PetRoutes
import com.umeng.pagesdk.PageManger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Page state is set in onCreate and then changed only by main-thread callbacks, except activityId,
 * which fetchSpringActivityReward reads on an IO thread.
 */
class PetSpringActivity : AppCompatActivity() {
    companion object {
        const val ACTIVITY_ID_KEY = "activityId"
        const val ACTION_URL_KEY = "actionUrl"
        const val LOADING_URL_KEY = "loadingUrl"
        const val SOURCE_KEY = "source"
        const val LOAD_SPRING_ACTIVITY_KEY = "LOAD_SPRING_ACTIVITY_KEY"

        /**
         * Holds the actionUrl from the preload response, because the route URL built below carries
         * only the activity id, loading URL and source. parseIntent copies it, and jumpToActivity
         * clears it.
         */
        var pendingActivityId: String? = null

        /**
         * Does nothing once LOAD_SPRING_ACTIVITY_KEY is set, when the user is not logged in, or on
         * the first call that finds NEW_UER_LOAD_KEY unset.
         */
        fun preloadIfNeeded(context: Context) {
            if (ActivityUtils.isContextInvalid(context)) return
            if (SharedPrefs.getInstance(context).getBooleanDefault(LOAD_SPRING_ACTIVITY_KEY)) {
                EasyBikeLog.debug("SpringActivity", "isLoaded")
                return
            }

            val loginService = HelloRouter.getService(IAccountService::class.java)
            if (loginService?.isLogin() != true) {
                EasyBikeLog.debug("SpringActivity", "未登录")
                return
            }

            // That first call only sets the key and returns, so the server is asked only from the
            // next call on.
            if (!SharedPrefs.getInstance(context).getBooleanDefault("NEW_UER_LOAD_KEY")) {
                SharedPrefs.getInstance(context).putBoolean2("NEW_UER_LOAD_KEY", true)
                EasyBikeLog.debug("SpringActivity", "isNewUserLoaded = false")
                return
            }

            // The request runs on Dispatchers.IO, and routing switches to Main. A failed response
            // changes nothing, so a later call asks again.
            ComponentScope().launch(Dispatchers.IO) {
                val response =
                    PetLiveFeedServiceProvider.getService().springActivity(PetSpringActivityRequest()).awaitHiResponse()
                if (response.isSuccess) {
                    if (response.data?.viewFlag == true) {
                        launch(Dispatchers.Main) {
                            val uri =
                                PetRoutes.buildUrl("/pet/springActivity", hashMapOf<String, String?>().apply {
                                    this[ACTIVITY_ID_KEY] = response.data?.activityId
                                    this[LOADING_URL_KEY] = response.data?.loadingUrl
                                    this[SOURCE_KEY] = "AppLaunch"
                                })
                            // Set before the route starts, so parseIntent in the new page can
                            // already read it.
                            pendingActivityId = response.data?.actionUrl
                            RouterBuilder.with(context).url(uri).start()
                        }
                    } else {
                        // With viewFlag false the popup is marked as handled, so later preloads
                        // skip the request.
                        SharedPrefs.getInstance(context).putBoolean2(LOAD_SPRING_ACTIVITY_KEY, true)
                    }
                }
            }
        }
    }

    private var activityId: String? = null
    private var actionUrl: String? = null
    private var loadingUrl: String? = null

    /**
     * rewardReady is set by the animation end or the 2-second timer. rewardRequested allows one
     * reward request per page. exposed allows one exposure event.
     */
    private var rewardReady = false
    private var rewardRequested = false
    private var exposed = false
    /**
     * Starts as "", but parseIntent can set it to null when the query has no source, which is why
     * readers use ?: "".
     */
    private var sourceParam: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_pet_spring)
        setupStatusBar(this)
        // parseIntent must run before dispatchLoad, since dispatchLoad branches on the activityId
        // it sets.
        parseIntent(intent)
        dispatchLoad()
        bindClicks()
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    private fun setupStatusBar(activity: Activity) {
        try {
            // The dark status bar font is requested only on API 23 and above. Below that, only the
            // transparent color and layout flag are set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ImmersionBar.with(activity)
                    .statusBarColor(R.color.color_transparent)
                    .statusBarDarkFont(true)
                    .fitsSystemWindows(false)
                    .init()
            } else {
                ImmersionBar.with(activity)
                    .statusBarColor(R.color.color_transparent)
                    .fitsSystemWindows(false)
                    .init()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun bindClicks() {
        // Taps arrive at most once per 1000 ms. Taps before rewardReady do nothing and are not
        // remembered.
        findViewById<FrameLayout>(R.id.fl_container)?.setDebouncedClickListener(1000) {
            if (rewardReady && !rewardRequested) {
                rewardRequested = true
                fetchSpringActivityReward(this)
            }
        }

        findViewById<FrameLayout>(R.id.close_button)?.setDebouncedClickListener(1000) {
            // Closing still marks the popup as shown, so preloadIfNeeded will not offer it again.
            trackExposure()
            finish()
        }
    }

    private fun parseIntent(intent: Intent?) {
        // With no intent data, every field keeps its initial value, and dispatchLoad then fetches
        // from the server.
        intent?.data?.let {
            activityId = it.getQueryParameter(ACTIVITY_ID_KEY)
            actionUrl = pendingActivityId
            loadingUrl = it.getQueryParameter(LOADING_URL_KEY)
            sourceParam = it.getQueryParameter(SOURCE_KEY)
        }
    }

    private fun dispatchLoad() {
        // A page opened by preloadIfNeeded has the activity id in its URL and plays straight away.
        // Otherwise the data is fetched first.
        if (TextUtils.isEmpty(activityId)) {
            fetchSpringActivityInfo(this)
        } else {
            launchJump(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            ImmersionBar.with(this).destroy()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun launchJump(activity: Activity) {
        if (ActivityUtils.isContextInvalid(activity)) return

        EasyBikeLog.debug("SpringActivity", "mPagUrl = $loadingUrl")
        // Returning here skips both the animation and the timer, so rewardReady stays false for
        // this page.
        if (TextUtils.isEmpty(loadingUrl)) {
            EasyBikeLog.error("PetSpringActivity", "mLoadingUrl is empty")
            return
        }

        // The animation is drawn into fl_container, the same view whose tap claims the reward.
        val command = AniCommandBuilder()
            .uri(loadingUrl ?: "")
            .viewContainer(findViewById<FrameLayout>(R.id.fl_container))
            .build(activity)
            .apply {
                // The animation plays once. Its end unlocks the reward and records the exposure.
                repeatCount = 1
                callBack = object : PetAniCallBack {
                    override fun onEnd() {
                        rewardReady = true
                        trackExposure()
                    }

                    fun onError() {
                        rewardReady = true
                        trackExposure()
                    }

                    override fun onStart() {}
                    override fun onRepeat() {}
                    override fun onCancel() {}
                }
            }
        AniHolder(command).create()

        val mainLooper = Looper.getMainLooper()
        // Unlocks the reward after 2000 ms even if the animation has not ended. Whichever fires
        // first wins, and trackExposure sends its event only once.
        Handler(mainLooper).postDelayed({
            rewardReady = true
            trackExposure()
        }, 2000)
    }

    private fun fetchSpringActivityInfo(activity: Activity) {
        ComponentScope().launch(Dispatchers.IO) {
            val response =
                PetLiveFeedServiceProvider.getService().springActivity(PetSpringActivityRequest()).awaitHiResponse()
            launch(Dispatchers.Main) {
                // The response fields replace any values taken from the intent.
                if (response.isSuccess) {
                    loadingUrl = response.data?.loadingUrl
                    actionUrl = response.data?.actionUrl
                    activityId = response.data?.activityId
                    EasyBikeLog.debug("SpringActivity", "mActivityId = $activityId")
                    // With viewFlag false the popup is skipped: the page routes straight to
                    // actionUrl and finishes. An unsuccessful response just finishes.
                    if (response.data?.viewFlag == true) {
                        launchJump(activity)
                    } else {
                        RouterBuilder.with(activity).url(actionUrl.orEmpty()).start()
                        finish()
                    }
                } else {
                    finish()
                }
            }
        }
    }

    private fun fetchSpringActivityReward(activity: Activity) {
        // The reward response is awaited but not checked, so the jump follows on success or
        // failure alike. The click event is tracked at once, on the calling thread, before the
        // request finishes.
        val param = PetSpringActivityRewardRequest()
        ComponentScope().launch(Dispatchers.IO) {
            param.activityId = activityId
            EasyBikeLog.debug("SpringActivity", "getSpringActivityReward = $activityId")
            PetLiveFeedServiceProvider.getService().reward(param).awaitHiResponse()
            jumpToActivity(activity)
        }
        val ubtClick =
            ClickButtonEvent("miaowa", "miaowa_homepage", "miaowa_app_home_sf_feed_popup_cli")
        ubtClick.putBusinessInfo("source", sourceParam ?: "")
        UbtTracker.getInstance().track(ubtClick)
    }

    private fun jumpToActivity(activity: Activity?) {
        ComponentScope().launch(Dispatchers.Main) {
            // The page may have closed while the reward request was running.
            if (activity == null || activity.isFinishing || activity.isDestroyed) return@launch

            // An action URL pointing back at this page is not followed
            val hasUid = !actionUrl.isNullOrEmpty() &&
                    (actionUrl?.contains("/pet/springActivity") ?: false)

            // In that case the page stays open and pendingActivityId keeps its value.
            if (hasUid) return@launch

            // Cleared so that a later page does not pick up this action URL.
            pendingActivityId = null
            RouterBuilder.with(activity).url(actionUrl.orEmpty()).start()
            // The page finishes 1000 ms after the route starts, not at once.
            Handler(Looper.getMainLooper()).postDelayed({
                finish()
            }, 1000)
        }
    }

    private fun trackExposure() {
        // The flag is written on every call, but the exposure event is sent only on the first.
        SharedPrefs.getInstance(this).putBoolean2(LOAD_SPRING_ACTIVITY_KEY, true)
        if (!exposed) {
            val ubtExpose = ExposeEvent(
                "miaowa",
                "miaowa_homepage",
                "miaowa_app_home_sf_feed_popup_show",
                "miaowa_app_home_sf_feed_popup_show",
                1
            )
            ubtExpose.putBusinessInfo("source", sourceParam ?: "")
            UbtTracker.getInstance().track(ubtExpose)
            exposed = true
        }
    }

    /**
     * Each lifecycle override only wraps the super call in page-trace markers.
     */
    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        PageManger.onTracePageEnd(this, "onResume", true)
        LaunchManager.onTracePage(this, "page_onResume", false)
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }
}
