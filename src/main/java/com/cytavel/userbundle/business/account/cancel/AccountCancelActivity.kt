/*
 * Screen shown before account cancellation, opened through start with a plain intent. Its rule
 * link opens the rules route and leaves this screen in place. Its confirm button opens the route
 * that selects how to cancel and then finishes this screen, so going back from there skips it.
 */
package com.cytavel.userbundle.business.account.cancel

import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.router.HelloRouter
import com.cytavel.userbundle.config.RoutePaths
import com.hello.pet.R

/**
 * Cancelling the account: what it means, then the page that chooses how.
 */
class AccountCancelActivity : BaseBackActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, AccountCancelActivity::class.java))
        }
    }

    override fun getContentView(): Int = R.layout.user_activity_account_cancel

    override fun getTopBarId(): Int = R.id.top_bar

    override fun init() {
        super.init()
        findViewById<TextView>(R.id.tv_rule).setOnClickListener { HelloRouter.openUri(this, RoutePaths.deleteAccountRulePath) }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            HelloRouter.openUri(this, RoutePaths.deleteAccountSelectPath)
            finish()
        }
    }
}
