/*
 * init reads two extras and shows the settled amount. Both bind buttons forward the open type to
 * an add-account page, each under the key that page reads.
 */
package com.cytavel.userbundle.business.withdrawal

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.userbundle.business.account.add.ali.UserAddAliAccountActivity
import com.cytavel.userbundle.business.account.add.bank.UserAddBankAccountActivity
import com.cytavel.userbundle.business.balancedetail.model.entity.WithdrawDetailEntity
import com.hello.pet.R

/**
 * Withdrawing the balance: the amount that may be withdrawn, into an Alipay account or a bank card
 * that the user binds here. Extras "user_withdraw_data" and "user_open_withdraw_type".
 */
class UserWithdrawalActivity : BaseBackActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context, bundle: Bundle) {
            // The caller's bundle becomes the intent's extras, so it must carry
            // "user_withdraw_data" and "user_open_withdraw_type" itself.
            context.startActivity(Intent(context, UserWithdrawalActivity::class.java).putExtras(bundle))
        }
    }

    override fun getContentView(): Int = R.layout.user_activity_withdrawal

    override fun getTopBarId(): Int = R.id.top_bar

    override fun init() {
        super.init()
        // A missing extra, or one of another type, gives null, and the amount then shows empty.
        val detail = intent.getSerializableExtra("user_withdraw_data") as? WithdrawDetailEntity
        // A missing type becomes an empty string rather than null.
        val openType = intent.getStringExtra("user_open_withdraw_type").orEmpty()
        findViewById<TextView>(R.id.tv_amount).text = detail?.settleAmount.orEmpty()
        findViewById<TextView>(R.id.tv_bind_ali).setOnClickListener {
            // The Alipay page takes the type under its own KEY_USER_OPEN_TYPE constant, while the
            // bank page below uses the literal key. Keep each key matching its page.
            UserAddAliAccountActivity.start(this, Bundle().apply { putString(UserAddAliAccountActivity.KEY_USER_OPEN_TYPE, openType) })
        }
        findViewById<TextView>(R.id.tv_bind_bank).setOnClickListener {
            UserAddBankAccountActivity.start(this, Bundle().apply { putString("user_open_withdraw_type", openType) })
        }
    }
}
