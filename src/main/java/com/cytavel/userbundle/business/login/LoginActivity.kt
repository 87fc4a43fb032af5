/*
 * Login host screen. It creates LoginPresenterImpl with itself as both views and lets the
 * presenter parse the Intent and pick a strategy. The presenter calls createFragment to put the
 * chosen page into the container, and pages report back through ILoginCallback, which this class
 * forwards to the presenter. Both ways of leaving cancel the login before the screen closes.
 */
package com.cytavel.userbundle.business.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.userbundle.business.login.check.ILoginCheck
import com.cytavel.userbundle.business.login.listener.ILoginCallback
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy
import com.cytavel.userbundle.business.login.presenter.LoginPresenterImpl
import com.cytavel.userbundle.business.login.presenter.NewLoginPresenter
import com.hello.pet.R

/**
 * The login screen: shows the login page of the current strategy (one-tap or mobile and code)
 * and the Alipay login; extras "isFromTokenInValid" and "isOpenQuickLogin".
 */
class LoginActivity : BaseActivity(), NewLoginPresenter.View, ILoginCallback, ILoginCheck.View {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, LoginActivity::class.java)
            // A context that is not an Activity has no task to start into, so Android requires
            // FLAG_ACTIVITY_NEW_TASK there.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    private lateinit var presenter: NewLoginPresenter

    override fun getContentView(): Int = R.layout.user_activity_login

    override fun init() {
        presenter = LoginPresenterImpl(this, this)
        setPresenter(presenter)
        presenter.parseIntent(intent)
    }

    override fun createFragment(clazz: Class<out Fragment>): Fragment {
        // The page is built by the fragment factory and put in with replace, so switching strategy
        // swaps out the previous page instead of stacking it.
        val fragment = supportFragmentManager.fragmentFactory.instantiate(classLoader, clazz.name)
        supportFragmentManager.beginTransaction().replace(R.id.login_container, fragment).commit()
        return fragment
    }

    override fun onSwitchLoginStrategy(loginStrategy: LoginStrategy) {
        presenter.switchLoginStrategy(loginStrategy)
    }

    override fun onLoginCancel() {
        closeLogin()
    }

    override fun onAliPayLogin() {
        presenter.loginWithAlipay()
    }

    /** Leaves the login: cancelled for those waiting on it. */
    fun closeLogin() {
        presenter.cancelLogin()
        finish()
    }

    /**
     * Cancel first, so whoever waits on the login learns it was dropped even when back closes the
     * screen.
     */
    override fun onBackPressed() {
        presenter.cancelLogin()
        super.onBackPressed()
    }
}
