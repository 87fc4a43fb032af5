/*
 * Lets the user enter an Ali account next to their name, keeps the confirm button's state in line
 * with the input, and passes both values to the presenter on confirm. The presenter is created on
 * first use in init. It reads the launch intent and can fill in the name, the account and the
 * button state through the View callbacks. A text watcher enables confirm only for an email-shaped
 * account or an 11-character number starting with 1, and allows at most 30 characters.
 */
package com.cytavel.userbundle.business.account.add.ali

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Patterns
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.hello.pet.R
import com.cytavel.ui.util.NoDoubleClickListener
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.vehicle.ui.navi.HMUITopBar
import com.cytavel.userbundle.business.account.add.ali.presenter.UserAddAliAccountPresenter
import com.cytavel.userbundle.business.account.add.ali.presenter.AliAccountPresenter
import com.cytavel.userbundle.business.cash.InputLimitWatcher
import com.cytavel.userbundle.utils.AccountStatusUtils

class UserAddAliAccountActivity : BaseBackActivity(), UserAddAliAccountPresenter.View, HMUITopBar.OnLeftActionClickListener {
    companion object {
        /**
         * None of these keys, open types or the request code is read inside this class.
         */
        const val KEY_USER_OPEN_TYPE = "user_open_type"
        const val KEY_ALI_ACCOUNT = "key_ali_account"
        const val OPEN_TYPE_FIRST = "1"
        const val OPEN_TYPE_SECOND = "2"
        const val REQUEST_CODE_ALI = 1002
        const val KEY_RESULT_ALI_ACCOUNT_NAME = "key_result_ali_account_name"
        const val KEY_RESULT_ALI_ACCOUNT = "key_result_ali_account"

        /**
         * Copies every entry of the bundle into the intent extras, so the caller must supply the
         * keys the presenter expects.
         */
        fun start(context: Context, bundle: Bundle) {
            val intent = Intent(context, UserAddAliAccountActivity::class.java)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    /**
     * Passes this activity as both the context and the view.
     */
    private val presenter: UserAddAliAccountPresenter by lazy { AliAccountPresenter(this, this) }
    override fun getContentView(): Int {
        return R.layout.user_activity_add_ali_account
    }

    /**
     * bindViews runs after handleIntent. Text that setAccount puts in at that point does not go
     * through AliAccountTextWatcher, so setAccount sets the button itself.
     */
    override fun init() {
        super.init()
        setPresenter(presenter)
        presenter.handleIntent(intent)
        bindViews()
    }

    private fun bindViews() {
        findViewById<HMUITopBar>(R.id.mTopBar).setOnLeftClickListener(this)
        // Each tap reads both fields as they are at that moment, and NoDoubleClickListener filters
        // out repeated taps.
        findViewById<TextView>(R.id.confirmBtn).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View) {
                presenter.submit(
                    findViewById<EditText>(R.id.aliAccountEdit).text.toString(),
                    findViewById<TextView>(R.id.userNameTv).text.toString()
                )
            }
        })
        // The same EditText is passed as a View and cast back inside the watcher.
        findViewById<EditText>(R.id.aliAccountEdit)
            .addTextChangedListener(AliAccountTextWatcher(findViewById<View>(R.id.aliAccountEdit)))
    }

    override fun onLeftActionClick() {
        finish()
    }

    override fun showName(name: String) {
        findViewById<TextView>(R.id.userNameTv).text = name
        // The name is also formatted into the hint text.
        findViewById<EditText>(R.id.aliAccountEdit).hint = getString(R.string.user_string_withdrawal_input_ali_account_hint, name)
    }

    /**
     * A non-blank account enables confirm and switches the title; a blank or null account leaves
     * both as they were.
     */
    override fun setAccount(aliAccount: String?) {
        findViewById<EditText>(R.id.aliAccountEdit).setText(aliAccount)
        if (!aliAccount.isNullOrBlank()) {
            findViewById<TextView>(R.id.confirmBtn).isEnabled = true
            findViewById<HMUITopBar>(R.id.mTopBar).setTitleText(getString(R.string.user_string_confirm_ali_pay_account))
        }
    }

    /**
     * Lets the presenter override whatever state the watcher last set.
     */
    override fun setSubmitEnabled(enabled: Boolean) {
        findViewById<TextView>(R.id.confirmBtn).isEnabled = enabled
    }

    fun onEmpty() {

    }

    override fun isTintStatusBar(): Boolean {
        return true
    }

    /**
     * The length limit of 30 is passed to InputLimitWatcher, and super runs first so its handling
     * comes before the checks below.
     */
    inner class AliAccountTextWatcher(editText: View) : InputLimitWatcher(editText as EditText, 30) {

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            super.onTextChanged(s, start, before, count)
            val aliAccountStr = findViewById<EditText>(R.id.aliAccountEdit).text.toString()
            val userNameStr = findViewById<TextView>(R.id.userNameTv).text.toString()
            // Confirm stays disabled until both the account and the name text are non-blank.
            if (aliAccountStr.isBlank() || userNameStr.isBlank()) {
                findViewById<TextView>(R.id.confirmBtn).isEnabled = false
                return
            }
            // An email match skips the number check. Otherwise the value must pass
            // AccountStatusUtils.isNumber, start with 1 and be 11 characters long. For example,
            // "12345678901" passes if isNumber accepts it, while "2345678901" and "abc" disable
            // confirm.
            if (!Patterns.EMAIL_ADDRESS.matcher(aliAccountStr).matches()) {
                if (AccountStatusUtils.isNumber(aliAccountStr)) {
                    /**
                     * 手机号只允许11位
                     */
                    if (!aliAccountStr.startsWith("1") || aliAccountStr.length != 11) {
                        findViewById<TextView>(R.id.confirmBtn).isEnabled = false
                        return
                    }
                } else {
                    findViewById<TextView>(R.id.confirmBtn).isEnabled = false
                    return
                }
            }
            // Reached only for an email match or a number that passed the phone rule.
            findViewById<TextView>(R.id.confirmBtn).isEnabled = true
        }
    }
}
