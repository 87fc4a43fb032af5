/*
 * Hosts the page that opens a live stream. onCreate reads the launch intent and its deep-link
 * query into fields, then waits for camera and microphone permission before showOpenFragment runs.
 * For the "liveShare" source the open container is hidden and startUserLivePlay loads live data at
 * once; otherwise PetOpenLiveBlockFragment fills fl_open_fragment with the cathouse values.
 * startUserLivePlay loads the first live item through a block data service and puts
 * PetUserLiveBlockFragment into fl_live_fragment. The two fragment fields are the shared state
 * that back presses, activity results and the countdown-or-retry choice are routed through.
 */
package com.hello.pet.livefeed.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.fastjson.JSON
import com.efs.sdk.launch.LaunchManager
import com.hello.pet.R
import com.hello.pet.livefeed.dataservice.BlockDataServiceRegistry
import com.hello.pet.livefeed.dataservice.model.BlockBuildConfig
import com.hello.pet.livefeed.fragment.block.PetOpenLiveBlockFragment
import com.hello.pet.livefeed.fragment.block.PetUserLiveBlockFragment
import com.hello.pet.livefeed.fragment.block.live.utils.ImagePickHelper
import com.hello.pet.livefeed.fragment.block.live.utils.LivePermissionHelper
import com.hello.pet.livefeed.utils.StatusBarHelper
import com.hello.pet.support.utils.ActivityUtils
import com.hello.pet.support.utils.PetPermissionDialogs
import com.cytavel.android.component.logger.core.HLog
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.publicbundle.storage.SharedPrefs
import com.umeng.pagesdk.PageManger
import com.yanzhenjie.permission.AndPermission

class PetOpenLiveActivity : AppCompatActivity() {

    /**
     * Looked up in showOpenFragment, so it stays null until permission is granted;
     * postHideOpenFragment does nothing before then.
     */
    private var openFragmentContainer: FrameLayout? = null
    /**
     * These five fields are filled by parseIntentExtras: intent extras win, and deep-link query
     * parameters only fill values that are still null or empty.
     */
    private var houseName: String? = null
    private var catHouseId: String? = null
    private var source: String? = null
    private var streamLink: String? = null
    private var liveId: String? = null
    /**
     * Stays 1 when neither the extra nor the query gives a value; it is handed to both fragments.
     */
    private var liveType: Int = 1

    /**
     * Set only after live data has loaded. While it is non-null it gets the first chance at back
     * presses, and endLiveRoomPage retries through it.
     */
    private var userLiveFragment: PetUserLiveBlockFragment? = null

    /**
     * Built in startUserLivePlay and handed to the live fragment as mData.
     */
    private var fragmentArgs: Map<String, Any?>? = null
    private var isFrontCamera: Boolean? = null

    /**
     * Non-null only on the non-liveShare path. Activity results are forwarded to it, and
     * startUserLivePlay uses it to choose between the countdown and a retry.
     */
    private var blockFragment: PetOpenLiveBlockFragment? = null

    companion object {
        val TAG = PetOpenLiveActivity::class.simpleName

        fun getTagName() = TAG

        @JvmStatic
        fun start(context: Context) {
            // No extras are added, so parseIntentExtras leaves every string field null, liveType
            // stays 1 and the open-fragment path is taken.
            val openLintent = Intent(context, PetOpenLiveActivity::class.java)
            context.startActivity(openLintent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        // Any exception during setup is printed and swallowed, so the page stays open with
        // whatever setup finished; the trace end below still runs.
        try {
            // Must run before super.onCreate, because saved state is restored from this bundle
            // during that call.
            fixBundleClassLoaders(this, savedInstanceState)
            super.onCreate(savedInstanceState)
            StatusBarHelper.setStatusBarColor(this)
            // 解析传递进来的参数
            parseIntentExtras()
            setContentView(R.layout.pet_open_live_activity_layout)
            // Runs after setContentView because showOpenFragment looks up views in this layout.
            checkCameraAndAudioPermission(this)
            // 保持屏幕常亮
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    /**
     * Sets the activity's class loader on the outer bundle and on every nested bundle under the
     * saved-state key, so saved objects of app classes can be unpacked. A null bundle, as on a
     * fresh start, changes nothing.
     */
    private fun fixBundleClassLoaders(context: Context, bundle: Bundle?) {
        bundle?.let {
            // 确保最外层 Bundle 的 ClassLoader 正确
            it.classLoader = context.javaClass.classLoader
            // 处理 AndroidX 的 SavedState Bundle
            val savedState = it.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key")
            // The safe cast skips entries that are not bundles.
            savedState?.keySet()?.forEach { key ->
                val innerBundle = savedState.get(key) as? Bundle
                innerBundle?.classLoader = context.javaClass.classLoader
            }
        }
    }


    /**
     * Only reached once camera and microphone permission is held, from either the dialog flow or
     * the direct check.
     */
    private fun showOpenFragment() {
        openFragmentContainer = findViewById(R.id.fl_open_fragment)
        // The share path passes the intent's id and streamLink with the front camera.
        // blockFragment stays null, so a successful load ends in endLiveRoomPage rather than a
        // countdown.
        if ("liveShare" == source) {
            openFragmentContainer?.visibility = View.GONE
            startUserLivePlay(liveId, streamLink, true)
        } else {
            // 获取标题栏
            val topImage = findViewById<ImageView>(R.id.pet_live_top_bar)
            // The top bar image closes the page.
            topImage?.setOnClickListener {
                finish()
            }

            try {
                val fragmentTransaction = supportFragmentManager.beginTransaction()
                // 开启fragment
                blockFragment = PetOpenLiveBlockFragment().apply {
                    mCatHouseId = catHouseId
                    mFromSource = source
                    mHouseName = houseName
                    liveType = this@PetOpenLiveActivity.liveType
                }
                // Replaces the open fragment that a recreated page has restored, so only this one
                // (with the current page's values) is shown.
                fragmentTransaction.replace(R.id.fl_open_fragment, blockFragment!!)
                fragmentTransaction.commit()
            } catch (e: Throwable) {
                e.printStackTrace()
            }

        }
    }

    /**
     * If any camera permission is missing, an explanation dialog is shown first. Confirming leads
     * to checkAndRequestPermissions, and the other choice finishes the page.
     */
    private fun checkCameraAndAudioPermission(context: Context) {
        //首先判断相机权限和麦克风权限是否已经有了。
        if (!AndPermission.hasPermissions(
                this, *ImagePickHelper.cameraPermissions
            )
        ) {
            //展示权限说明弹窗
            PetPermissionDialogs.showCameraServiceDialog(this,
                "「街猫」申请相机/麦克风权限",
                "为您提供上传或保存图片/视频等功能，包括：发布猫友圈、更换个人或群聊头像、聊天发布图片或视频、申请猫屋拍摄安装地点、标记猫上传照片、守护人直播画面",
                { checkAndRequestPermissions() },
                { finish() })
        } else {
            showOpenFragment()
        }
    }

    /**
     * Checks again because the user may have granted permission while the dialog was open. A grant
     * leads to showOpenFragment.
     */
    private fun checkAndRequestPermissions() {
        if (!AndPermission.hasPermissions(
                this, *ImagePickHelper.cameraPermissions
            )
        ) {
            AndPermission.with(this)
                .runtime()
                .permission(
                    *ImagePickHelper.cameraPermissions
                )
                .onGranted {
                    showOpenFragment()
                }
                .onDenied {
                    // Denied handling goes on only if at least one of the camera or microphone
                    // permissions is held; when both are denied, nothing further runs here.
                    if (AndPermission.hasPermissions(
                            this,
                            ImagePickHelper.cameraPermission
                        ) || AndPermission.hasPermissions(
                            this, ImagePickHelper.recordAudioPermission
                        )
                    ) {
                        // Gets the denied list and a check that reports whether the full camera
                        // permission set is now held.
                        LivePermissionHelper.handleDeniedPermissions(this, it) {
                            AndPermission.hasPermissions(
                                this, *ImagePickHelper.cameraPermissions
                            )
                        }
                    }
                }
                .start()
        } else {
            showOpenFragment()
        }
    }


    /**
     * onBackPress returning false means the live fragment did not consume the press, so the
     * default back handling runs.
     */
    override fun onBackPressed() {
        //userLiveFragment不为空时交给它处理返回
        if (userLiveFragment != null) {
            //需要在子类处理完返回逻辑之后，再处理父类的返回逻辑
            if (userLiveFragment?.onBackPress() == false) {
                super.onBackPressed()
            }
        } else {
            super.onBackPressed()
        }
    }

    //解析传递进来的参数
    private fun parseIntentExtras() {
        val intent = intent
        // Both key spellings are accepted: "cathouseId" first, then "catHouseId" when the first
        // gives null or empty.
        catHouseId = intent?.getStringExtra("cathouseId")
        if (catHouseId.isNullOrEmpty()) {
            catHouseId = intent?.getStringExtra("catHouseId")
        }
        source = intent?.getStringExtra("source")
        houseName = intent?.getStringExtra("cathouseName")
        liveId = intent?.getStringExtra("id")
        streamLink = intent?.getStringExtra("streamLink")
        // 解析传进来的 livetype, 如果不存在默认值为1
        liveType = intent?.getIntExtra("liveType", 1) ?: 1
        // For example, with no "source" extra and a URI query of source=liveShare, source becomes
        // "liveShare" and the share path is taken.
        intent?.dataString?.let {
            try {
                val data = intent.data
                if (catHouseId.isNullOrEmpty()) {
                    catHouseId = data?.getQueryParameter("cathouseId")
                }
                if (catHouseId.isNullOrEmpty()) {
                    catHouseId =
                        data?.getQueryParameter("catHouseId")
                }
                if (source.isNullOrEmpty()) {
                    source = data?.getQueryParameter("source")
                }
                if (houseName.isNullOrEmpty()) {
                    houseName = data?.getQueryParameter("cathouseName")
                }
                if (liveId.isNullOrEmpty()) {
                    liveId = data?.getQueryParameter("id")
                }
                if (streamLink.isNullOrEmpty()) {
                    streamLink = data?.getQueryParameter("streamLink")
                }
                // A "liveType" query parameter overrides the extra ("liveType=2" gives 2); without
                // one the extra's value stays. A non-numeric value throws, which is caught, so
                // liveType keeps its earlier value.
                liveType = data?.getQueryParameter("liveType")?.toInt() ?: liveType
            } catch (e: Exception) {
            }
        }
        // Logs only the cathouse id, source and house name.
        HLog.log(
            TAG, "catHouseId = " + catHouseId
                    + "mFromSource = " + source
                    + "catHouseName =  " + houseName
        )
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results go only to the open fragment; on the share path it is null and results are not
        // forwarded.
        blockFragment?.onFragmentActivityResult(requestCode, resultCode, data)
    }

    /**
     * Overwrites the stored streamLink and isFrontCamera. If registerService returns null, key!!
     * throws, and the catch below shows the message as a toast.
     */
    fun startUserLivePlay(liveId: String?, streamLink: String?, isFrontCamera: Boolean?) {
        try {
            this.streamLink = streamLink
            this.isFrontCamera = isFrontCamera
            var key = BlockDataServiceRegistry.registerService(BlockBuildConfig(3))
            var dataService = BlockDataServiceRegistry.getService(key!!)
            dataService?.initEntry(this)
            val params = HashMap<String, String>()
            // A missing liveId is sent as an empty string. userId comes from getMiaowaId and is
            // also empty when nothing is stored.
            params["id"] = liveId?:""
            params["userId"] = getMiaowaId()
            dataService?.loadBlockDataWithPrefix(this, params, null)  { state, list ->
                EasyBikeLog.log("用户直播", "直播---" + JSON.toJSONString(list ?: ""))
                // A load counts as a success only when the list is non-empty and its first item
                // has a non-empty live id; anything else takes the failure branch.
                if (!list.isNullOrEmpty() && list.get(0)?.userLiveData?.id?.isNotEmpty() == true) {
                    var item = list.get(0)
                    fragmentArgs = mapOf("data" to item, "position" to 0, "tabIndex" to 0, "blockDataKey" to key, "isInSingleActivity" to true, "key_ad_source" to source)
                    supportFragmentManager.beginTransaction().apply {
                        userLiveFragment = PetUserLiveBlockFragment().apply {
                            mData = fragmentArgs
                            mCatHouseId = catHouseId
                            mStreamLink = streamLink
                            // A null isFrontCamera counts as front. Only an explicit false selects
                            // the back camera.
                            mIsFrontCamera = isFrontCamera != false
                        }
                        userLiveFragment?.liveType = liveType
                        // Replaces the live fragment that a recreated page has restored.
                        replace(R.id.fl_live_fragment, userLiveFragment!!)
                        // The result can arrive after the page has saved its state.
                        commitAllowingStateLoss()
                    }
                    // With an open fragment present, its countdown runs; on the share path, the
                    // live fragment is asked to retry starting.
                    if(blockFragment != null) {
                        blockFragment?.playCountDownAnim()
                    } else {
                        endLiveRoomPage()
                    }
                }else {
                    // The toast is skipped once the activity is destroyed. The open fragment is
                    // then told the room failed to open.
                    if (!ActivityUtils.isActivityDestroyed(this)) {
                        Toast.makeText(applicationContext, "网络开小差，请稍后再试", Toast.LENGTH_SHORT).show()
                    }
                    blockFragment?.failureOpenLiveRoom()
                }
            }
        } catch (e: Throwable) {
            if (!ActivityUtils.isActivityDestroyed(this)) {
                Toast.makeText(applicationContext, e.message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Does nothing until the live fragment has been created.
     */
    fun endLiveRoomPage() {
        HLog.log(TAG, "endLiveRoomPage")
        userLiveFragment?.apply {
            retryStartLive()
        }
    }

    fun postHideOpenFragment() {
        // Runs on the main thread after 1500 ms and reads the container field at that time.
        Handler(Looper.getMainLooper()).postDelayed(Runnable { openFragmentContainer?.visibility = View.GONE }, 1500)
    }


    fun getMiaowaId(): String {
        // Returns an empty string when no id is stored under "key_miaowa_id".
        val sharedPrefs = SharedPrefs.getInstance(this, "sp_miaowa_shareinfo")
        return sharedPrefs.getString("key_miaowa_id") ?: ""
    }

    override fun onPause() {
        // Each lifecycle override wraps its super call in page-trace begin and end calls, so the
        // traced span covers the framework's own work.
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
