/*
 * Shows the push-stream go-home live screen, following the same flow as the pull screen but keyed
 * to the push float window and the fl_push_live_fragment container. onCreate either finishes
 * because the push float window is showing, or removes it, sets up the layout and a black status
 * bar, and starts the base permission check. The onCameraAndAudioReady hook then parses the
 * deep-link query and attaches or reuses a PetGoHomePushLiveFragment that receives those values as
 * arguments and gets first say on back presses.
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
import com.hello.pet.livefeed.goHome.fragment.PetGoHomePushLiveFragment
import com.umeng.pagesdk.PageManger
import java.util.LinkedHashMap

/**
 * description 萌宠回家-云端推流视频连麦APP
 */
class PetGoHomePushLiveActivity : PetGoHomeBaseActivity() {

    /**
     * These four values are copied as-is into the fragment's arguments; a missing query key leaves
     * the matching argument null.
     */
    private var businessId: String? = null
    private var userId: String? = null
    private var anchorId: String? = null
    private var source: String? = null
    /**
     * Holds either the restored fragment or the one added below, and stays null if the hook never
     * runs or adding fails.
     */
    private var liveFragment: PetGoHomePushLiveFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate",true)
        super.onCreate(savedInstanceState)
        // An already visible push float window makes this instance finish at once; the trace end
        // below keeps the begin and end calls paired on this early exit.
        if (FloatWindowManagerHolder.getInstance().isPushFloatWindowShow()) {
            finish()
            PageManger.onTracePageEnd(this, "onCreate",true)
            return
        }
        // Otherwise any leftover push float window is removed before the full-screen layout is
        // inflated.
        FloatWindowManagerHolder.getInstance().removePushFloatWindow()
        setContentView(R.layout.activity_pet_go_home_push_live)
        setupImmersionBar(this, false)
        checkCameraAndAudioPermission()
        PageManger.onTracePageEnd(this, "onCreate",true)
    }

    override fun onCameraAndAudioReady() {
        // Parsing runs before the fragment is built, because the Bundle reads these fields at
        // construction time.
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
     * 添加推流直播Fragment
     */
    private fun checkFlowWindowPermission() {
        kotlin.runCatching {
            // Looking up the container first means a recreated activity reuses the fragment
            // restored by the system and does not add a duplicate.
            val restored = supportFragmentManager
                .findFragmentById(R.id.fl_push_live_fragment) as? PetGoHomePushLiveFragment
            if (restored != null) {
                liveFragment = restored
                return@runCatching
            }
            supportFragmentManager
                .beginTransaction()
                .apply {
                    liveFragment = PetGoHomePushLiveFragment()
                        .apply {
                            arguments = Bundle().apply {
                                putString("businessId", businessId)
                                putString("anchorId", anchorId)
                                putString("userId", userId)
                                putString("source", source)
                            }
                        }

                    liveFragment?.let {
                        add(R.id.fl_push_live_fragment, it)
                        commit()
                    }
                }
        }
    }

    override fun onBackPressed() {
        // A true result from the fragment stops the press here; otherwise the activity's default
        // back handling runs.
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
            // The status bar is black here rather than transparent, and the dark-font setting is
            // applied only from API 23, where light status bar icons exist.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ImmersionBar.with(activity)
                    .statusBarColor(R.color.black)
                    .navigationBarColor(R.color.black)
                    .statusBarDarkFont(false)
                    .fitsSystemWindows(immersionPanel)
                    .init()
            } else {
                ImmersionBar.with(activity)
                    .statusBarColor(R.color.black)
                    .navigationBarColor(R.color.black)
                    .fitsSystemWindows(immersionPanel)
                    .init()
            }
        } catch (e: Exception) {
            // Setup failures are only printed, so onCreate carries on with default bar styling.
            e.printStackTrace()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // ImmersionBar state is released after super, and any exception is ignored.
            ImmersionBar.with(this).destroy()
        } catch (e: Exception) {
        }
    }

    val viewCache: MutableMap<Int, View> = LinkedHashMap()
    fun findCachedViewById(id: Int): View? {
        var view = viewCache[id]
        // Only views that are found get cached, so an id looked up too early is retried on the
        // next call rather than stuck as null.
        if (view == null) {
            view = findViewById(id)
            // 只缓存找到的View
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    override fun getLiveViewType(): String = "PUSH_LIVE_VIEW_TYPE"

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
        // LaunchManager is traced after super here with false, unlike the true-before-super calls
        // in onStart, onRestart and onStop.
        LaunchManager.onTracePage(this, "page_onResume", false)
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart",true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart",true)
    }


    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop",true)
        super.onStop()
    }

}
