/*
 * Shows one live room full-screen. onCreate reads a room id and source from the intent extras or
 * the deep-link URI. It registers a block data service under a new key and loads rooms for that
 * id. On success it adds a block fragment holding the first room and the key to the fl_live_tv
 * container; on failure it closes shortly after. parseIntentExtras must run before loadRoomData,
 * and dataService must be set first or loadRoomData does nothing. onDestroy releases the service
 * and key, clears keep-screen-on, updates the discover-guide flag and turns the chat receiver off.
 */
package com.hello.pet.livefeed.activity

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.WindowManager
import android.widget.FrameLayout
import com.efs.sdk.launch.LaunchManager
import com.gyf.barlibrary.ImmersionBar
import com.hello.pet.R
import com.hello.pet.livefeed.base.PetLoadingState
import com.hello.pet.livefeed.dataservice.BlockDataServiceRegistry
import com.hello.pet.livefeed.dataservice.IBlockDataService
import com.hello.pet.livefeed.dataservice.model.BlockBuildConfig
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.fragment.block.PetLiveTVBlockFragment
import com.hello.pet.livefeed.PetLiveFeedHub
import com.hello.pet.livefeed.receiver.BlockChatMessageReceiver
import com.hello.pet.support.servicemanager.ServiceManager2
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.networking.utils.NetworkUtils
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.publicbundle.storage.SharedPrefs
import com.umeng.pagesdk.PageManger

class PetLiveTVActivity : BaseActivity() {

    /**
     * Sent as the only load parameter; when it is null, an empty string is sent instead.
     */
    var liveRoomId: String? = null
    var adSource: String? = null
    /**
     * Key returned by the registry; the fragment receives it, and onDestroy unregisters it.
     */
    var blockDataKey: String? = null
    var dataService: IBlockDataService? = null
    var roomData: BlockRoomData? = null

    override fun getContentView(): Int {
        return R.layout.pet_live_tv_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        // The begin and end trace calls bracket the whole onCreate body, so the traced span
        // includes intent parsing and the start of the load.
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        // Must come before loadRoomData, which reads liveRoomId into the request parameters.
        parseIntentExtras(intent)
        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        ImmersionBar.with(this)
            .transparentStatusBar()
            .init()

        blockDataKey =
            BlockDataServiceRegistry.registerService(BlockBuildConfig(5))
        // The non-null assertion throws if registration returned no key.
        dataService = BlockDataServiceRegistry.getService(blockDataKey!!)
        dataService?.initEntry(this)
        loadRoomData()
        BlockChatMessageReceiver.getInstance().setActive(true)
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    /**
     * Extras are read from getIntent(), and the parameter is used only for its URI. Extras win
     * over the URI. adSource tries key_ad_source, then the source extra, then the URI's source
     * query. Example: no extras and a URI query with liveRoomId=42 gives liveRoomId "42".
     */
    private fun parseIntentExtras(intent: Intent?) {
        liveRoomId = getIntent()?.getStringExtra("liveRoomId")
        adSource = getIntent()?.getStringExtra("key_ad_source")
        if (adSource.isNullOrEmpty()) {
            adSource = getIntent()?.getStringExtra("source")
        }
        intent?.data?.let { uri ->
            if (liveRoomId.isNullOrEmpty()) {
                liveRoomId = uri.getQueryParameter("liveRoomId")
            }
            if (adSource.isNullOrEmpty()) {
                adSource = uri.getQueryParameter("source")
            }
        }
    }

    fun loadRoomData() {
        dataService?.let { service ->
            fun loadSuccessCallback(state: PetLoadingState, rooms: List<BlockRoomData>?) {
                // Skips results that arrive once the activity is finishing or destroyed, so
                // neither a fragment transaction nor finish runs on a dead page.
                if (isDestroyed || isFinishing) {
                    return
                }
                if (state == PetLoadingState.SUCCESS) {
                    EasyBikeLog.debug("catdata","状态-"+state+"--"+rooms?.size)
                    // Fragment transactions must run on the main thread, whatever thread delivers
                    // the callback.
                    runOnUiThread {
                        NetworkUtils.isNetworkAvailable(applicationContext)
                        // Only the first room is shown. For a list of three rooms, rooms[0] is
                        // used. A null or empty list adds nothing and leaves the page open and
                        // blank.
                        if ((rooms?.size ?: 0) > 0) {
                            roomData = rooms?.get(0)
                            addBlockFragment()
                        }
                    }
                } else {
                    // Close the page shortly after a failed load
                    findViewById<FrameLayout>(R.id.fl_live_tv)?.postDelayed({
                        // If the container view is not found, this delayed finish never runs.
                        finish()
                    }, 500)
                }
            }
            val params = HashMap<String, String>().apply {
                put("liveRoomId", liveRoomId ?: "")
            }
            // Every result, success or not, goes to loadSuccessCallback, which decides between
            // adding the fragment and finishing.
            service.loadBlockDataWithPrefix(this, params, null) { state, rooms ->
                if (state == PetLoadingState.SUCCESS) {
                    loadSuccessCallback(state,rooms)
                } else {
                    loadSuccessCallback(state,rooms)
                }
            }


        }
    }

    /**
     * runCatching swallows any failure, for example the IllegalStateException from committing
     * after the state is saved. In that case no fragment appears.
     */
    private fun addBlockFragment() {
        kotlin.runCatching {
            supportFragmentManager.beginTransaction().run {
                add(R.id.fl_live_tv, PetLiveTVBlockFragment.createFragment(linkedMapOf<String, Any?>().apply {
                    put("data", roomData)
                    put("position", 0)
                    put("tabIndex", 1)
                    put("blockDataKey", blockDataKey)
                    put("isInSingleActivity", true)
                    put("key_ad_source", adSource)
                }))
                commit()
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        EasyBikeLog.debug("横竖屏切换", getRequestedOrientation().toString())
    }

    override fun onDestroy() {
        super.onDestroy()
        window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // The service is released before its key is unregistered and the reference dropped.
        dataService?.onDestroy()
        blockDataKey?.let {
            ServiceManager2.unregister(it)
        }
        dataService = null
        ImmersionBar.with(this).destroy()
        // Opened from the home feed: show the discover guide if not shown yet; otherwise mark it as shown
        if (adSource == "homepage_recfeeds") {
            if (!SharedPrefs.getInstance(this).getBoolean("PET_SHOW_DISCOVER_GUIDE_VIEW", false)) {
                PetLiveFeedHub.showAllDiscoverGuides()
            }
        } else {
            SharedPrefs.getInstance(this).putBoolean("PET_SHOW_DISCOVER_GUIDE_VIEW", true)
        }
        // Undoes the setActive(true) from onCreate.
        BlockChatMessageReceiver.getInstance().setActive(false)
    }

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

    companion object {
        @JvmStatic
        fun start(context: Context, liveRoomId: String? = null, data: BlockRoomData? = null) {
            // Only liveRoomId goes into the extras. A page opened this way has a null adSource, so
            // onDestroy takes the branch that marks the guide as shown.
            context.startActivity(Intent(context, PetLiveTVActivity::class.java).putExtra("liveRoomId", liveRoomId))
        }
    }
}
