/*
 * Hosts one full-screen PetRecommendFragment for a cat house or business, building its arguments
 * from intent extras and falling back to URI query parameters. onCreate parses the intent,
 * inflates the layout, registers a local broadcast receiver, adds the fragment and hooks listeners
 * onto the shared BlockChatMessageReceiver and PetFeedStatusManager singletons. onNewIntent
 * re-parses and swaps the fragment in place. Chat messages are routed by modalName to a spring
 * festival animation or a lottery dialog, while feed status callbacks drive the medal dialog.
 * onDestroy removes the LISTENER_KEY listener, clears the dismiss listener and releases the
 * receiver, and most lifecycle hooks are wrapped in page and launch tracing calls.
 */
package com.hello.pet.livefeed.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.efs.sdk.launch.LaunchManager
import com.hello.pet.R
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.dialog.YearActiveDialogHelper
import com.hello.pet.livefeed.feed.PetFeedStatusManager
import com.hello.pet.livefeed.fragment.PetRecommendFragment
import com.hello.pet.livefeed.receiver.BlockChatMessageReceiver
import com.hello.pet.livefeed.receiver.IPetGlobalTCPMessage
import com.hello.pet.livefeed.utils.StatusBarHelper
import com.hello.pet.support.ubt.PetRecTraceManager
import com.cytavel.apm.matrix.HuskyAPM
import com.pet.virtual.main.medal.PetMedalDialogManager
import com.pet.virtual.main.petgrade.PetGradeDialogManager
import com.umeng.pagesdk.PageManger
import org.libpag.PAGImageView

/**
 * 单个直播Activity
 * 1、可以通过广播被结束掉
 */
class PetSingleLiveActivity : AppCompatActivity() {

    private var catHouseId: String? = null
    private var businessId: String? = null
    private var blockType: String? = null
    private var businessType: String? = null
    private var adSource: String? = null
    private var source: String? = null
    private var localFrom: String? = null
    /**
     * Created once in registerListeners and shown from the PetFeedStatusManager dismiss callback;
     * nulled in onDestroy, so a late callback shows nothing.
     */
    var medalDialogManager: PetMedalDialogManager? = null

    private var yearActiveAnimView: PAGImageView?=null

    private var springFestivalEffectHelper: SpringFestivalEffectHelper? = null

    var gradeDialogManager: PetGradeDialogManager? = null

    private val handler = Handler(Looper.getMainLooper())

    /**
     * Registered only with LocalBroadcastManager, so only in-app local broadcasts with these two
     * actions reach it; registered in onCreate and unregistered in onDestroy.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The finish action lets other code in the app close this screen; the load-finish
            // action only records the page load end time, which pairs with pageLoadStartTime in
            // onCreate.
            if (intent.action == "PET_SINGLE_LIVE_ACTIVITY_FINISH") {
                finish()
            } else if (intent.action == "single_live_activity_load_finish") {
                // 设置加载完成的时间
                HuskyAPM.pageLoadFinishTime(this@PetSingleLiveActivity)
            }
        }
    }

    /**
     * 弹幕接收器
     */
    var tcpMessageListener: IPetGlobalTCPMessage = object : IPetGlobalTCPMessage {
        // Called by BlockChatMessageReceiver once registerListeners registers this object under
        // LISTENER_KEY.
        override fun onChatMessage(chatMessage: BlockChatMessageItemData?) {
            dispatchBlockMessage(chatMessage)
        }
    }

    companion object {

        @JvmStatic
        fun start(context: Context) {
            val starter = Intent(context, PetSingleLiveActivity::class.java)
            context.startActivity(starter)
        }

        /**
         * Kept in the companion object, so one value is shared by every instance of this activity
         * rather than tracked per instance.
         */
        private var resumed = false

        fun setResumed(resumed: Boolean) {
            this.resumed = resumed
        }

        fun isResumed(): Boolean {
            return resumed
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true); // 必须放在super.onCreate方法前面
        super.onCreate(savedInstanceState)
        // 开始加载
        HuskyAPM.pageLoadStartTime(this)

        StatusBarHelper.setStatusBarColor(this)
        // Parsed before the layout and fragment are set up, so the fields copied into the fragment
        // arguments are already filled.
        parseIntent(intent)
        Log.d("pet-push", "PetSingleLiveActivity获取的猫屋id---" + catHouseId)
        setContentView(R.layout.pet_single_live_activity_layout)
        val intentFilter = IntentFilter("PET_SINGLE_LIVE_ACTIVITY_FINISH")
        intentFilter.addAction("single_live_activity_load_finish")
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);
        val viewById = findViewById<ImageView?>(R.id.pet_live_top_bar)
        viewById?.setOnClickListener {
            onTopBarClick(it)
        }
        // false means add, because the container is still empty on first creation.
        showRecommendFragment(false)
        try {
            // Reset before the medal listeners are registered; any exception here is swallowed,
            // and the screen keeps running without chat or medal callbacks.
            PetRecommendFragment.isShowMedalDialog = false
            registerListeners()
        }catch (e: Exception){ }
        PageManger.onTracePageEnd(this, "onCreate", true) //在super.onCreate方法后面
    }

    private fun onTopBarClick(view: View) {
        finish()
    }

    /**
     * Builds a new PetRecommendFragment on every call, with arguments copied from the parsed
     * fields; every value is a string, including the isInSingleActivity flag. Any throwable is
     * swallowed, so a failed transaction leaves R.id.fl_fragment with its previous fragment or
     * with none.
     */
    private fun showRecommendFragment(replace: Boolean) {
        try {
            val beginTransaction = supportFragmentManager.beginTransaction()
            val petRecommendFragment = PetRecommendFragment()
            val bundle = Bundle()
            bundle.putString("catHouseId", catHouseId)
            bundle.putString("businessId", businessId)
            bundle.putString("blockType", blockType)
            bundle.putString("isInSingleActivity", "true")
            // adSource wins when non-null; parseIntent has already copied any non-empty source
            // into adSource, so source is used here only when it is empty or null.
            bundle.putString("key_ad_source", adSource ?: source)
            bundle.putString("localFrom", localFrom)
            bundle.putString("businessType", businessType)
            petRecommendFragment.arguments = bundle
            if (replace) {
                beginTransaction.replace(R.id.fl_fragment, petRecommendFragment)
            } else {
                beginTransaction.add(R.id.fl_fragment, petRecommendFragment)
            }
            beginTransaction.commit()
        } catch (e: Throwable) {
        }
    }

    /**
     * Reuses this instance for a new launch: every field is re-read from the new intent, and the
     * fragment is replaced rather than added, so only one sits in the container.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        parseIntent(intent)
        showRecommendFragment(true)
    }

    /**
     * 初始化数据
     */
    private fun parseIntent(intent: Intent?) {
        // Extras come first, and each field is overwritten, so nothing carries over from an
        // earlier intent; the key cathouseId is tried first and catHouseId only when that is null
        // or empty.
        catHouseId = intent?.getStringExtra("cathouseId")
        if (catHouseId.isNullOrEmpty()) {
            catHouseId = intent?.getStringExtra("catHouseId")
        }
        businessId = intent?.getStringExtra("businessId")
        blockType = intent?.getStringExtra("blockType")
        businessType = intent?.getStringExtra("businessType")
        adSource = intent?.getStringExtra(PetRecTraceManager.KEY_AD_SOURCE)
        source = intent?.getStringExtra("source")
        localFrom = intent?.getStringExtra("localFrom")

        // Query parameters of the launch URI fill only the fields that the extras left null or
        // empty.
        if (intent?.data != null) {
            try {
                val data = intent.data
                if (catHouseId.isNullOrEmpty()) {
                    catHouseId = data?.getQueryParameter("cathouseId")
                }
                if (catHouseId.isNullOrEmpty()) {
                    catHouseId = data?.getQueryParameter("catHouseId")
                }
                if (businessId.isNullOrEmpty()) {
                    businessId = data?.getQueryParameter("businessId")
                    // A businessId taken from the URI blanks catHouseId. For example,
                    // ?catHouseId=12&businessId=7 gives catHouseId "" and businessId "7". A
                    // businessId passed as an extra leaves catHouseId alone.
                    if (!businessId.isNullOrEmpty()) {
                        catHouseId = ""
                    }
                }
                if (blockType.isNullOrEmpty()) {
                    blockType = data?.getQueryParameter("blockType")
                }
                if (businessType.isNullOrEmpty()) {
                    businessType = data?.getQueryParameter("businessType")
                }
                if (adSource.isNullOrEmpty()) {
                    adSource = data?.getQueryParameter(PetRecTraceManager.KEY_AD_SOURCE)
                }
                if (source.isNullOrEmpty()) {
                    source = data?.getQueryParameter("source")
                }
                if (localFrom.isNullOrEmpty()) {
                    localFrom = data?.getQueryParameter("localFrom")
                }
            } catch (e: Exception) {
            }
        }
        // A non-empty source overrides adSource. "push" records a push event and maps to a fixed
        // trace value, and any other value is copied as is. With no source, adSource keeps its
        // extra or query value.
        if (!source.isNullOrEmpty()) {
            adSource = when {
                source == "push" -> {
                    PetRecTraceManager.trackEventWithPointForType("push")
                    "miaowa_app_wechat_push_message_viewed"
                }
                else -> {
                    source
                }
            }
        }
        // If a trace manager exists for this adSource, this page joins its trace as a secondary
        // page under the same adSource.
        val recTraceManager = PetRecTraceManager.getRecTraceManager(adSource)
        if (recTraceManager != null) {
            recTraceManager.createSecondaryPage()
        }

    }


    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true); // 必须放在super.onResume方法前面
        super.onResume()
        resumed = true
        LaunchManager.onTracePage(this, "page_onResume", false)
        PageManger.onTracePageEnd(this, "onResume", true); //在super.onResume方法后面
    }

    override fun onDestroy() {
        super.onDestroy()
        // Uses the adSource of the most recently parsed intent to find the trace whose secondary
        // page is cleared.
        val recTraceManagerByKey = PetRecTraceManager.getRecTraceManagerByKey(adSource)
        if (recTraceManagerByKey != null) {
            recTraceManagerByKey.clearSecondaryPage()
        }

        // Removes the listener registered under LISTENER_KEY before releasing the shared receiver.
        BlockChatMessageReceiver.getInstance().unregisterListener(BlockChatMessageReceiver.LISTENER_KEY)
        BlockChatMessageReceiver.getInstance().release()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver)
        // Cleared so the singleton no longer calls showMedalDialog on this destroyed activity.
        PetFeedStatusManager.getInstance().setDismissListener(null)

        resumed = false
        medalDialogManager = null
    }

    private fun registerListeners() {
        // Wires three callbacks: filtered chat messages go to tcpMessageListener, every message
        // from setMessageListener goes to showMedalIfNeeded, and the PetFeedStatusManager dismiss
        // callback shows the medal dialog.
        BlockChatMessageReceiver.getInstance().registerListener(BlockChatMessageReceiver.LISTENER_KEY, tcpMessageListener)
        //收到信息
        BlockChatMessageReceiver.getInstance().setMessageListener(BlockChatMessageReceiver.OnMessageListener { message ->
            showMedalIfNeeded(message)
        })
        // Created only when missing, so repeated calls keep the same manager.
        if (medalDialogManager == null) {
            medalDialogManager = PetMedalDialogManager(this)
        }
        //Dialog关闭
        PetFeedStatusManager.getInstance().setDismissListener {
            showMedalDialog()
        }
    }


    /**
     * 状态为-2时显示奖章弹框
     */
    private fun showMedalIfNeeded(message: BlockChatMessageItemData?) {
        // -2 is the only status checked; each match builds a fresh PetMedalDialogManager instead
        // of reusing medalDialogManager.
        if (PetFeedStatusManager.getInstance().status == -2) {
            PetMedalDialogManager(this).showDialog()
        }
    }

    /**
     * 弹出升级奖章弹框
     */
    private fun showMedalDialog() {
        // Does nothing after onDestroy, when medalDialogManager is null.
        medalDialogManager?.showDialog()
    }


    private fun dispatchBlockMessage(chatMessage: BlockChatMessageItemData?) {
        // Routes by modalName; a null message or any other modal name is ignored.
        if (chatMessage?.modalName == "live_room_spring_festival_effect") {
            showSpringFestivalEffect(chatMessage)
        }else if (chatMessage?.modalName == "live_room_spring_festival_lottery") {
            // A new helper is built for each lottery message.
            val yearActiveDialogHelper=YearActiveDialogHelper(this,chatMessage)
            yearActiveDialogHelper.postShow()
        }
    }

    /**
     * 新春活动-春节全屏效果
     */
    private fun showSpringFestivalEffect(chatMessage: BlockChatMessageItemData?) {
        // The animation view and helper are looked up or created on the first effect message and
        // reused for later ones.
        if (yearActiveAnimView == null) {
            yearActiveAnimView = findViewById<PAGImageView>(R.id.pet_year_active_singe_ani)
        }

        if (springFestivalEffectHelper == null) {
            springFestivalEffectHelper = SpringFestivalEffectHelper()
        }
        springFestivalEffectHelper?.show(this, yearActiveAnimView, chatMessage)
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true); // 必须放在super.onPause方法前面
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause", true); //在super.onPause方法后面
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    /**
     * Left empty without calling super, so nothing, fragment state included, is written to the
     * bundle, and onCreate always adds a fresh fragment.
     */
    override fun onSaveInstanceState(outState: Bundle) {
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true); // 必须放在super.onStart方法前面
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart", true) //放在super.onStart方法后面
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }

}
