/*
 * Hosts a single PetWebFragment in R.id.http_root_view and keeps the activity attached to
 * WebActivityHelper from init until onDestroy. start() packs the URL and user agent into extras.
 * These extras go to the fragment on creation, and again on each new intent. Back presses are
 * offered to the fragment before the default handling.
 */
package com.pet.business.hybrid

import android.content.Context
import android.content.Intent
import com.hello.pet.R
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.web.util.WebActivityHelper

class PetWebActivity : BaseActivity() {
    private val FRAGMENT_TAG = "TAG_WEB_HTTP_FRAGMENT"

    private var webFragment: PetWebFragment? = null

    override fun getContentView() = R.layout.driver_auth_activity_web

    override fun init() {
        super.init()

        WebActivityHelper.attach(intent.extras, this)

        // The fragment is looked up by tag, so one restored after recreation is reused and given
        // the current extras instead of being created a second time.
        webFragment = supportFragmentManager.findFragmentByTag(FRAGMENT_TAG) as PetWebFragment?
        if (webFragment == null) {
            webFragment = PetWebFragment.newInstance(intent.extras)
        } else {
            webFragment!!.processBundle(intent.extras)
        }
        webFragment?.run {
            // Committing now attaches the fragment before init returns. Allowing state loss avoids
            // an exception when state has already been saved.
            supportFragmentManager.beginTransaction().replace(R.id.http_root_view, this, FRAGMENT_TAG).commitNowAllowingStateLoss()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        webFragment?.processBundle(intent.extras)
    }

    override fun onBackPressed() {
        webFragment?.let {
            // The fragment handles back only while it is added and handleOnBack returns true.
            // Otherwise the activity's default back runs.
            if (it.isAdded && it.handleOnBack()) return
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        WebActivityHelper.detach(this)
    }

    companion object {
        const val KEY_WEB_URL = "url"
        const val KEY_USER_AGENT: String = "key_user_agent"
        fun start(context: Context, url: String, userAgent: String = "") {
            val intent = Intent(context, PetWebActivity::class.java)
            intent.putExtra(KEY_WEB_URL, url);
            intent.putExtra(KEY_USER_AGENT, userAgent);
            context.startActivity(intent);
        }
    }
}
