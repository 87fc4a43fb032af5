/*
 * Collects a four-digit password twice through a PetPasswordEditTextGroup and, when both entries
 * match, starts the YoungModeManager timer and returns RESULT_OK with the open flag and the
 * password to the launching screen. The first finished entry is kept in mFirstPassword, and the
 * title and tips switch to a confirm prompt. Every later entry is compared against that stored
 * value. Page enter and leave are tracked in onResume and onPause, and the status bar styling from
 * onCreate is released in onDestroy.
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
import com.cytavel.publicbundle.utils.ScreenUtils
import com.cytavel.ui.widget.HMUIToast

import java.util.HashMap

/**
 * 描述: 启用青少年模式页面
 */
class PetYoungModeOpenActivity : AppCompatActivity() {

    /**
     * A value of 1 means the first entry has been stored, and any higher value sends the input to
     * the comparison branch. It is never reset, so entries 1234, 1243 (mismatch), 1234 succeed on
     * the third try against the first password.
     */
    private var mInputPasswordCount = 0 // 密码输入次数
    /**
     * Compared with plain string equality against each confirmation entry; it is not stored
     * anywhere else by this screen.
     */
    private var mFirstPassword = "" // 第一次的密码结果

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pet_young_mode_open)
        initNavigation(this)

        // initNavigation sets fitsSystemWindows(false), so the layout draws under the status bar;
        // this placeholder view is sized to the bar height to push content below it.
        findViewById<View>(R.id.view_top_status)?.layoutParams?.height = ScreenUtils.getStatusBarHeight(this)

        // 返回
        findViewById<ImageView>(R.id.iv_young_back)?.setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.iv_young_back)?.let {
            Glide.with(this)
                .load("https://static.example/resource/gallery/104/5xL8oTma_taichi_image.png")
                .into(it)
        }
        findViewById<ImageView>(R.id.iv_top_bg)?.let {
            Glide.with(this)
                .load("https://static.example/resource/gallery/673/RgzBEJHP_taichi_image.png")
                .into(it)
        }
        // 输入密码
        findViewById<PetPasswordEditTextGroup>(R.id.textGroup_password)?.setOnInputFinishedListener { password ->
            mInputPasswordCount ++
            if (mInputPasswordCount > 1) {
                // 第二次输入密码：检查密码是否一致
                val success = mFirstPassword == password
                // The key constants come from PetYoungModeSettingActivity, whose result callback
                // persists the password; this screen only starts the timer.
                if (success) {
                    YoungModeManager.getInstance().startTimer()
                    HMUIToast.toast(this,"青少年模式开启成功")
                    val intent = Intent()
                    intent.putExtra(PetYoungModeSettingActivity.OPEN_YOUNG_MODE, true)
                    intent.putExtra(PetYoungModeSettingActivity.OPEN_YOUNG_MODE_PASSWORD, password)
                    // The result must be set before finish() so that it is delivered to the
                    // caller's launcher.
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
                else {
                    // 错误提示
                    findViewById<TextView>(R.id.tv_password_error)?.visibility = View.VISIBLE
                    // 提示语
                    findViewById<TextView>(R.id.tv_input_tips)?.text = "请重新输入四位数密码"
                    // Clearing the field lets the user retry the confirmation; the counter stays
                    // above 1, so the retry is compared again.
                    findViewById<PetPasswordEditTextGroup>(R.id.textGroup_password)?.clearInputString()
                }
            }
            else {
                // 第一次输入密码
                mFirstPassword = password
                // 标题更改
                findViewById<TextView>(R.id.tv_title)?.text = "确认密码"
                // 提示语
                findViewById<TextView>(R.id.tv_input_tips)?.text = "请再次输入密码"
                // Cleared so that the confirmation entry starts from an empty field.
                findViewById<PetPasswordEditTextGroup>(R.id.textGroup_password)?.clearInputString()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        PetUbt.trackPageHash(
            PetPageEvent("miaowa_app_childmode_set_page"),
            HashMap<String, String>().apply { put("scene", "0") }
        )
    }

    override fun onPause() {
        super.onPause()
        PetUbt.trackPageOutHash(
            PetPageOutEvent("miaowa_app_childmode_set_page"),
            HashMap<String, String>().apply { put("scene", "0") }
        )
    }

    /**
     * Makes the status bar transparent, and requests dark icons only on API 23 (M) and above,
     * where light status bars exist. Exceptions are printed and swallowed so styling can't abort
     * onCreate.
     */
    private fun initNavigation(context: Activity) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ImmersionBar.with(context)
                    .statusBarColor(R.color.color_transparent)
                    .statusBarDarkFont(true)
                    .fitsSystemWindows(false)
                    .init()
            } else {
                ImmersionBar.with(context)
                    .statusBarColor(R.color.color_transparent)
                    .fitsSystemWindows(false)
                    .init()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Releases the ImmersionBar state created for this activity in initNavigation.
            ImmersionBar.with(this).destroy()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
