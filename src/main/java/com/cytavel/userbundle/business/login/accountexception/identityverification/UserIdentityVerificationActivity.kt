/*
 * Screen that collects a name or a phone plus an ID-card number and hands them to its presenter.
 * handleIntent gets the start Intent, and the View callbacks let the presenter switch the hint
 * between type 1 and type 2 and show masked account text.
 */
package com.cytavel.userbundle.business.login.accountexception.identityverification

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.userbundle.business.login.accountexception.identityverification.presenter.UserIdentityVerificationPresenter
import com.cytavel.userbundle.business.login.accountexception.identityverification.presenter.UserIdentityVerificationPresenterImpl
import com.hello.pet.R

/**
 * Identity verification of a held login: the real name (type 1) or the mobile (type 2) with the ID
 * card, then the face. Extras "key_identity_verification_type", "..._user_phone", "..._login_type"
 * and "isFromTokenInValid".
 */
class UserIdentityVerificationActivity : BaseActivity(), UserIdentityVerificationPresenter.View {

    private lateinit var presenter: UserIdentityVerificationPresenter

    override fun getContentView(): Int = R.layout.user_activity_identity_verification

    override fun init() {
        presenter = UserIdentityVerificationPresenterImpl(this, this)
        setPresenter(presenter)
        findViewById<TextView>(R.id.tv_submit).setOnClickListener {
            // The first field holds a name or a phone, depending on the hint, yet it always goes
            // as registeredName, and the uid is passed empty.
            presenter.verifyIdCard(findViewById<EditText>(R.id.et_name).text.toString(), "",
                findViewById<EditText>(R.id.et_id_card).text.toString())
        }
        presenter.handleIntent(intent)
    }

    override fun showIdCardVerification() {
        findViewById<EditText>(R.id.et_name).setHint(R.string.user_str_input_hl_name)
    }

    override fun showPhoneVerification() {
        findViewById<EditText>(R.id.et_name).setHint(R.string.user_str_input_hl_phone)
    }

    override fun showDesensitizedInfo(info: String?, errorMsg: String?) {
        val view = findViewById<TextView>(R.id.tv_desensitized)
        view.visibility = View.VISIBLE
        // The info wins; the error message shows only when the info is null, and the view becomes
        // visible in both cases.
        view.text = info ?: errorMsg
    }
}
