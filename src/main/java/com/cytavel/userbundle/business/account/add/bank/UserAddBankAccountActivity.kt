/*
 * Screen where the user enters a bank card number to bind it; the name and ID number fields are
 * filled by the presenter after it fetches them. Typing in the card field re-evaluates whether the
 * confirm button is enabled, and clicks on the agreement row, the confirm button and the agreement
 * link are forwarded to the presenter. The presenter owns the agreement-checked state and pushes
 * the matching checkbox icon back through setProtocolIcon. init registers the presenter and hands
 * it the launching intent before any listener is attached.
 */
package com.cytavel.userbundle.business.account.add.bank

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Spanned
import android.text.TextPaint
import android.text.TextWatcher
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.view.View

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.util.spannablestring.LinkMovement
import com.cytavel.bundlelibrary.util.spannablestring.SpannableBuilder
import com.cytavel.vehicle.ui.navi.HMUITopBar
import com.cytavel.userbundle.business.account.add.bank.presenter.BankAccountPresenter
import com.cytavel.userbundle.business.account.add.bank.presenter.UserAddBankAccountPresenter
import com.hello.pet.R

import kotlinx.android.synthetic.main.user_activity_add_bank_account.*

/**
 * 用户添加银行卡账户界面
 */
class UserAddBankAccountActivity : BaseBackActivity(),
    TextWatcher,
    View.OnClickListener,
    HMUITopBar.OnLeftActionClickListener,
    UserAddBankAccountPresenter.View {

    companion object {

        /**
         * Extras from the bundle are copied onto the intent; the presenter later reads the
         * withdraw type key from them.
         */
        fun start(context: Context, bundle: Bundle) {
            val intent = Intent(context, UserAddBankAccountActivity::class.java)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    // Created on first access in init; ProtocolSpan also reaches it through the activity
    // reference.
    private val presenter: UserAddBankAccountPresenter by lazy { BankAccountPresenter(this, this) }

    override fun getContentView(): Int = R.layout.user_activity_add_bank_account

    override fun isTintStatusBar(): Boolean = true

    override fun onLeftActionClick() = finish()

    override fun init() {
        super.init()

        setPresenter(presenter)
        presenter.initWithIntent(intent)

        bankAccountEdit.addTextChangedListener(this)
        mTopBar.setOnLeftClickListener(this)
        confirmBtn.setOnClickListener(this)
        protocolRl.setOnClickListener(this)

        setupAgreementText()
    }

    // Only the card field has this listener, so the button state is recomputed only when the card
    // text changes, reading name and ID from their views at that moment.
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        val cardAccount = bankAccountEdit.text.toString()
        val userName = userNameTv.text.toString()
        val idCardNo = userIdCardTv.text.toString()

        confirmBtn.isEnabled = (cardAccount.isNotEmpty() &&
                userName.isNotEmpty() &&
                idCardNo.isNotEmpty())
    }

    override fun onClick(v: View?) {
        // Matches by view identity; any other view is ignored.
        when (v) {
            protocolRl -> presenter.toggleProtocol()
            confirmBtn -> presenter.bindBankAccount(bankAccountEdit.text.toString())
        }
    }

    override fun setUserInfo(name: String?, idCard: String?) {
        userNameTv.text = name
        userIdCardTv.text = idCard
    }

    override fun setProtocolIcon(@DrawableRes iconId: Int) {
        protocolCheckIv?.setImageResource(iconId)
    }

    private fun setupAgreementText() {

        // Two segments share colour P1; only the appended agreement text carries the click span.
        val spanned = SpannableBuilder
            .from(resources.getText(R.string.user_tishi_info_02))
            .setTextColor(ContextCompat.getColor(agreementTv.context, R.color.color_P1))
            .append(resources.getText(R.string.user_info_auth_text))
            .setClickSpan(ProtocolSpan(this, R.color.user_color_3F74A9))
            .setTextColor(ContextCompat.getColor(agreementTv.context, R.color.color_P1))
            .build()

        // The underline starts where the prefix ends, so only the agreement text is underlined;
        // for example a 10-char prefix in a 20-char result underlines 10..20. The prefix length is
        // read again from resources, so it must be the same string passed to from.
        spanned.setSpan(UnderlineSpan(), resources.getText(R.string.user_tishi_info_02).length, spanned.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // A movement method is needed for the click span to receive taps, and the transparent
        // highlight hides the pressed-link background.
        agreementTv?.apply {
            movementMethod = LinkMovement.getInstance()
            text = spanned
            highlightColor = ContextCompat.getColor(context, android.R.color.transparent)
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun afterTextChanged(s: Editable) {
    }

    /**
     * 协议文字的点击样式，点击后打开协议页面
     */
    private class ProtocolSpan(
        private val activity: UserAddBankAccountActivity,
        @ColorRes private val colorId: Int
    ) : ClickableSpan() {

        override fun onClick(widget: View) {
            activity.presenter.openProtocol()
        }

        /**
         * Overriding without calling super drops ClickableSpan's default underline and link
         * colour, which is why the underline is added separately as an UnderlineSpan.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.color = ContextCompat.getColor(activity, colorId)
        }
    }
}
