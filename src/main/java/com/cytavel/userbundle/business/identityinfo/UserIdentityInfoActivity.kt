/*
 * A screen that shows a real name and an ID card number, which its presenter supplies through
 * showUserInfo. start can copy an optional Bundle into the launch intent. init registers the
 * lazily built presenter and sends clicks on the reset text view to this activity's onClick
 * handler.
 */
package com.cytavel.userbundle.business.identityinfo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.hello.pet.R
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.userbundle.business.identityinfo.presenter.UserIdentityInfoPresenter
import com.cytavel.userbundle.business.identityinfo.presenter.UserIdentityInfoPresenterImpl
import kotlin.jvm.JvmStatic

class UserIdentityInfoActivity : BaseBackActivity(), UserIdentityInfoPresenter.View, View.OnClickListener {

    companion object {

        @JvmStatic
        fun start(context: Context, bundle: Bundle? = null) {
            val intent = Intent(context, UserIdentityInfoActivity::class.java)
            // A null bundle leaves the intent with no extras, because putExtras is never called.
            if (bundle != null) {
                intent.putExtras(bundle)
            }
            context.startActivity(intent)
        }
    }

    private val presenter by lazy {
        UserIdentityInfoPresenterImpl(this, this)
    }

    override fun init() {
        super.init()
        setPresenter(presenter)
        bindClicks()
    }

    private fun bindClicks() {
        findViewById<TextView>(R.id.resetTv).setOnClickListener(this)
    }

    /**
     * The presenter calls this after a successful load, passing empty strings for any missing
     * fields.
     */
    override fun showUserInfo(realName: String, idCardNum: String) {
        findViewById<TextView>(R.id.nameTv).text = realName
        findViewById<TextView>(R.id.idCardNumTv).text = idCardNum
    }

    override fun getContentView()= R.layout.user_activity_identity_info

    override fun isTintStatusBar() = true

    override fun onClick(v: View?) {
    }
}
