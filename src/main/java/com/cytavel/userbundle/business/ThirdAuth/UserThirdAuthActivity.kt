/*
 * Screen where the user grants a third-party platform its authorisation. init builds the
 * presenter, then reads the intent extras into the views: the platform's name, the scopes asked
 * for and a link to its agreement. The confirm button hands the platform number read here to
 * presenter.startAuth, which carries the grant on from there.
 */
package com.cytavel.userbundle.business.ThirdAuth

import android.widget.TextView
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.util.UrlUtils
import com.cytavel.userbundle.business.ThirdAuth.presenter.UserThirdAuthPresenter
import com.cytavel.userbundle.business.ThirdAuth.presenter.UserThirdAuthPresenterImpl
import com.hello.pet.R

/**
 * A third-party platform asks for the user's authorisation ("/user/thirdAuth"): what it asks for,
 * its agreement, and the button that grants it. Extras "authScope", "protocolLink", "platform",
 * "thirdIcon", "thirdName".
 */
class UserThirdAuthActivity : BaseBackActivity() {

    private lateinit var presenter: UserThirdAuthPresenter

    override fun getContentView(): Int = R.layout.user_activity_third_auth

    override fun getTopBarId(): Int = R.id.top_bar

    override fun init() {
        super.init()
        presenter = UserThirdAuthPresenterImpl(this, this)
        setPresenter(presenter)
        // An absent extra gives platform 0.
        val platform = intent.getIntExtra("platform", 0)
        // Anything other than a List, or no extra at all, shows an empty text; a list of two
        // scopes shows as two lines.
        val scopes = (intent.getSerializableExtra("authScope") as? List<*>)?.joinToString("\n").orEmpty()
        val protocolLink = intent.getStringExtra("protocolLink")
        findViewById<TextView>(R.id.tv_third_name).text = intent.getStringExtra("thirdName")
        findViewById<TextView>(R.id.tv_auth_scope).text = scopes
        findViewById<TextView>(R.id.tv_protocol).setOnClickListener { UrlUtils.openUrl(this, protocolLink) }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener { presenter.startAuth(platform) }
    }
}
