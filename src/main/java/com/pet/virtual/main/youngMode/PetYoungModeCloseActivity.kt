/*
 * Lets the user turn young mode off by entering the stored password. onCreate sets up a
 * transparent status bar, header images, back and forget-password links, and a listener for each
 * finished entry. A correct entry calls YoungModeManager.closeYoungMode, shows a toast and returns
 * RESULT_OK with OPEN_YOUNG_MODE false. A wrong entry shows the error and clears the input.
 * onResume and onPause report page entry and exit with scene 1, and onDestroy releases the
 * ImmersionBar set up by initNavigation.
 */
package com.pet.virtual.main.youngMode

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.gyf.barlibrary.ImmersionBar
import com.hello.pet.R
import com.hello.pet.support.manager.youngMode.PetPasswordEditTextGroup
import com.hello.pet.support.manager.youngMode.YoungModeManager
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetPageEvent
import com.hello.pet.support.ubt.event.PetPageOutEvent
import com.cytavel.bundlelibrary.util.RouterBuilder
import com.cytavel.publicbundle.utils.ScreenUtils
import com.cytavel.routerprotocol.service.pet.routes.PetRoutes
import com.cytavel.ui.widget.HMUIToast

class PetYoungModeCloseActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pet_young_mode_close)
        // Runs after setContentView because it styles this window. The bar is transparent and not
        // fitted, so the spacer view below takes the status bar height to keep content beneath it.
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
        // Builds the forget-password route URL with an empty parameter map and hands it to the
        // router; this activity is not finished here.
        findViewById<TextView?>(R.id.tv_forget_password)?.setOnClickListener {
            val forgetPasswordUrl = PetRoutes.buildUrl("/pet/teenModeForgetPassword", HashMap())
            RouterBuilder.with(this).url(forgetPasswordUrl).start()
        }
        // If getYoungModeInfo returns null, the safe call gives null, so a non-null entry never
        // matches.
        findViewById<PetPasswordEditTextGroup?>(R.id.textGroup_password)?.setOnInputFinishedListener { password ->
            val isCorrect = password == YoungModeManager.getInstance().getYoungModeInfo(this)?.password
            if (isCorrect) {
                // The mode is switched off in YoungModeManager first; the Intent extra only tells
                // the caller which way it changed.
                YoungModeManager.getInstance().closeYoungMode(this)
                HMUIToast.toast(this, "青少年模式已关闭")
                val intent = Intent()
                intent.putExtra("OPEN_YOUNG_MODE", false)
                setResult(RESULT_OK, intent)
                finish()
            } else {
                // There is no attempt counter: each wrong entry shows the error and empties the
                // group for another try.
                findViewById<TextView?>(R.id.tv_password_error)?.visibility = View.VISIBLE
                findViewById<PetPasswordEditTextGroup?>(R.id.textGroup_password)?.clearInputString()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        PetUbt.trackPageHash(PetPageEvent("miaowa_app_childmode_set_page"),
            HashMap<String, String>().apply { put("scene", "1") })
    }

    override fun onPause() {
        super.onPause()
        PetUbt.trackPageOutHash(PetPageOutEvent("miaowa_app_childmode_set_page"),
            HashMap<String, String>().apply { put("scene", "1") })
    }

    private fun initNavigation(context: Activity) {
        try {
            // API 23 and up also gets dark status-bar icons, while older versions only get the
            // transparent colour. Any failure is printed and ignored, so the page still opens.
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
            // Undoes initNavigation; exceptions are printed, not rethrown.
            ImmersionBar.with(this).destroy()
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
    }
}
