/*
 * Hosts PetUserCenterFragment in fl_fragment. Before inflating the layout it checks login through
 * IAccountService. If the user is not logged in, it opens the login route and calls finish.
 */
package com.pet.virtual.main

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import com.gyf.barlibrary.ImmersionBar
import com.hello.pet.R
import com.cytavel.bundlelibrary.util.FragmentHelper
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.router.HelloRouter

class PetUserCenterActivity : AppCompatActivity() {
    private fun initNavigation() {
        try {
            //如果是6.0以上则进行状态栏的修改
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //改变一级页面的状态栏文本颜色为深色
                ImmersionBar.with(this).statusBarColor(R.color.pet_color_f9f9f9).statusBarDarkFont(true).fitsSystemWindows(true).init()
            } else {
                //更改状态栏为灰色
                ImmersionBar.with(this).statusBarColor(R.color.pet_color_f9f9f9).fitsSystemWindows(true).init()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, PetUserCenterActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // finish() inside initData does not stop onCreate, so the layout and fragment are still
        // set up.
        initData()
        setContentView(R.layout.pet_user_center_activity_layout)
        // Always true, because AppCompatActivity extends FragmentActivity.
        if (this is FragmentActivity) {
            FragmentHelper.showFragment(this,
                    supportFragmentManager,
                    R.id.fl_fragment,
                    PetUserCenterFragment::class.java, false)
            initNavigation()
        }
    }

    private fun initData() {
        val accountService = HelloRouter.getService(IAccountService::class.java)
        // If the account service is absent, no login check runs and the page shows.
        accountService?.let {
            if (!accountService.isLogin()) {
                // If openUri throws, finish is skipped and the activity stays open.
                try {
                    HelloRouter.openUri(this, "/user/login")
                    finish()
                } catch (e: Exception) {

                }

            }
        }
    }



    /**
     * Skips super, so no view or fragment state is saved.
     */
    override fun onSaveInstanceState(outState: Bundle) {

    }
}
