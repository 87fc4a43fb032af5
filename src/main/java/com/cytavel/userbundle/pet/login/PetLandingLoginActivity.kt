/*
 * Shows a login landing screen with a looping background video, an agreement line with clickable
 * protocol links, and either a one-tap quick login or a single button that opens the full
 * LoginActivity. init wires the views and starts the phone prefetch, whose result decides through
 * updateLoginMode which mode and click handlers the buttons get. onResume builds a fresh player
 * and logs a page view, onPause stops playback, and onDestroy releases the player and logs the
 * page exit. The agreed flag gates the quick login, and lastPhone carries the prefetched number
 * into the presenter. The loading dialog is shared between showLoading and dismissLoading.
 */
package com.cytavel.userbundle.pet.login

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.hello.pet.R
import com.hello.petplayer.IPlayer
import com.hello.petplayer.PlayerConfig
import com.hello.petplayer.impl.ExoMediaPlayer
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.util.spannablestring.CommonClickSpan
import com.cytavel.bundlelibrary.util.spannablestring.SpannableBuilder
import com.cytavel.bundlelibrary.util.RouterBuilder
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.magiccube.utils.ThreadUtils
import com.cytavel.mobtechauth.utils.MobTechAuthUtil
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.business.login.check.ILoginCheck
import com.cytavel.userbundle.business.login.helper.LoginDialogHelper
import com.cytavel.userbundle.business.login.presenter.VerificationCodePresenter
import com.cytavel.userbundle.business.login.quicklogin.QuickLoginHelper
import com.cytavel.userbundle.utils.AccountStatusUtils
import com.cytavel.publicbundle.storage.SharedPrefs
import com.cytavel.sdkInitComplete.SdkInitHelper
import com.cytavel.support.ui.view.ViewAnimUtil

/**
 * 著陆页
 */
class PetLandingLoginActivity : BaseActivity(), VerificationCodePresenter.View, ILoginCheck.View {
    /**
     * The loading dialog is shown before the presenter starts work. The presenter is created on
     * the first tap, with the activity passed for both constructor arguments, and is reused on
     * later taps. lastPhone stays empty unless the prefetch callback stored a number.
     */
    private fun startQuickLogin() {
        showLoading("登录中")
        if (loginPresenter == null) {
            loginPresenter = PetQuickLoginPresenter(this, this)
        }
        loginPresenter?.startQuickLogin(lastPhone)
    }

    private var loginPresenter: PetQuickLoginPresenter? = null

    override fun onLoginFailed() {
    }

    /**
     * These presenter view callbacks do nothing on this screen.
     */
    override fun showCaptcha(image: Bitmap?, puzzle: Bitmap?, offset: Int) {}
    override fun onSendCodeSuccess() {}
    override fun onSendCodeFailed() {}
    override fun onLoginSuccess() {}
    override fun onSendCodeResult(success: Boolean, message: String) {}

    /**
     * showLoading creates this lazily. dismissLoading sets it to null only after dismissing a
     * dialog that was showing, so the next showLoading builds a new one with the new message.
     */
    private var loadingDialog: HMUILoadingDialog? = null

    /**
     * This is set only in the prefetch callback, when the stored number differs from the text
     * already shown. Otherwise it keeps its previous value, which starts out empty.
     */
    private var lastPhone: String = ""

    override fun getContentView(): Int {
        return R.layout.pet_landing_login_activity_layout
    }

    /**
     * The player view is looked up here, but the player itself is only created in onResume, which
     * runs after init.
     */
    override fun init() {
        super.init()

        AccountStatusUtils.bindPage(this, "PetLandingLogin")
        setupQuickLogin()
        playerView = findViewById(R.id.playerView)
        setupAgreementText()

        findViewById<ImageView>(R.id.iv_image)?.let {
            Glide.with(it.context)
                .load("")
                .into(it)
        }
    }

  // 初始化一键登录
    private fun setupQuickLogin() {
        // Passing true makes bindLoginViews also run the prefetch branch. Other callers would only
        // rebind the default click listener.
        bindLoginViews(true)
    }

  // 初始化播放器
    private fun initPlayer() {
        val config = PlayerConfig().apply {
            cacheEnabled = false
        }
        // onResume calls this on every return to the screen, while onPause only stops playback.
        // Releasing the old player first keeps only one instance alive, and the new instance
        // starts the video from the beginning.
        player?.release()
        player = ExoMediaPlayer(this, config).also {
            playerView?.player = it.player
            // Repeating all items makes the single background clip loop for as long as the screen
            // is visible.
            it.player?.repeatMode = Player.REPEAT_MODE_ALL
        }
        playerView?.let {

            // Zoom mode fills the whole view and crops the edges of the video rather than
            // letterboxing it.
            it.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM

          // 初始隐藏控制界面
            it.controllerAutoShow = false
            it.hideController()

          // 完全隐藏 PlayerView 的默认控制界面
            it.useController = false

          // 禁用所有控制器按钮
            it.setControllerHideOnTouch(true)
            it.setControllerAutoShow(false)
            it.setShowRewindButton(false)
            it.setShowFastForwardButton(false)
            it.setShowNextButton(false)
            it.setShowPreviousButton(false)
            it.setShowMultiWindowTimeBar(false)
        }

        // The clip is read from the app's assets, so playback does not depend on the network.
        player?.apply {
            reset()
            setDataSource("asset:///pet_login_bg_video.mp4")
            prepare()
            start()
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private fun bindLoginViews(init: Boolean = false) {
        // This listener is a default that opens the full login page. updateLoginMode replaces it,
        // because setOnClickListener keeps only the last listener set.
        findViewById<TextView>(R.id.quick_login_tv)?.setOnClickListener {
            openLoginPage(this, it)
        }

        if (init) {
            // The phone text is cleared first, so the callback's comparison below treats any
            // non-empty stored number as new.
            findViewById<TextView>(R.id.phone_tv)?.text = ""
            // If the SDK is not ready, no prefetch runs and the screen goes straight to
            // mobile-login mode.
            if (SdkInitHelper.isComplete()) {
                QuickLoginHelper.prefetch(baseContext) {
                    if (baseContext != null) {
                        // The callback reads the number saved under the quick-login prefs. For
                        // example, with an empty label and a stored non-empty number, lastPhone
                        // and the label both take that number before the mode switches to quick
                        // login. An empty stored value leaves lastPhone unchanged and selects
                        // mobile mode.
                        val sp = SharedPrefs.getInstance(baseContext,
                            "sp_user_login_quick_login")
                        val phone = sp.getString("user_login_quick_login_phone", "")
                        if (findViewById<TextView>(R.id.phone_tv)?.text != phone) {
                            lastPhone = phone
                            findViewById<TextView>(R.id.phone_tv)?.text = phone
                        }
                        updateLoginMode(phone)
                    }
                }
            } else {
                updateLoginMode("")
            }
        }

        // 比较快捷登录号码与之前保存的号码，结果未使用
        val sp = SharedPrefs.getInstance(baseContext,
            "sp_user_login_quick_login")
        val phone = sp.getString("user_login_quick_login_phone")
        val oldPhone =
            SharedPrefs.getInstance(this).getString("quickMobilePhone", "")
        oldPhone.equals(phone)
    }

    /**
     * The branch depends on ThreadUtils.isNotEmpty(phone). The prefetch path passes the stored
     * number, and the SDK-not-ready path passes an empty string.
     */
    private fun updateLoginMode(phone: String) {
        if (ThreadUtils.isNotEmpty(phone)) {
            findViewById<ImageView>(R.id.agree_check_img)?.let { ViewAnimUtil.show(it) }
            findViewById<TextView>(R.id.agree_txt)?.let { ViewAnimUtil.show(it) }
            findViewById<TextView>(R.id.phone_tv)?.let { ViewAnimUtil.show(it) }

            findViewById<TextView>(R.id.other_account_login_tv)?.let { ViewAnimUtil.show(it) }
            findViewById<TextView>(R.id.quick_login_tv)?.setBackgroundResource(R.drawable.pet_login_quick)
            findViewById<TextView>(R.id.quick_login_tv).setOnClickListener {
                onQuickLoginClick(this, it)
            }
            findViewById<TextView>(R.id.other_account_login_tv)?.let {
                it.visibility = View.VISIBLE
            }
            findViewById<TextView>(R.id.other_account_login_tv)?.let {
                it.setOnClickListener {
                    onOtherAccountClick(this, it)
                }
            }
            // The agreement toggle is bound only in quick mode, so the mobile-login branch below
            // never checks the agreed flag.
            findViewById<RelativeLayout>(R.id.agree_check_layout)?.setOnClickListener {
                onAgreeCheckClick(this,it)
            }
        } else {
            findViewById<ImageView>(R.id.agree_check_img)?.let { it.visibility = View.GONE }
            findViewById<TextView>(R.id.agree_txt)?.let { it.visibility = View.GONE }
            findViewById<TextView>(R.id.phone_tv)?.let { it.visibility = View.GONE }
            // In this mode the same button changes its background and, via the listener below,
            // opens the full login page.
            findViewById<TextView>(R.id.quick_login_tv)?.setBackgroundResource(R.drawable.pet_login_mobile)
            // 手机号登录
            findViewById<TextView>(R.id.other_account_login_tv)?.let {
                it.visibility = View.GONE
            }

            findViewById<TextView>(R.id.quick_login_tv)?.setOnClickListener {
                onMobileLoginClick(this, it)
            }
        }
    }

    /**
     * A page view is logged on every resume, while the matching page-exit event is logged only
     * once, in onDestroy.
     */
    override fun onResume() {
        super.onResume()
        initPlayer()
        trackPageView()
    }



    fun getPlatformText(platformType: String): String {
        return LoginDialogHelper.getPlatformProtocolText(this, platformType)
    }

    fun openPlatformPage(platformType: String) {
        LoginDialogHelper.showPlatformProtocol(this, platformType)
    }

    fun openMinorRules() {
        LoginDialogHelper.openMinorProtocol(this)
    }

    @SuppressLint("MissingPermission", "ResourceAsColor")
    private fun setupAgreementText() {
        // The operator type is kept in a field so the click span can read it later. When it is
        // null, no spannable is built and agree_txt is left unchanged.
        val operatorType = MobTechAuthUtil.getQuickLoginPlatformOperatorType(baseContext)
        this.operatorType = operatorType

        operatorType?.let {
            // The text is built as plain and clickable segments in order: the intro, the operator
            // protocol, the legal hint, the minors rules and the closing line. Each click span
            // opens a different page.
            val builder = SpannableBuilder.from(resources.getText(R.string.login_quick_login_agreement_first_text))
                .setTextColor(ContextCompat.getColor(baseContext, R.color.color_ffffff))
                .append(getPlatformText(it))
                .setClickSpan(object : CommonClickSpan(baseContext, R.color.quick_login_bg) {
                    override fun onClick(widget: View) {
                        // This field was assigned above before the builder ran, and this branch
                        // only runs when it is non-null.
                        val polarName = this@PetLandingLoginActivity.operatorType

                        openPlatformPage(polarName!!)
                    }
                })
                .append(resources.getText(R.string.login_legal_items_hint))
                .setClickSpan(object : CommonClickSpan(baseContext, R.color.quick_login_bg) {
                    override fun onClick(widget: View) {
                        openMinorRules()
                    }
                })
                .append("《未成年人个人信息保护规则》")
                .setClickSpan(object : CommonClickSpan(baseContext, R.color.quick_login_bg) {
                    override fun onClick(widget: View) {
                        RouterBuilder.from(this@PetLandingLoginActivity)
                            .url("https://m.app.example/mf/spa/u_cybwaw/latest/MA2503147304130024824111221.html?activityCode=MA2503147304130024824111221")
                            .start()
                    }
                })
                .append("并授权萌宠获取本机号码")
                .setTextColor(ContextCompat.getColor(baseContext, R.color.color_ffffff))
                .build()

            findViewById<TextView>(R.id.agree_txt)?.apply {
                // A movement method is set so the click spans respond to taps. The transparent
                // highlight hides the tap highlight.
                movementMethod = com.cytavel.bundlelibrary.util.spannablestring.LinkMovement.getInstance()
                text = builder
                setHighlightColor(ContextCompat.getColor(baseContext, android.R.color.transparent))
            }
        }
    }

    /**
     * Finishing here removes the landing screen from the back stack, so Back from the login page
     * does not return to it. The view argument is not used.
     */
    private fun openLoginPage(activity: PetLandingLoginActivity, view: View) {

        LoginActivity.start(activity)
        activity.finish()
    }

    private var operatorType: String? = null
    /**
     * This starts unchecked. onAgreeCheckClick toggles it, and only onQuickLoginClick reads it.
     */
    private var agreed = false

    /**
     * Without agreement, only a toast is shown. No login starts and no click is tracked.
     */
    private fun onQuickLoginClick(activity: PetLandingLoginActivity, view: View) {
        if (!activity.agreed) {
            Toast.makeText(activity, "请勾选协议", Toast.LENGTH_LONG).show()
        } else {
            activity.startQuickLogin()
            activity.trackLoginClick()
        }
    }

    private fun onOtherAccountClick(activity: PetLandingLoginActivity, view: View) {
        LoginActivity.start(activity)
        activity.finish()
        activity.trackOtherLoginClick()
    }

    /**
     * Each tap flips the flag and swaps the checkbox image to match. The click is tracked in both
     * directions.
     */
    private fun onAgreeCheckClick(activity: PetLandingLoginActivity, view: View) {
        if (activity.agreed) {
            activity.agreed = false
            activity.findViewById<ImageView>(R.id.agree_check_img)?.setImageResource(R.drawable.pet_quick_login_agree_uncheck)
        } else {
            activity.agreed = true
            activity.findViewById<ImageView>(R.id.agree_check_img)?.setImageResource(R.drawable.pet_quick_login_agree_checked)
        }
        activity.trackAgreementClick()
    }

    private fun onMobileLoginClick(activity: PetLandingLoginActivity, view: View) {
        LoginActivity.start(activity)
        activity.finish()

    }

    override fun onPause() {
        super.onPause()
        // The player object is kept after stopping. The next onResume releases and replaces it, or
        // onDestroy releases it.
        player?.stop()
    }

    override fun onDestroy(){
        super.onDestroy()
        // The page-exit event is logged after the player is released, and only once per activity
        // instance.
        player?.stop()
        player?.release()
        trackPageViewOut()
    }



    /**
     * All tracking events share the same first two arguments. The third argument of
     * ClickButtonEvent tells the quick-login, other-account and agreement clicks apart.
     */
    private fun trackPageView() {
        val event = PageViewEvent("miaowa", "miaowa_app_log")
        UbtTracker.getInstance().track(event)
    }

    private fun trackPageViewOut() {
        val event = PageViewOutEvent("miaowa", "miaowa_app_log")
        UbtTracker.getInstance().track(event)
    }

    private fun trackLoginClick() {
        val event = ClickButtonEvent("miaowa", "miaowa_app_log", "miaowa_app_log_click")
        UbtTracker.getInstance().track(event)
    }

    private fun trackOtherLoginClick() {
        val event = ClickButtonEvent("miaowa", "miaowa_app_log", "miaowa_app_log_other")
        UbtTracker.getInstance().track(event)
    }

    private fun trackAgreementClick() {
        UbtTracker.getInstance().track(ClickButtonEvent("miaowa", "miaowa_app_log", "miaowa_app_log_xieyi"))
    }

    private var player: IPlayer? = null
    private var playerView: PlayerView? = null

    /**
     * These public accessors expose the same field that showLoading and dismissLoading manage.
     */
    fun setLoadingDialog(dialog: HMUILoadingDialog?) {
        this.loadingDialog = dialog
    }

    fun getLoadingDialog(): HMUILoadingDialog? {
        return loadingDialog
    }

    /**
     * Nothing is shown once the activity is finishing or destroyed, so no dialog is attached to a
     * window that is closing. The message is applied only when the dialog is built, so a reused
     * dialog keeps its first message. Cancel is disabled so the user cannot dismiss it while login
     * runs, and show is skipped if it is already visible.
     */
    override fun showLoading(content: String?) {
        if (isFinishing || isDestroyed) {
            return
        }

        if (loadingDialog == null) {
            loadingDialog = HMUILoadingDialog.Builder(this).apply {
                setMessage(content)
            }.build()
            loadingDialog?.setCanceledOnTouchOutside(false)
            loadingDialog?.setCancelable(false)
        }

        if (loadingDialog?.isShowing == false) {
            loadingDialog?.show()
        }
    }

    /**
     * A dialog that exists but is not showing is kept and reused by the next showLoading. Any
     * exception thrown while dismissing is caught and ignored.
     */
    fun dismissLoading() {
        try {
            loadingDialog?.let {
                if (it.isShowing) {
                    it.dismiss()
                    loadingDialog = null
                }
            }
        } catch (e: Exception) {
        }
    }

    override fun onCountdownFinish() {}
}
