/*
 * Screen offering the two mobiles of a LoginInfo and handing the user's choice to the SMS-code
 * screen. It reads LoginInfo from the Intent, shows both numbers masked, and builds one Bundle
 * holding both raw numbers that both buttons pass on. Each button starts VerificationCodeActivity
 * with a different mobile and from-code, then finishes this screen so back does not return here.
 */
package com.cytavel.userbundle.business.confirmphone

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.userbundle.business.login.VerificationCodeActivity
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.presenter.VerificationCodePresenterImpl
import com.cytavel.userbundle.utils.AccountStatusUtils
import com.hello.pet.R

/**
 * The account's mobile is not the mobile of its Alipay account: the user binds the Alipay mobile or
 * keeps the account's, either confirmed by an SMS code. Extra "LoginInfo".
 */
class UserConfirmPhoneActivity : BaseActivity() {

    companion object {
        /**
         * JvmStatic lets Java callers write UserConfirmPhoneActivity.start; the bundle must carry
         * the "LoginInfo" extra, or init closes the screen at once.
         */
        @JvmStatic
        fun start(context: Context, bundle: Bundle) {
            context.startActivity(Intent(context, UserConfirmPhoneActivity::class.java).putExtras(bundle))
        }
    }

    override fun getContentView(): Int = R.layout.user_activity_confirm_phone

    override fun init() {
        // Without a LoginInfo extra the screen finishes before any view is filled or any listener
        // is set.
        val loginInfo = intent.getSerializableExtra("LoginInfo") as? LoginInfo ?: run {
            finish()
            return
        }
        val mobile = loginInfo.mobile
        val aliMobile = loginInfo.aliMobile
        findViewById<TextView>(R.id.tv_mobile).text = AccountStatusUtils.maskMobile(mobile)
        findViewById<TextView>(R.id.tv_ali_mobile).text = AccountStatusUtils.maskMobile(aliMobile)
        // Both numbers travel unmasked, so the code screen can hand them to its presenter along
        // with the entered code, whichever button was chosen.
        val extras = Bundle().apply {
            putString(VerificationCodeActivity.EXTRA_HELLO_MOBILE, mobile)
            putString(VerificationCodeActivity.EXTRA_ALI_MOBILE, aliMobile)
        }
        findViewById<TextView>(R.id.btn_bind_ali_mobile).setOnClickListener {
            VerificationCodeActivity.start(this, aliMobile, VerificationCodePresenterImpl.FORM_NEW_CONFIRM_PHONE_BIND_NEW_PHONE, extras)
            finish()
        }
        findViewById<TextView>(R.id.btn_keep_mobile).setOnClickListener {
            VerificationCodeActivity.start(this, mobile, VerificationCodePresenterImpl.FORM_NEW_CONFIRM_PHONE_BIND_OLD_PHONE, extras)
            finish()
        }
    }
}
