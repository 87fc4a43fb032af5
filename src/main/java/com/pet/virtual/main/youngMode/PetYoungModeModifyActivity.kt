/*
 * Changes the young-mode password through three kinds of entry on one reused input group. The
 * first entry is checked against the stored password. Once it matches, isCheckedSrcPassword flips
 * and the next entry is kept in mFirstPassword; the entry after that must equal it. On a match the
 * activity returns RESULT_OK with OPEN_YOUNG_MODE true and the new password in
 * OPEN_YOUNG_MODE_PASSWORD. The activity makes no YoungModeManager call to store that password.
 * The scene getter turns the flag into the tracking scene.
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

class PetYoungModeModifyActivity : AppCompatActivity() {
    /**
     * Counts entries after verification: 1 means the first new password was just typed, and 2 or
     * more means a confirmation attempt.
     */
    private var mInputPasswordCount = 0
    private var mFirstPassword: String = ""
    /**
     * Once true, it stays true, because the only assignment of false sits in the branch that runs
     * while it is still false.
     */
    private var isCheckedSrcPassword: Boolean = false
    /**
     * savedInstanceState only goes to super, so after recreation these fields start fresh and the
     * flow restarts at the current-password check.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pet_young_mode_modify)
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
        findViewById<TextView?>(R.id.tv_forget_password)?.setOnClickListener {
            val forgetPasswordUrl = PetRoutes.buildUrl("/pet/teenModeForgetPassword", HashMap())
            RouterBuilder.with(this).url(forgetPasswordUrl).start()
        }
        // Example: with 1234 stored, typing 1234 sets the flag, 5678 becomes mFirstPassword, and
        // 5678 again finishes with 5678 in the result.
        findViewById<PetPasswordEditTextGroup?>(R.id.textGroup_password)?.setOnInputFinishedListener { password ->
            if (isCheckedSrcPassword) {
                mInputPasswordCount++
                if (mInputPasswordCount > 1) {
                    if (mFirstPassword == password) {
                        HMUIToast.toast(this, "修改密码成功")
                        val intent = Intent()
                        intent.putExtra("OPEN_YOUNG_MODE", true)
                        intent.putExtra("OPEN_YOUNG_MODE_PASSWORD", password)
                        setResult(RESULT_OK, intent)
                        finish()
                    } else {
                        // After a mismatch the counter stays above 1 and mFirstPassword is kept,
                        // so each later entry is compared with that same first new password; this
                        // screen has no path back to the first-entry step.
                        findViewById<TextView?>(R.id.tv_password_error)?.visibility = View.VISIBLE
                        findViewById<TextView?>(R.id.tv_input_tips)?.text = "请重新输入四位数密码"
                        findViewById<PetPasswordEditTextGroup?>(R.id.textGroup_password)?.clearInputString()
                    }
                } else {
                    mFirstPassword = password
                    findViewById<TextView?>(R.id.tv_title)?.text = "确认密码"
                    findViewById<TextView?>(R.id.tv_input_tips)?.text = "请再次输入密码"
                    findViewById<PetPasswordEditTextGroup?>(R.id.textGroup_password)?.clearInputString()
                }
            } else {
                val isCorrect = password == YoungModeManager.getInstance().getYoungModeInfo(this)?.password
                if (isCorrect) {
                    // Set before the tracking call below, so scene already reads 3 there.
                    isCheckedSrcPassword = true
                    findViewById<TextView?>(R.id.tv_input_tips)?.text = "请输入新的4位数密码"
                    findViewById<PetPasswordEditTextGroup?>(R.id.textGroup_password)?.clearInputString()
                    // The forget-password link is hidden once the old password is proven, and any
                    // earlier error text is cleared.
                    findViewById<TextView?>(R.id.tv_forget_password)?.visibility = View.GONE
                    findViewById<TextView?>(R.id.tv_password_error)?.visibility = View.GONE
                    PetUbt.trackPageHash(PetPageEvent("miaowa_app_childmode_set_page"),
                        HashMap<String, String>().apply { put("scene", scene) })
                } else {
                    isCheckedSrcPassword = false
                    // A wrong current password shows the error and makes sure the forget-password
                    // link is visible.
                    findViewById<TextView?>(R.id.tv_password_error)?.visibility = View.VISIBLE
                    findViewById<TextView?>(R.id.tv_forget_password)?.visibility = View.VISIBLE
                    findViewById<PetPasswordEditTextGroup?>(R.id.textGroup_password)?.clearInputString()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        PetUbt.trackPageHash(PetPageEvent("miaowa_app_childmode_set_page"),
            HashMap<String, String>().apply { put("scene", scene) })
    }

    override fun onPause() {
        super.onPause()
        PetUbt.trackPageOutHash(PetPageOutEvent("miaowa_app_childmode_set_page"),
            HashMap<String, String>().apply { put("scene", scene) })
    }

    /**
     * Evaluated on each access: 2 before verification, 3 after. For example, onResume reports 2
     * while the later onPause reports 3 if verification succeeded in between.
     */
    private val scene: String
        get() = if (isCheckedSrcPassword) "3" else "2"

    private fun initNavigation(context: Activity) {
        try {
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
            ImmersionBar.with(this).destroy()
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
    }
}
