/*
 * Shows a phone-number login screen: the user types a mobile number, ticks the agreement box and
 * taps a debounced button that hands the number to PetLoginPresenterImpl, which calls back through
 * refreshProtocolCheckBox. Text-change callbacks enable that button only when the field's
 * splitText is eleven characters long. The module config from ModuleConfigUtils decides whether
 * the login-problem link and the more-login-types row are shown. Keyboard-state callbacks from
 * InputMethodLayout hide that row and scroll the agreement text into view. Page, exposure and
 * click events go to UbtTracker.
 */
package com.cytavel.userbundle.pet

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import com.hello.pet.R
import com.hello.pet.support.utils.setDebouncedClickListener
import com.cytavel.ads.utils.DpUtils
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.util.spannablestring.LinkMovement
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.router.HelloRouter
import com.cytavel.user.service.actions.model.UserModuleInitConfig
import com.cytavel.userbundle.business.login.view.InputMethodLayout
import com.cytavel.userbundle.pet.presenter.PetLoginPresenterImpl
import com.cytavel.userbundle.pet.presenter.PetNormalLoginPresenter
import com.cytavel.userbundle.utils.ModuleConfigUtils
import com.cytavel.userbundle.widget.SplitNumberEditText

class PetNormalLoginFragment : BaseFragment(), TextWatcher, View.OnClickListener,
    View.OnFocusChangeListener, InputMethodLayout.KeyboardsChangeListener, PetNormalLoginPresenter.View,
    SplitNumberEditText.OnSplitEditKeyListener {
    /**
     * Read once in initContentView; the checks compare against false, so a null config leaves the
     * optional rows visible.
     */
    private var userModuleInitConfig: UserModuleInitConfig? = null

    /**
     * Created on first access, which is setPresenter in initView; requireContext means that access
     * must happen while the fragment is attached.
     */
    private val presenter by lazy { PetLoginPresenterImpl(requireContext(), this) }

    /**
     * Built from the host activity on first use, registered as the keyboard listener in
     * initContentView and released in onDestroyView.
     */
    private val methodLayout: InputMethodLayout by lazy {
        InputMethodLayout(activity)
    }
    /**
     * Pixel distance computed when keyboard state -3 is handled; only that branch reads it.
     */
    private var duration = 0

    override fun getContentViewId(): Int {
        return R.layout.login_pet_normal_login_type
    }

    /**
     * Registers the presenter and reports the page view; the view wiring happens separately in
     * onViewCreated.
     */
    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        setPresenter(presenter)
        pageInEvent()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initContentView()
    }

    /**
     * Every lookup goes through requireView, so this must run after the view exists, which is why
     * onViewCreated calls it after super.
     */
    private fun initContentView() {
        //取消按钮
        requireView().findViewById<ImageView>(R.id.loginBackIv)?.setOnClickListener(this)

        requireView().findViewById<ImageView>(R.id.loginCloseIv)?.setOnClickListener(this)

        //设置
        requireView().findViewById<RelativeLayout>(R.id.login_setting)?.let {
            it.setOnClickListener {
                HelloRouter.buildPathRequest(context, PET_SETTING_TAB_ROUTER_PATH).start()
            }
        }

        requireView().findViewById<SplitNumberEditText>(R.id.mobilePhoneEdt)
            .addTextChangedListener(this)

        requireView().findViewById<SplitNumberEditText>(R.id.mobilePhoneEdt)
            .setOnSplitEditKeyListener(this)

        requireView().findViewById<SplitNumberEditText>(R.id.mobilePhoneEdt)
            .setOnFocusChangeListener(this)

        requireView().findViewById<ImageView>(R.id.phoneEdtClearIv).setOnClickListener(this)

        requireView().findViewById<RelativeLayout>(R.id.protocolRl).setOnClickListener(this)

        //初始化模块配置
        userModuleInitConfig = ModuleConfigUtils.getInitConfig()
        // Only an explicit false hides the link; a null config or null flag keeps it visible.
        if (userModuleInitConfig?.useLoginProblemView == false) {
            requireView().findViewById<TextView>(R.id.tv_login_problems)?.visibility = View.GONE
        }
        if (userModuleInitConfig?.useAliPayLogin == false) {
            requireView().findViewById<View>(R.id.moreTypeLl)?.visibility = View.GONE
        }

        requireView().findViewById<TextView>(R.id.tv_login_problems).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.loginTv)?.setText(
            resources.getText(R.string.user_login_button_verification_code_hint)
        )

        initAgreementText()
        methodLayout.setKeyboardStateListener(this)
        requireView().findViewById<TextView>(R.id.loginTv)?.let {
            // Taps within 1000 ms of the last one are dropped. Because let is called without a
            // safe call, submitPhone still runs if the view or field is gone, receiving an empty
            // string through orEmpty, and the click event is then tracked.
            it.setDebouncedClickListener(1000L) {
                //发送验证码
                view?.findViewById<SplitNumberEditText>(R.id.mobilePhoneEdt)?.splitText
                    .let {
                        presenter.submitPhone(
                            it?.toString()?.trim().orEmpty()
                        )
                        getCodeClickEvent()
                    }
            }
        }

    }

    /**
     * The span offsets are character indices into this string. The lead-in is seven characters, so
     * the first bracketed title spans 7 to 13 and the second 13 to 19. The third, nine characters
     * long, spans 19 to 28, and the fourth, fourteen characters, spans 28 to 42, the string's full
     * length. Changing the text means recomputing every offset.
     */
    private fun initAgreementText() {
        val textString = "我已阅读并同意《用户协议》《隐私政策》《爱护小动物公约》《未成年人个人信息保护规则》"
        val agreementText = SpannableStringBuilder(textString)
        agreementText.setSpan(object : ClickableSpan() {
            override fun onClick(v: View) {
                presenter.openProtocol("https://m.app.example/docs/user-agreement.html")
            }
        }, 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        agreementText.setSpan(object : ClickableSpan() {
            override fun onClick(v: View) {
                presenter.openProtocol("https://m.app.example/docs/privacy-policy.html")
            }
        }, 13, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        agreementText.setSpan(object : ClickableSpan() {
            override fun onClick(v: View) {
                presenter.openProtocol("https://m.app.example/docs/animal-care-pledge.html")
            }
        }, 19, 28, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        agreementText.setSpan(object : ClickableSpan() {
            override fun onClick(v: View) {
                presenter.openProtocol("https://m.app.example/docs/minor-privacy-rules.html")
            }
        }, 28, 42, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        requireView().findViewById<TextView>(R.id.agreementTv)?.run {
            // ClickableSpan taps are only delivered through a movement method; without it the four
            // spans would not respond.
            movementMethod = LinkMovement.getInstance()
            text = agreementText
            setLinkTextColor(Color.parseColor("#1993FF"))
        }
    }

    /**
     * Matches the clicked view by identity against fresh lookups; any other view falls through
     * without effect. Close and back both finish the host activity.
     */
    override fun onClick(v: View?) {
        when (v) {
            requireView().findViewById<View>(R.id.loginCloseIv) -> {
                finish()
            }

            requireView().findViewById<View>(R.id.loginBackIv) -> {
                finish()
            }

            requireView().findViewById<View>(R.id.phoneEdtClearIv) -> {

                // Clearing fires the TextWatcher, which disables the login button, hides this
                // clear icon and shrinks the text back to 16.
                requireView().findViewById<SplitNumberEditText>(R.id.mobilePhoneEdt).setText("")
            }

            requireView().findViewById<View>(R.id.protocolRl) -> {
                //协议勾选框
                presenter.switchAgree()
            }
        }
    }

    /**
     * Finishes the whole host activity, not just this fragment; a null mActivity makes it a no-op.
     */
    override fun finish() {
        mActivity?.finish()
    }

    /**
     * Resets the size before each change; onTextChanged then sets the final size.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        view?.findViewById<SplitNumberEditText>(R.id.mobilePhoneEdt)?.setTextSize(16f)
    }

    /**
     * Decisions use the length of the field's splitText, not the raw s argument. For example, at
     * 11 characters the button is enabled with black text and the checked background, and an
     * exposure event is sent. This happens on every change that leaves the length at 11, while 10
     * characters disables it again.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        val mobile =
            view?.findViewById<SplitNumberEditText>(R.id.mobilePhoneEdt)?.splitText
                .orEmpty()

        //按钮变色和点击处理
        view?.findViewById<TextView>(R.id.loginTv)?.let {
            if (mobile.length == MOBILE_LENGTH) {
                it.isEnabled = true
                it.setTextColor(Color.parseColor("#000000"))
                it.background = it.resources.getDrawable(R.drawable.login_phone_btn_checked_gradual)
                getCodeExposeEvent()
            } else {
                it.isEnabled = false
                it.setTextColor(Color.parseColor("#ffffff"))
                it.background = it.resources.getDrawable(R.drawable.login_phone_check_button)
            }
        }

        view?.findViewById<ImageView>(R.id.phoneEdtClearIv)?.let {
            // INVISIBLE rather than GONE keeps the icon's space, so the field does not shift as
            // text appears.
            it.visibility = if (mobile.isNotEmpty()) View.VISIBLE else View.INVISIBLE
        }

        // Uses 18 while there is input and 16 when empty.
        view?.findViewById<SplitNumberEditText>(R.id.mobilePhoneEdt)
            ?.setTextSize(if (mobile.isNotEmpty()) 18f else 16f)

    }

    /**
     * Left empty; all text handling happens in onTextChanged.
     */
    override fun afterTextChanged(s: Editable?) {

    }

    override fun onSplitEditKey(view: View?, keyCode: Int, event: KeyEvent?) {

    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {

    }

    /**
     * Releases the keyboard layout and sends the page-out event that pairs with the page-in event
     * from initView.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        methodLayout.onDestroy()
        pageOutEvent()
    }

    /**
     * Called by the presenter with the drawable resource for the current checkbox state.
     */
    override fun refreshProtocolCheckBox(resID: Int) {
        view?.findViewById<ImageView>(R.id.protocolCheckIv)?.setImageResource(resID)
    }

    override fun onKeyBoardStateChange(state: Int, keyboardHeight: Int, displayHeight: Int) {

        // Does nothing unless the scroll view, agreement text and more-types row all exist.
        if (
            view?.findViewById<View>(R.id.scrollView) != null &&
            view?.findViewById<View>(R.id.agreementTv) != null &&
            view?.findViewById<View>(R.id.moreTypeLl) != null
        ) {
            val loc = IntArray(2)
            // The agreement text's window position is read before the switch and used only by the
            // -3 branch.
            requireView().findViewById<TextView>(R.id.agreementTv).getLocationInWindow(loc)

            when (state) {
                -2 -> {
                    // State -2 scrolls back to the top and restores the row unless the config
                    // explicitly disables that login type.
                    requireView().findViewById<ScrollView>(R.id.scrollView).scrollTo(0, 0)
                    if (userModuleInitConfig?.useAliPayLogin != false) {
                        requireView().findViewById<View>(R.id.moreTypeLl)?.visibility = View.VISIBLE
                    }
                }

                -3 -> {
                    requireView().findViewById<View>(R.id.moreTypeLl)?.visibility = View.GONE

                    // 让协议文案滚动到键盘上方
                    duration = (loc[1] + requireView().findViewById<TextView>(R.id.agreementTv).height + DpUtils.dp2px(
                        16f
                    )) - displayHeight
                    // A negative result means the text already clears the limit; it is clamped to
                    // 0 and no scroll happens.
                    if (duration <= 0) {
                        duration = 0
                    }
                    if (duration > 0) {
                        requireView().findViewById<ScrollView>(R.id.scrollView)
                            .scrollBy(0, duration)
                    }
                }

                else -> {
                    // Any other state restores the row with the same rule as -2, but without
                    // scrolling.
                    if (userModuleInitConfig?.useAliPayLogin != false) {
                        requireView().findViewById<View>(R.id.moreTypeLl)?.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    private fun pageInEvent() {
        // Any exception from building or tracking the event is discarded, so tracking failures
        // never interrupt the fragment lifecycle.
        try {
            val pageViewEvent = PageViewEvent("miaowa", "miaowa_app_code")
            UbtTracker.getInstance().track(pageViewEvent)
        } catch (e: Exception) {
        }
    }

    private fun pageOutEvent() {
        try {
            UbtTracker.getInstance().track(PageViewOutEvent("miaowa", "miaowa_app_code"))
        } catch (e: Exception) {
        }
    }

    private fun getCodeClickEvent() {
        try {
            // Reports the click only if the button is enabled when this runs; a missing view
            // counts as disabled.
            val enable =
                view?.findViewById<TextView>(R.id.loginTv)?.isEnabled ?: false
            if (enable) {
                val clickEvent: ClickButtonEvent = ClickButtonEvent(
                    "miaowa", "miaowa_app_code",
                    "miaowa_app_code_getCode_btn_cli"
                )
                UbtTracker.getInstance().track(clickEvent)
            }
        } catch (e: Exception) {
        }
    }

    private fun getCodeExposeEvent() {
        try {
            // Sent from onTextChanged whenever the number reaches the required length, so it can
            // fire repeatedly during one visit.
            val expose: ExposeEvent = ExposeEvent(
                "miaowa", "miaowa_app_code", "miaowa_app_code_getCode_show",
                "miaowa_app_code_getCode_show", 1
            )
            UbtTracker.getInstance().track(expose)
        } catch (e: Exception) {
        }
    }

    companion object {
        const val LOGIN_PARAMS_KEY_IS_FROM_TOKEN_INVALID: String = "isFromTokenInValid"
        const val LOGIN_PARAMS_KEY_IS_BACK_ICON_VISIBLE: String = "isBackIconVisible"
        /**
         * Compared against the length of the phone field's splitText to enable the login button.
         */
        const val MOBILE_LENGTH: Int = 11

        const val PET_SETTING_TAB_ROUTER_PATH: String = "/pet/setting"
    }
}
