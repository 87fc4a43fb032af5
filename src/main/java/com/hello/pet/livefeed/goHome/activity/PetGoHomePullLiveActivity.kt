/*
 * Shows the pull-stream go-home live screen. On creation it either finishes at once because the
 * pull float window is already showing, or it removes that window, sets the layout and status bar,
 * and calls the base permission check. When the onCameraAndAudioReady hook runs, the deep-link
 * query values are read into the string fields and passed as arguments to a
 * PetGoHomePullLiveFragment in fl_pull_live_fragment, or a fragment the system already restored is
 * reused. Back presses go to that fragment first.
 */
package com.hello.pet.livefeed.goHome.activity

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import com.efs.sdk.launch.LaunchManager
import com.gyf.barlibrary.ImmersionBar
import com.hello.pet.R
import com.hello.pet.livefeed.goHome.floatwindow.FloatWindowManagerHolder
import com.hello.pet.livefeed.goHome.fragment.PetGoHomePullLiveFragment
import com.umeng.pagesdk.PageManger
import java.util.LinkedHashMap

/**
 * description 萌宠回家-云端拉流视频连麦APP
 */
class PetGoHomePullLiveActivity : PetGoHomeBaseActivity() {

    /**
     * Set only by parseIntent; each field stays null when the intent has no data URI or the query
     * lacks that key, and is then passed on as a null fragment argument.
     */
    private var businessId: String? = null
    private var userId: String? = null
    private var anchorId: String? = null
    private var source: String? = null
    private var liveFragment: PetGoHomePullLiveFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate",true)
        super.onCreate(savedInstanceState)
        // When the pull float window is already on screen, this instance finishes before any
        // layout is inflated or fragment added, still closing the onCreate trace.
        if (FloatWindowManagerHolder.getInstance().isPullFloatWindowShow()) {
            finish()
            PageManger.onTracePageEnd(this, "onCreate",true)
            return
        }
        FloatWindowManagerHolder.getInstance().removePullFloatWindow()
        setContentView(R.layout.activity_pet_go_home_pull_live)
        setupImmersionBar(this, false)
        checkCameraAndAudioPermission()
        PageManger.onTracePageEnd(this, "onCreate",true)
    }

    override fun onCameraAndAudioReady() {
        // The order matters: the fragment arguments are built from the fields parsed here, so
        // adding the fragment first would pass it nulls.
        parseIntent(intent)
        checkFlowWindowPermission()
    }

    /**
     * 解析URL Scheme
     */
    private fun parseIntent(intent: Intent?) {
        intent?.data?.let {
            businessId = it.getQueryParameter("businessId")
            userId = it.getQueryParameter("userId")
            anchorId = it.getQueryParameter("anchorId")
            source = it.getQueryParameter("source")
        }
    }

    /**
     * 添加拉流直播Fragment
     */
    private fun checkFlowWindowPermission() {
        // Any exception while finding or adding the fragment is caught and dropped by runCatching,
        // so liveFragment can stay null.
        kotlin.runCatching {
            // After recreation the fragment manager has already put the fragment back in the
            // container, and reusing it avoids adding a second one on top.
            val restored = supportFragmentManager
                .findFragmentById(R.id.fl_pull_live_fragment) as? PetGoHomePullLiveFragment
            if (restored != null) {
                liveFragment = restored
                return@runCatching
            }
            supportFragmentManager
                .beginTransaction()
                .apply {
                    liveFragment = PetGoHomePullLiveFragment()
                        .apply {
                            arguments = Bundle().apply {
                                putString("businessId", businessId)
                                putString("anchorId", anchorId)
                                putString("userId", userId)
                                putString("source", source)
                            }
                        }
                    liveFragment?.let {
                        add(R.id.fl_pull_live_fragment, it)
                        commit()
                    }
                }
        }
    }

    override fun onBackPressed() {
        // The fragment gets the first chance. A true result consumes the press, while false, or a
        // fragment not yet set, falls through to the default handling.
        if (liveFragment?.onFragmentBackPressed() == true) {
            return
        }
        super.onBackPressed()
    }

    /**
     * 设置状态栏（沉浸式KT）
     */
    private fun setupImmersionBar(activity: Activity?, immersionPanel: Boolean) {
        if (activity == null) {
            return
        }
        try {
            // statusBarDarkFont is applied only from API 23, the level that added light status bar
            // icons; older versions get the same colors without it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ImmersionBar.with(activity)
                    .statusBarColor(R.color.transparent)
                    .navigationBarColor(R.color.black)
                    .statusBarDarkFont(false)
                    .fitsSystemWindows(immersionPanel)
                    .init()
            } else {
                ImmersionBar.with(activity)
                    .statusBarColor(R.color.transparent)
                    .navigationBarColor(R.color.black)
                    .fitsSystemWindows(immersionPanel)
                    .init()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            ImmersionBar.with(this).destroy()
        } catch (e: Exception) {
        }
    }

    val viewCache: MutableMap<Int, View> = LinkedHashMap()
    fun findCachedViewById(id: Int): View? {
        var view = viewCache[id]
        // Example: asking for an id before the layout holds it returns null and caches nothing, so
        // a later call after inflation still finds the view and stores it.
        if (view == null) {
            view = findViewById(id)
            // 只缓存找到的View
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    override fun getLiveViewType(): String = "PULL_LIVE_VIEW_TYPE"

    /**
     * Must be called if the layout is replaced, or cached entries keep pointing at detached views.
     */
    fun clearViewCache() {
        viewCache.clear()
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause",true)
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause",true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume",true)
        super.onResume()
        PageManger.onTracePageEnd(this, "onResume",true)
        // Unlike the other callbacks, LaunchManager is traced here after super and with false.
        LaunchManager.onTracePage(this, "page_onResume", false)
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart",true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart",true)
    }


    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }

}
