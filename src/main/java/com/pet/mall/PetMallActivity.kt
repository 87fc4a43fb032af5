/*
 * Hosts a YouzanFragment that shows a mall page, but only for a logged-in user. onCreate sends
 * logged-out users to the login route and finishes. Otherwise it initializes the mall service and
 * reads url, title and source from the intent extras, or from the data URI's query when there is
 * no url extra. It then passes these values to the fragment as arguments. Back presses go to the
 * fragment first.
 */
package com.pet.mall

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.gyf.barlibrary.ImmersionBar
import com.hello.pet.R
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.router.HelloRouter
import com.pet.mall.service.MallServiceInit

class PetMallActivity : AppCompatActivity() {

    private var mFragment: YouzanFragment? = null

    companion object {

        val TAG = PetMallActivity::class.simpleName

        /**
         * Starts the activity with no extras or data, so the fragment gets null url, title and
         * source.
         */
        @JvmStatic
        fun start(context: Context) {
            Intent(context, PetMallActivity::class.java).apply {
                context.startActivity(this)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The bar setup runs before the login check, so it also happens when the activity finishes
        // at once.
        window.setNavigationBarColor(ContextCompat.getColor(this, R.color.transparent))
        initNavigation(this)
        val accountService = HelloRouter.getService(IAccountService::class.java)
        if ((accountService == null) || (!accountService.isLogin)) {
            HelloRouter.openUri(this, "/user/login")
            finish()
            return
        }
        MallServiceInit.init(this)
        setContentView(R.layout.activity_cat_mall)
        mFragment = YouzanFragment()
        var url: String? = intent?.getStringExtra("url")
        var title: String? = intent?.getStringExtra("title")
        var source: String? = intent?.getStringExtra("source")

        // The URI replaces all three values only when the url extra is null or empty, so a title
        // or source extra is dropped in that case.
        intent?.data?.let {
            if (url.isNullOrEmpty()) {
                url = it.getQueryParameter("url")
                title = it.getQueryParameter("title")
                source = it.getQueryParameter("source")
            }
        }
        mFragment?.let {
            it.arguments = Bundle().apply {
                putString("url", url)
                putString("title", title)
                putString("source", source)
            }
        }
        // commitAllowingStateLoss lets the transaction go through even after state has been saved.
        supportFragmentManager.beginTransaction()
            .replace(R.id.mall_placeholder, mFragment!!)
            .commitAllowingStateLoss()
    }

    private fun initNavigation(act: Activity, colorRes: Int? = R.color.transparent) {
        try {
            // colorRes defaults to transparent; any exception during setup is printed and the bars
            // stay as they were.
            ImmersionBar.with(act)
                .statusBarColor(colorRes!!)
                .statusBarDarkFont(false)
                .fitsSystemWindows(true)
                .init()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun onBackPressed() {
        // The fragment handles the back press when its onBackPressed returns true; otherwise the
        // activity's default handling runs.
        if (mFragment?.onBackPressed() == true) {
            return
        }
        super.onBackPressed()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        //不保存Fragment的状态
    }
}
