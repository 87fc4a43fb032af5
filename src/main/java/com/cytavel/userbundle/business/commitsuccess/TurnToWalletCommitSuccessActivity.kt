/*
 * A success screen that start opens with no extras. init attaches the presenter and makes the
 * confirm button close the screen. It then registers an ad listener and calls loadAdAndCache. The
 * ad container and its title row are shown only when an ad loads, and both are hidden if loading
 * fails.
 */
package com.cytavel.userbundle.business.commitsuccess

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.hello.pet.R
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.userbundle.business.commitsuccess.present.TruntoWalletCommitPresenter
import com.cytavel.userbundle.business.commitsuccess.present.TurnToWalletCommitPresenterImpl
import kotlin.jvm.JvmStatic

class TurnToWalletCommitSuccessActivity : BaseBackActivity(), TruntoWalletCommitPresenter.View {

    companion object {

        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, TurnToWalletCommitSuccessActivity::class.java))
        }
    }

    override fun getContentView(): Int = R.layout.user_trun_to_activity_commit_success

    /**
     * The presenter is built on first access, which happens when init passes it to setPresenter.
     * This activity is given as both the context and the view.
     */
    private val presenter: TruntoWalletCommitPresenter by lazy {

        TurnToWalletCommitPresenterImpl(this, this)
    }

    override fun getTopBarId(): Int {
        return R.id.top_bar
    }

    override fun init() {
        super.init()
        setPresenter(presenter)

        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {

            finish()
        }

        val adLayout = findViewById<HBContainerAdView>(R.id.resource_layout)
        // The listener is set before loadAdAndCache is chained on, so it is in place when load
        // results arrive. The title row's visibility always matches the container's in both
        // callbacks.
        adLayout.setOnAdEventListener(object : HBContainerAdView.OnHBContainerAdViewEventListener {
            override fun onAdLoaded() {
                adLayout.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ad_title_lt).visibility = View.VISIBLE

            }

            override fun onAdFailedToLoad(errorCode: Int, message: String?) {
                adLayout.visibility = View.GONE
                findViewById<LinearLayout>(R.id.ad_title_lt).visibility = View.GONE
            }
        }).loadAdAndCache()
    }

    override fun isTintStatusBar(): Boolean {
        return true
    }

}
