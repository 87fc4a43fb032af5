/*
 * Builds the settings screen: rows from the layout are bound to handlers that open activities, the
 * system app settings, router URLs or dialogs, and rows that need an account are hidden when no
 * user is logged in. onCreate wires every handler once and asks the A/B test SDK whether to show
 * the clear-cache row. onResume refreshes the real-name status through the user-relation data
 * service and calls fetchAutoRenewal, which hands its result to resetView on the main thread.
 * Logout clears stored login data, web caches and a shared-preferences file, then notifies the
 * account service and local broadcast listeners before routing to the home page. Page tracking is
 * paired in two ways: UbtTracker view in/out in onCreate/onDestroy, and PetUbt show/out in
 * onResume/onPause.
 */
package com.pet.virtual.main.setting

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.bumptech.glide.Glide
import com.hello.pet.R
import com.hello.pet.support.alert.wukong.WukongAlert
import com.hello.pet.support.card.PetPayCardDialog
import com.hello.pet.support.servicemanager.ServiceManager2
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.ubt.event.PetPageEvent
import com.hello.pet.support.ubt.event.PetPageOutEvent
import com.hello.pet.support.utils.CacheManager
import com.hello.pet.support.utils.PetCardPayHelper
import com.hello.pet.support.utils.PetPageLauncher
import com.hello.pet.support.utils.setDebouncedClickListener
import com.cytavel.abtest.core.AbTestSdk
import com.cytavel.ads.ext.clickWithTrigger
import com.cytavel.ads.ext.gone
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.view.TopBar
import com.cytavel.bundlelibrary.util.AppUtils
import com.cytavel.bundlelibrary.util.RouterBuilder
import com.cytavel.corebundle.net.NetManager
import com.cytavel.dbbundle.accessor.DbAccessorManager
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.publicbundle.storage.SharedPrefs
import com.cytavel.publicbundle.utils.FileUtils2
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.pet.routes.PetRoutes
import com.cytavel.userbundle.business.account.cancel.AccountCancelActivity
import com.pet.virtual.main.RecommendManagerActivity
import com.pet.virtual.main.model.api.AutoRenewalRequest
import com.pet.virtual.main.model.entity.AutoRenewalEntity
import com.pet.virtual.main.net.MineNetClient
import com.pet.virtual.main.service.PetUserRelativeDataService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

class SettingActivity : BaseActivity() {
    companion object {
        /**
         * Router deep link opened by the real-name row in onResume when the user's authFlag is
         * anything other than 1.
         */
        const val AUTH_URL =
            "cynorex://petapp.example/bifrost?name=AppPetWXSS&mrEnableKeepAlive=NO&appId=2021000000000016&page=pages/basic/basic-authenticate/basic-authenticate?authenticateSource=cat_man_apply"
    }

    /**
     * Nullable because they are assigned in onCreate; resetView reaches them only through safe
     * calls, so a view missing from the layout makes its update a no-op.
     */
    private var autoRenewTextView: TextView? = null

    private var llAutoRenew: LinearLayout? = null

    private var topBar: TopBar? = null
    private var llNotifySetting: LinearLayout? = null
    private var llPermissionSet: LinearLayout? = null
    private var llPrivateMsgSet: LinearLayout? = null
    private var llSetCatNotify: LinearLayout? = null
    private var llFAQ: LinearLayout? = null
    private var llCancelAccount: LinearLayout? = null
    private var viewLine: View? = null
    private var llAboutPet: LinearLayout? = null
    private var llYoungMode: LinearLayout? = null
    private var tvLoginOut: TextView? = null
    /**
     * Layout resource for this screen, supplied to BaseActivity.
     */
    override fun getContentView(): Int = R.layout.activity_setting


    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        llNotifySetting = findViewById(R.id.ll_notify_setting)
        tvLoginOut = findViewById(R.id.tv_loginout)
        llSetCatNotify = findViewById(R.id.ll_setting_cat_notify)
        llCancelAccount = findViewById(R.id.ll_cancel_account)
        llPermissionSet = findViewById(R.id.ll_permission_set)
        llYoungMode = findViewById(R.id.ll_young_mode)
        llAboutPet = findViewById(R.id.ll_about_pet)
        llFAQ = findViewById(R.id.ll_FAQ)
        llAutoRenew = findViewById<LinearLayout>(R.id.ll_auto_renew)
        autoRenewTextView = findViewById(R.id.auto_renew_tv)
        llPrivateMsgSet = findViewById(R.id.ll_private_msg_set)
        viewLine = findViewById(R.id.view_line)

        val version = findViewById<TextView>(R.id.tv_app_version)
        // Shows the fixed label followed by the installed version name.
        version?.text = "版本号" + AppUtils.getVersionName(this)

        llNotifySetting?.setOnClickListener {
            startActivity(Intent(this, NotifySettingActivity::class.java))
        }
        llSetCatNotify?.setOnClickListener {
            val url =
                "cynorex://petapp.example/bifrost?name=AppPetWXSS&mrEnableKeepAlive=NO&appId=2021000000000016&page=pages/user/notify-setting/notify-setting"
            // Opens the fixed deep link through the router, not an activity Intent.
            RouterBuilder.from(this).url(url).start()
        }
        llCancelAccount?.setOnClickListener {
            val recommendManageIntent = Intent()
            recommendManageIntent.setClass(this, AccountCancelActivity::class.java)
            this.startActivity(recommendManageIntent)
        }
        val llRecommend = findViewById<LinearLayout>(R.id.ll_recommend)
        llRecommend?.setOnClickListener {
            val recommendManageIntent = Intent()
            recommendManageIntent.setClass(this, RecommendManagerActivity::class.java)
            this.startActivity(recommendManageIntent)
        }
        topBar = findViewById(R.id.topBar)
        topBar?.setTitleStyle(1)
        topBar?.setOnLeftClickListener(object : TopBar.OnLeftClickListener {
            override fun onClick() {
                finish()
            }
        })

        // Opens the system app-details page for this package, built from a "package:" URI with the
        // runtime package name.
        llPermissionSet?.setOnClickListener {
            val intent = Intent().apply {
                action = android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                data = Uri.parse("package:${packageName}")
            }
            startActivity(intent)
        }

        llPrivateMsgSet?.setOnClickListener {
            val privateMsgSet = Intent()
            privateMsgSet.setClass(this, PrivateMsgSetting::class.java)
            this.startActivity(privateMsgSet)
            EasyBikeLog.debug("跳转到私信设置页面")
        }

        llYoungMode?.setOnClickListener {
            val eventMap: HashMap<String, String> = hashMapOf()
            // An empty parameter map is passed, so the route is built with no query parameters;
            // the click is tracked after navigation starts.
            val url = PetRoutes.buildUrl("/pet/teenModeSetting", eventMap)
            RouterBuilder.from(this)
                .url(url)
                .start()
            PetUbt.trackClickHash(
                PetClickEvent("miaowa_app_mine_childmode_cli", "app_miaowa_mine_setup_setuppage_show"),
                hashMapOf()
            )
        }

        findViewById<LinearLayout>(R.id.ll_user_privacy)?.setOnClickListener {
            val url =
                "https://m.petapp.example/mf/spa/u_nyajbn/latest/MA2303134012569897978038385.html?activityCode=MA2303134012569897978038385"
            RouterBuilder.from(this).url(url).start()
        }
        findViewById<LinearLayout>(R.id.ll_child_privacy)?.clickWithTrigger {
            val url =
                "https://m.petapp.example/mf/spa/u_cybwaw/latest/MA2503147304130024824111221.html?activityCode=MA2503147304130024824111221"
            RouterBuilder.from(this).url(url).start()
        }
        findViewById<LinearLayout>(R.id.ll_child_pay_protocol)?.setOnClickListener {
            val url =
                "https://m.petapp.example/mf/spa/u_rntimj/latest/MA2310164656593543907773012.html?activityCode=MA2310164656593543907773012"
            RouterBuilder.from(this).url(url).start()
        }
        llAboutPet?.setOnClickListener {
            val url =
                "https://mp.weixin.qq.com/s/zTxKrkfvGh1MkukpkS361w"
            RouterBuilder.from(this).url(url).start()
        }
        // Logout is guarded by a confirmation dialog; only the positive button runs the cleanup,
        // and the negative button just dismisses.
        tvLoginOut?.setOnClickListener {
            val dialogBuilder = EasyBikeDialog.Builder(this)
            dialogBuilder.setTitle("确认提醒")
                .setMessage("是否退出登录")
                .setPositiveButton("确认") { dialog, which ->
                    dialog.dismiss()
                    // Stored login and extra user info are cleared before anything is notified, so
                    // the services and broadcast listeners that follow observe the logged-out
                    // state.
                    DbAccessorManager.getInstance().userAccessor.clearLoginInfo()
                    DbAccessorManager.getInstance().userAccessor.clearExtraInfo()
                    // The application context is used for cache, preference and network cleanup,
                    // not the activity.
                    val context = this@SettingActivity.applicationContext
                    clearWebCache(context)
                    SharedPrefs.getInstance(
                        context,
                        "sp_miaowa_shareinfo"
                    ).clear()
                    val accountService = HelloRouter.getService<IAccountService>(IAccountService::class.java)
                    accountService?.notifyLogout()
                    // Receivers registered with LocalBroadcastManager for this action string are
                    // told about the logout in-process.
                    val logoutBroadcast = Intent("com.cytavel.logout.action")
                    LocalBroadcastManager.getInstance(this)
                        .sendBroadcast(logoutBroadcast)
                    HelloRouter.openUri(this, "/pet/homepage")
                    // Network state is reset last, after navigation to the home page has been
                    // requested.
                    NetManager.reset(context)
                }.setNegativeButton("取消") { dialog, which ->
                    dialog.dismiss()
                }
            dialogBuilder.create().show()
        }

        // Called without a null check, so the layout must contain this id or onCreate throws.
        findViewById<LinearLayout>(R.id.ll_privacy).setOnClickListener {
            val url =
                "https://m.petapp.example/mf/spa/u_nykxdz/latest/MA2301123834000894560569511.html?activityCode=MA2301123834000894560569511&citycode=021&adcode=021"
            RouterBuilder.from(this).url(url).start()
        }

        findViewById<LinearLayout>(R.id.ll_contact_us).setOnClickListener {
            // Shows the contact dialog with an empty parameter map.
            WukongAlert(this, hashMapOf()).show()
        }

        llFAQ?.setOnClickListener {
            val url =
                "cynorex://petapp.example/bifrost?name=AppPetWXSS&mrEnableKeepAlive=NO&appId=2021000000000016&page=pages/feedback/problem-feedback/problem-feedback"
            RouterBuilder.from(this).url(url).start()
        }
        val llClearCache = findViewById<LinearLayout>(R.id.ll_clear_cache)
        // Debounced so rapid taps open one clear-cache dialog rather than several.
        llClearCache.setDebouncedClickListener {
            clearCacheDialog()
        }

        //如果没有登录，则不给注销账号入口
        if (HelloRouter.getService(IAccountService::class.java)?.isLogin() != true) {
            llCancelAccount?.gone()
            findViewById<View>(R.id.ll_cancel_account_line).gone()
            tvLoginOut?.gone()
            llYoungMode?.gone()
            viewLine?.gone()
            llPrivateMsgSet?.gone()
        }
        // Paired with pageOutEvent in onDestroy, so this view event is sent once per activity
        // instance, not on every resume.
        pageInEvent()

        // Waits at most 3000 ms for the experiment result, and handles it inside runOnUiThread so
        // view changes run on the main thread. Only the one listed versionID shows the clear-cache
        // row and fills in the current cache size; every other versionID hides the row.
        AbTestSdk.getInstance().fetchWithTimeout(this, "202402201453430420", "202402201453433439", 3000L, null, null, null) { abTestResult -> runOnUiThread {
            when (abTestResult.versionID) {
                "202402201453433960" -> {
                    val llClearCache:LinearLayout = findViewById(R.id.ll_clear_cache)
                    llClearCache.visibility = View.VISIBLE
                    val tvCacheSize: TextView = findViewById(R.id.tv_cache_size)
                    tvCacheSize.text = CacheManager.getCacheSize(this)
                }

                else -> {
                    val llClearCache:LinearLayout = findViewById(R.id.ll_clear_cache)
                    llClearCache.visibility = View.GONE
                }
            }
        } }
    }

    /**
     * Shows a custom clear-cache dialog in a plain Dialog. Confirm clears the app cache through
     * CacheManager, re-reads the size into tv_cache_size on the activity and shows a success
     * message; cancel and the close icon only dismiss. The close icon is loaded from a remote
     * image with Glide.
     */
    private fun clearCacheDialog() {
        val dialogView =
            LayoutInflater.from(this).inflate(R.layout.pet_clear_cache_dialog, null)
        val ivClose = dialogView.findViewById<ImageView>(R.id.iv_close)
        val tvConfirm = dialogView.findViewById<TextView>(R.id.tv_confirm)
        val cancel = dialogView.findViewById<TextView>(R.id.tv_cancel)
        Glide.with(this)
            .load("https://m.petapp.example/resource/cloud/wb23780/l590F_pet_cleaar_cache_close_icon.png")
            .into(ivClose)
        val dialog = Dialog(this)
        tvConfirm?.setOnClickListener {
            dialog.dismiss()
            val cacheManager = CacheManager
            cacheManager.clearAppCache(this)
            // The size is read again after clearing, so the row shows the post-clear value, not
            // the value set when the A/B result arrived.
            val tvCacheSize: TextView = findViewById(R.id.tv_cache_size)
            tvCacheSize.text = cacheManager.getCacheSize(this)
            showMessage("清理成功")
        }
        cancel?.setOnClickListener {
            dialog.dismiss()
        }
        ivClose?.setOnClickListener {
            dialog.dismiss()
        }
        dialog.setContentView(dialogView)
        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
    }

    /**
     * Runs on every return to this screen, so the auth label and auto-renew row reflect changes
     * made on pages opened from here.
     */
    override fun onResume() {
        super.onResume()
        PetUbt.trackPageHash(PetPageEvent("app_miaowa_mine_setup_setuppage_show"), hashMapOf())
        // The "as" cast throws if the service registered under this name is missing or of another
        // type.
        val service = ServiceManager2.queryDataService("USERRELATION_DATESERVICE") as PetUserRelativeDataService
        val userId = service.getMainUserID()
        // With no main user ID the auth row is left as it is, but fetchAutoRenewal below still
        // runs.
        userId?.let {
            service.getUserInfo(it) { info ->
                if (info != null) {
                    findViewById<LinearLayout>(R.id.ll_auth).visibility = View.VISIBLE
                    realNameAuthExposeEvent()
                    when (info?.authFlag) {
                        1 -> {
                            findViewById<TextView>(R.id.tv_auth_status).text = "已认证"
                        }

                        else -> {
                            findViewById<TextView>(R.id.tv_auth_status).text = "未认证"
                        }
                    }
                    // The listener captures this callback's info, so taps act on the status
                    // fetched in this resume; with authFlag 1 a tap only records the click event.
                    findViewById<LinearLayout>(R.id.ll_auth).setOnClickListener {
                        realNameAuthClickEvent()
                        when (info?.authFlag) {
                            1 -> {
                            }

                            else -> {
                                PetPageLauncher.openPage(this, AUTH_URL)
                            }
                        }
                    }
                } else {
                    // Without user info the whole auth row is hidden.
                    findViewById<LinearLayout>(R.id.ll_auth).visibility = View.GONE
                }

            }
        }
        fetchAutoRenewal()
    }

    override fun onDestroy() {
        super.onDestroy()
        pageOutEvent()
    }

    override fun onPause() {
       super.onPause()
       // Uses the same page id as trackPageHash in onResume, so each show event has a matching out
       // event.
       PetUbt.trackPageOutHash(PetPageOutEvent("app_miaowa_mine_setup_setuppage_show"), hashMapOf())

    }

    /**
     * The two named databases are deleted inside try/catch; an exception is printed and skipped,
     * so the webviewCache directory under cacheDir is still deleted afterwards.
     */
    private fun clearWebCache(context: Context) {
        try {
            //清除webview cache
            context.deleteDatabase("webview.db")
            context.deleteDatabase("webviewCache.db")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val filePath = context.cacheDir.absolutePath
        FileUtils2.deleteFile(File("$filePath/webviewCache"))
    }

    /**
     * Launched in GlobalScope, so the request is not cancelled when the activity finishes. The
     * call is awaited off the main thread, then withContext(Dispatchers.Main) passes response.data
     * to resetView so the view changes run on the UI thread.
     */
    fun fetchAutoRenewal() {
        GlobalScope.launch {
            val request = AutoRenewalRequest()
            val response = MineNetClient.fetchMineService()
                .getAutoRenewal(request).awaitHiResponse()
            withContext(Dispatchers.Main) {
                this@SettingActivity.resetView(response.data)
            }
        }
    }

    /**
     * Receives the pay-card dialog's failure callbacks and reports them to the user through a
     * toast or an EasyBikeDialog on the given activity; every dialog button here only dismisses.
     */
    private class ResetViewDialogListener(private val activity: Activity?) :
        PetPayCardDialog.OnDialogListener {
        /**
         * Shows the server memo as a short toast.
         */
        override fun showFreeAutoRenewFailTip(memo: String?, code: String) {
            Toast.makeText(activity, memo, Toast.LENGTH_SHORT).show()
        }

        override fun showFreeAutoRenewFailDialog(title: String?, desc: String?) {
            val dialogBuilder = EasyBikeDialog.Builder(activity)
            dialogBuilder.setTitle(title)
                .setDescription(desc)
                .setPositiveButton("知道了") { dialog, which -> dialog.dismiss() }
                .create().show()
        }

        override fun showSignFreeAutoRenewFailDialog() {
            val dialogBuilder = EasyBikeDialog.Builder(activity)
            dialogBuilder.setTitle("免密支付签约失败")
                .setDescription("您的免密支付签约已取消，如需立即生效请重新免密支付免密签约。")
                .setPositiveButton("重新签约") { dialog, which -> dialog.dismiss() }
                .setNegativeButton("取消") { dialog, whichButton -> dialog.dismiss() }.create()
                .show()
        }

        /**
         * Shows the same fixed title, description and buttons regardless of the code and memo
         * passed in.
         */
        override fun showSignFreeAutoRenewughDialog(code: String, memo: String) {
            val dialogBuilder = EasyBikeDialog.Builder(activity)
            dialogBuilder.setTitle("免密支付签约取消")
                .setDescription("您的免密支付签约已取消，如需立即生效请重新免密支付免密签约。")
                .setPositiveButton("重新签约") { dialog, which -> dialog.dismiss() }
                .setNegativeButton("取消") { dialog, whichButton -> dialog.dismiss() }.create()
                .show()

        }
    }

    /**
     * Status 0 shows the row with the prompt text; status 1 shows the row but hides the text; null
     * data or any other status hides the row. Both visible cases send an exposure event. The click
     * handler captures this call's data: with status 0 a tap opens the pay dialog with source "11"
     * and platform "Android", and any other value opens AutoRenewManagerActivity. For example,
     * status 1 shows the row without text, and a tap opens the manager.
     */
    fun resetView(data: AutoRenewalEntity?) {
        if (data != null && data.status == 0) {
            llAutoRenew?.visibility = View.VISIBLE
            autoRenewTextView?.visibility = View.VISIBLE
            autoRenewTextView?.text = "开启自动续费"
            autoRenewExposeEvent()
        } else if (data != null && data.status == 1) {
            llAutoRenew?.visibility = View.VISIBLE
            autoRenewTextView?.visibility = View.GONE
            autoRenewExposeEvent()
        } else {
            llAutoRenew?.visibility = View.GONE
        }

        llAutoRenew?.setDebouncedClickListener {
            if (data != null && data.status == 0) {
                val eventMap: HashMap<String, String> = HashMap()
                eventMap["source"] = "11"
                eventMap["platform"] = "Android"
                // ResetViewDialogListener shows the dialog's failure messages on this activity.
                PetCardPayHelper.showPayDialog(this, eventMap, ResetViewDialogListener(this))
            } else {
                startActivity(Intent(this, AutoRenewManagerActivity::class.java))
            }
        }
    }


    /**
     * Tracking failures are caught and ignored, so analytics errors never break page startup.
     */
    private fun pageInEvent() {
        try {
            val event = PageViewEvent("miaowa", "app_miaowa_mine_setting_autopay_detail")
            UbtTracker.getInstance().track(event)
        } catch (ignore: Exception) {
        }
    }

    /**
     * Sent from onDestroy with the same page id as pageInEvent.
     */
    private fun pageOutEvent() {
        try {
            val event = PageViewOutEvent("miaowa", "app_miaowa_mine_setting_autopay_detail")
            UbtTracker.getInstance().track(event)
        } catch (ignore: Exception) {
        }
    }

    /**
     * Fired on each resetView call that shows the row, so every resume with a visible row sends
     * one exposure.
     */
    private fun autoRenewExposeEvent() {
        try {
            val event = ExposeEvent(
                "miaowa",
                "app_miaowa_mine_setup_setuppage_show",
                "app_miaowa_mine_setting_autopay_detail_show",
                "app_miaowa_mine_setting_autopay_detail_show",
                1
            )
            UbtTracker.getInstance().track(event)
        } catch (ignore: Exception) {
        }
    }

    /**
     * Called from the onResume user-info callback each time info is non-null; any exception is
     * swallowed.
     */
    fun realNameAuthExposeEvent() {
        try {
            val event = ExposeEvent(
                "miaowa",
                "app_miaowa_mine_setup_setuppage_show",
                "miaowa_app_mine_setup_identification_cli",
                "miaowa_app_mine_setup_identification_cli",
                1
            )
            UbtTracker.getInstance().track(event)
        } catch (ignore: Exception) {
        }
    }

    /**
     * Sent before the auth-row tap decides whether to open AUTH_URL, so a tap is recorded whatever
     * the status.
     */
    fun realNameAuthClickEvent() {
        try {
            val event = ClickButtonEvent(
                "miaowa",
                "app_miaowa_mine_setup_setuppage_show",
                "miaowa_app_mine_setup_identification_cli",
            )
            UbtTracker.getInstance().track(event)
        } catch (ignore: Exception) {
        }
    }
}
