/*
 * Shows a one-tap login screen that displays a cached phone number, a line of agreement text with
 * clickable segments and several buttons, and hands every user action to a presenter. The fragment
 * acts as the presenter's View. The presenter gets the login callback in onAttach and restores its
 * state from the arguments each time the fragment is shown. It calls back into
 * refreshProtocolCheckBox, setLoginBtnEnable, showLoginProblemListPop and finish, and it is
 * detached when the view is destroyed. Module config hides optional rows, page-view in and out
 * events are tracked on show and hide, and the login-problem popup dims the activity window while
 * it is open.
 */
package com.cytavel.userbundle.business.login.quicklogin

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ListView
import androidx.core.content.ContextCompat
import com.cytavel.bundlelibrary.business.dialog.EasyBikePopWindow
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.util.spannablestring.CommonClickSpan
import com.cytavel.bundlelibrary.util.spannablestring.SpannableBuilder
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.mobtechauth.utils.MobTechAuthUtil
import com.cytavel.publicbundle.storage.SharedPrefs
import com.cytavel.sdkInitComplete.SdkInitHelper
import com.cytavel.user.service.actions.model.UserModuleInitConfig
import com.cytavel.userbundle.business.login.accountexception.loginProblems.adapter.ProblemListAdapter
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.listener.ILoginCallback
import com.cytavel.userbundle.business.login.quicklogin.presenter.QuickLoginPresenter
import com.cytavel.userbundle.business.login.quicklogin.presenter.QuickLoginPresenterImpl
import com.cytavel.userbundle.utils.ModuleConfigUtils
import com.hello.pet.R
import kotlinx.android.synthetic.main.user_view_quick_login_type.*

class QuickLoginFragment : BaseFragment() , View.OnClickListener, QuickLoginPresenter.View {


    // Lazy, so requireContext() runs only on first use. The first use is in onAttach after
    // super.onAttach, when a context exists; reading it before attachment would throw
    // IllegalStateException.
    private val presenter: QuickLoginPresenter by lazy { QuickLoginPresenterImpl(requireContext(), this) }

    // Set from MobTechAuthUtil in initAgreementText. While it is null, no agreement text is built
    // and the login click passes null as the protocol text.
    private var platform: String? = null
    private var userModuleInitConfig: UserModuleInitConfig? = null


    // Registers the presenter with the base fragment; the view wiring itself happens later in
    // onViewCreated.
    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        setPresenter(presenter)
    }

    override fun getContentViewId(): Int {
        return R.layout.user_view_quick_login_type

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after super.onViewCreated, so the synthetic view references used inside resolve
        // against the inflated layout.
        initContentView()
    }

    private fun initContentView() {

        loginTv.text = resources.getText(R.string.login_quick_login_submit)
        loginTv.setOnClickListener(this)
        changeLoginTypeTv.setOnClickListener(
            this
        )
        loginCloseIv?.setOnClickListener(this)
        login_ali_iv.setOnClickListener(this)
        protocolRl.setOnClickListener(
            this
        )

        // Both checks compare with false, so a null config or a null flag leaves the login-problem
        // entry and the more-types row visible.
        userModuleInitConfig = ModuleConfigUtils.getInitConfig()
        if (userModuleInitConfig?.useLoginProblemView == false) {
            tv_login_problems?.visibility = View.GONE
        }

        if (userModuleInitConfig?.useAliPayLogin == false) {
            moreTypeLl?.visibility = View.GONE
        }

        tv_login_problems?.setOnClickListener(this)

        //SDK 初始化完成后，重新读取缓存的号码并刷新显示
        if (!SdkInitHelper.isComplete()) {
            // Registered only while initialisation is pending, and re-reads the cached number inside the
            // callback. It skips the work if the fragment has lost its context, and only writes
            // the text when it differs.
            SdkInitHelper.doAfterInit(context) {
                context?:return@doAfterInit
                var phoneNumber = SharedPrefs.getInstance(
                    context,
                    "sp_user_login_quick_login"
                ).getString("user_login_quick_login_phone")

                if (quickLoginPhoneTv?.text != phoneNumber) {
                    quickLoginPhoneTv?.text = phoneNumber
                }
            }
        }


        // Fills the number immediately from the same prefs file and key that the init callback
        // above reads again later.
        quickLoginPhoneTv.text = SharedPrefs.getInstance(
            context,
            "sp_user_login_quick_login"
        ).getString("user_login_quick_login_phone")


        initAgreementText()
    }


    override fun onFragmentShow() {
        super.onFragmentShow()
        // With no arguments, the back icon and the presenter state are left untouched. getBoolean
        // returns false when the key is absent, which hides the back icon.
        arguments?.let {
            //设置是否展示返回键
            setBackIconVisible(it.getBoolean("isBackIconVisible"))
            presenter.onRestoreState(it)
        }
        UbtTracker.getInstance().track(PageViewEvent("usr", "usr_onecheck"))

    }


    override fun onFragmentHide() {
        super.onFragmentHide()
        UbtTracker.getInstance()
            .track(PageViewOutEvent("usr", "usr_onecheck"))
    }

    private fun initAgreementText() {
        val textView = agreementTv
        platform = MobTechAuthUtil.getPlatformType(
            textView.context
        )
        platform?.let {
            // Builds grey lead text, then the platform protocol text, whose span starts platform
            // login, then the legal-items text, whose span shows the protocol, then grey end text.
            // Each setTextColor or setClickSpan call follows the append it is chained after.
            val builder = SpannableBuilder.from(resources.getText(R.string.login_quick_login_agreement_first_text))
                .setTextColor(
                    ContextCompat.getColor(
                        textView.context,
                        R.color.user_color_879099
                    )
                ).append(
                    presenter.getPlatformProtocolText(it)
                ).setClickSpan(object :CommonClickSpan(
                    context,
                    R.color.tab_color_text_select
                ){
                    override fun onClick(widget: View) {
                        // This span is only built inside platform?.let, so platform was non-null
                        // when the text was created.
                        presenter.onPlatformLogin(platform!!)
                    }
                }).append(resources.getText(R.string.login_legal_items_hint)).setClickSpan(object :CommonClickSpan(
                    context,
                    R.color.tab_color_text_select
                ){
                    override fun onClick(widget: View) {
                        presenter.onShowProtocol()
                    }
                }).append(
                    resources.getText(
                        R.string.login_quick_login_agreement_end_text
                    )
                ).setTextColor(
                    ContextCompat.getColor(
                        textView.context,
                        R.color.user_color_879099
                    )
                )
                .build()
            // A movement method is needed for taps on the click spans to reach onClick. The
            // transparent highlight stops the tapped span from showing a coloured background.
            textView?.let { textView ->
                textView.movementMethod = com.cytavel.bundlelibrary.util.spannablestring.LinkMovement.getInstance()
                textView.text = builder
                textView.highlightColor =
                    ContextCompat.getColor(textView.context, android.R.color.transparent)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        presenter.setLoginCallback(context)
    }

    override fun onClick(v: View?) {
        // Matches the clicked view against the synthetic views by equality. A view that matches
        // none of the cases is ignored.
        when (v) {
            changeLoginTypeTv -> {
                presenter.onSwitchAccount()
            }
            loginCloseIv -> {
                presenter.onExitClick()
            }
            loginTv -> {
                // Sends the number as currently shown, which may be the value written by the init
                // callback, and the protocol text for the platform, or null when the platform is
                // unknown.
                presenter.onOneLoginClick(quickLoginPhoneTv.text.toString(), platform?.let { presenter.getPlatformProtocolText(it) })
            }
            // Goes straight to the host activity, not the presenter; nothing happens if the
            // activity does not implement ILoginCallback.
            login_ali_iv -> (mActivity as? ILoginCallback)?.onAliPayLogin()
            protocolRl -> {
                presenter.onProtocolCheckChanged()
            }
            tv_login_problems -> {
                presenter.onLoginProblemsClick()
            }
        }

    }

    // Called by the presenter to close the whole host activity, not just this fragment.
    override fun finish() {
        mActivity?.finish()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.onDetach()
    }

    // A null flag or a missing back icon view leaves visibility unchanged.
    private fun setBackIconVisible(isVisible: Boolean?) {
        isVisible?.let {
            loginBackIv?.let { backIconView ->
                backIconView.visibility = if (it) View.VISIBLE else View.GONE
            }
        }
    }

    override fun refreshProtocolCheckBox(resID: Int) {
        protocolCheckIv?.setImageResource(resID)
    }

    override fun setLoginBtnEnable(isEnable: Boolean) {
        loginTv.isEnabled = isEnable
    }

    override fun showLoginProblemListPop(loginProblems: MutableList<ProblemInfo>) {
        val inflater = LayoutInflater.from(context)
        val popupView: View = inflater.inflate(R.layout.login_problem_list_pop, null)
        // When context is null the adapter is null, and the list shows nothing.
        val problemListAdapter = context?.let { ProblemListAdapter(it, loginProblems) }
        popupView.findViewById<ListView>(R.id.problem_lv).adapter = problemListAdapter
        // Focusable and outside-touchable let a tap outside the popup dismiss it. The dismiss
        // listener resets the window alpha to 1.0f on every dismissal, including through the
        // cancel image.
        val easyPopWindow: EasyBikePopWindow = EasyBikePopWindow.PopupWindowBuilder(context)
            .size(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            .setView(popupView)
            .setFocusable(true)
            .setOutsideTouchable(true)
            .setOnDismissListener {
                backgroundAlpha(1.0f)
            }
            .create()
        popupView.findViewById<ImageView>(R.id.cancel_image)
            .setOnClickListener {
                easyPopWindow.dismiss()
            }
        // Anchored to the activity's decor view at the bottom with no offset, then the window is
        // dimmed to 0.6f, which the dismiss listener undoes.
        easyPopWindow.showAtLocation(mActivity.window.decorView, Gravity.BOTTOM, 0, 0)
        backgroundAlpha(0.6f)
    }

    // Changes the alpha of the whole activity window by writing a modified copy of its attributes
    // back. FLAG_DIM_BEHIND is added on every call, including the restore to 1.0f.
    private fun backgroundAlpha(bgAlpha: Float) {
        val lp = mActivity.window.attributes
        lp.alpha = bgAlpha
        mActivity.window.attributes = lp
        mActivity.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }
}
