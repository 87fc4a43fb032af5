/*
 * Activity container for a Lego page. It inflates lego_activity and, during init, adds a
 * LegoFragment into containerView, forwarding the launching intent's data Uri as an argument.
 */
package com.cytavel.library.lego.service.page

import android.os.Bundle
import com.hello.pet.R
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.util.FragmentHelper

/**
 * @desc: 乐高页面容器 Activity
 */
class LegoActivity : BaseActivity() {

    override fun getContentView(): Int {
        return R.layout.lego_activity
    }

    override fun init() {
        super.init()
        launchFragment()
    }

    private fun launchFragment() {
        val bundle = Bundle()
        // 将 data 传给 fragment
        bundle.putParcelable(LegoPageConfig.uriDataKey, intent.data)
        FragmentHelper.addFragment(
            this,
            supportFragmentManager,
            R.id.containerView,
            fragmentClass(),
            true
        ).setArguments(bundle)
    }

    private fun fragmentClass(): Class<LegoFragment> {
        return LegoFragment::class.java
    }

    open fun onPageExit() {}

}
