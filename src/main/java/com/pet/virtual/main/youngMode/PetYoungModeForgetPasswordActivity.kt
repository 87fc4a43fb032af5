/*
 * Shows the young-mode forgotten-password page, which takes no input. It uses the same transparent
 * status bar and header images as the other young-mode pages, then loads the image whose address
 * YoungModeManager keeps in forgetPassword into the contact view. The back button only finishes.
 * onResume and onPause send page entry and exit events with an empty parameter map.
 */
package com.pet.virtual.main.youngMode

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.gyf.barlibrary.ImmersionBar
import com.hello.pet.R
import com.hello.pet.support.manager.youngMode.YoungModeManager
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetPageEvent
import com.hello.pet.support.ubt.event.PetPageOutEvent
import com.cytavel.publicbundle.utils.ScreenUtils

class PetYoungModeForgetPasswordActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pet_young_mode_forget_passwrod)
        // Called before the spacer is sized; its own try/catch keeps a styling failure from
        // stopping the layout.
        initNavigation(this)
        // 顶部状态栏高度
        findViewById<View?>(R.id.view_top_status)?.layoutParams?.height = ScreenUtils.getStatusBarHeight(this)
        // 返回
        findViewById<ImageView?>(R.id.iv_young_back)?.setOnClickListener {
            finish()
        }
        // 返回按钮图片
        findViewById<ImageView?>(R.id.iv_young_back)?.let { backImageView ->
            Glide.with(this).load("https://m.cdn.example/resource/gallery/104/5xL8oTma_taichi_image.png").into(backImageView)
        }
        // 顶部背景
        findViewById<ImageView?>(R.id.iv_top_bg)?.let { backImageView ->
            Glide.with(this).load("https://m.cdn.example/resource/gallery/673/RgzBEJHP_taichi_image.png").into(backImageView)
        }
        // 联系方式图片
        findViewById<ImageView?>(R.id.iv_contact)?.let {
            // A null forgetPassword is replaced with an empty string, so load always receives a
            // non-null argument.
            Glide.with(this).load(YoungModeManager.getInstance().forgetPassword ?: "").into(it)
        }
    }

    override fun onResume() {
        super.onResume()
        // Unlike the close and modify pages, no scene parameter is sent here.
        PetUbt.trackPageHash(PetPageEvent("miaowa_app_childmode_forget_password_page"),
            HashMap<String, String>())
    }

    override fun onPause() {
        super.onPause()
        PetUbt.trackPageOutHash(PetPageOutEvent("miaowa_app_childmode_forget_password_page"),
            HashMap<String, String>())
    }

    private fun initNavigation(context: Activity) {
        try {
            // Dark status-bar icons are requested only on API 23 and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ImmersionBar.with(context).statusBarColor(R.color.color_transparent)
                    .statusBarDarkFont(true).fitsSystemWindows(false).init()
            } else {
                ImmersionBar.with(context).statusBarColor(R.color.color_transparent)
                    .fitsSystemWindows(false).init()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Pairs with initNavigation; exceptions are only printed.
            ImmersionBar.with(this).destroy()
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
    }
    
}
