package com.cytavel.userbundle.business.login.loginstrategy

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy
import com.cytavel.userbundle.business.login.quicklogin.QuickLoginFragment
import com.cytavel.userbundle.pet.PetNormalLoginFragment

/**
 * The login page of each strategy (the one-tap page for DEFAULT and QUICK, the mobile and code page
 * for NORMAL) and the current one.
 */
class LoginStrategyManager(private val context: Context) {

    private var currentStrategy: Strategy? = null

    fun setLoginStrategy(loginStrategy: LoginStrategy) {
        currentStrategy = Strategy(loginStrategy)
    }

    fun getCurrentStrategy(): Strategy? = currentStrategy

    fun getStrategyFragmentClass(): Class<out Fragment>? = when (currentStrategy?.getStrategyType()) {
        LoginStrategy.DEFAULT, LoginStrategy.QUICK -> QuickLoginFragment::class.java
        LoginStrategy.NORMAL -> PetNormalLoginFragment::class.java
        null -> null
    }

    fun setStrategyFragment(fragment: Fragment?) {
        currentStrategy?.fragment = fragment
    }

    /**
     * A strategy and the page shown for it.
     */
    class Strategy(private val type: LoginStrategy) {
        internal var fragment: Fragment? = null

        fun getStrategyType(): LoginStrategy = type

        /** Hands the page its arguments (token invalid, back icon) before it shows. */
        fun setUp(args: Bundle) {
            fragment?.arguments = args
        }
    }
}
