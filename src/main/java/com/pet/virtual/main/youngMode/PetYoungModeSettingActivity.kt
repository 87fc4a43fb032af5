/*
 * Shows whether young mode is on and sends the user to the open, close or modify-password screen,
 * then applies what those screens return. onCreate reads the current state from YoungModeManager
 * to choose the open or closed style. When a child returns RESULT_OK, the launcher callback
 * switches the style and saves the new state through setYoungModeInfo. isUbtOpen mirrors the
 * displayed style and is attached to the page, page-out and click tracking events.
 */
package com.pet.virtual.main.youngMode

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.gyf.barlibrary.ImmersionBar
import com.hello.pet.R
import com.hello.pet.support.manager.youngMode.YoungModeManager
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.ubt.event.PetExposeEvent
import com.hello.pet.support.ubt.event.PetPageEvent
import com.hello.pet.support.ubt.event.PetPageOutEvent
import com.cytavel.publicbundle.utils.ScreenUtils

import java.util.HashMap

class PetYoungModeSettingActivity : AppCompatActivity() {

    /**
     * "1" while the open style is shown and "0" for the closed style; only youngModeOpenStyle and
     * youngModeCloseStyle assign it.
     */
    private var isUbtOpen = "0"

    /**
     * These extra keys are shared with PetYoungModeOpenActivity, which writes them into its result
     * intent.
     */
    companion object {
        const val OPEN_YOUNG_MODE = "OPEN_YOUNG_MODE"
        const val OPEN_YOUNG_MODE_PASSWORD = "OPEN_YOUNG_MODE_PASSWORD"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pet_young_mode_setting)
        initNavigation(this)

        findViewById<View>(R.id.view_top_status)?.layoutParams?.height = ScreenUtils.getStatusBarHeight(this)
        // The manager's daily limit is inserted into the description, e.g. 40 gives "超过 40 分钟".
        val duration = YoungModeManager.getInstance().getDailyLimitMinutes()
        findViewById<TextView>(R.id.tv_mode_desc)?.text = "青少年模式中，若单日使用时长超过 $duration 分钟，需要输入密码才能继续使用。"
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
        findViewById<ImageView>(R.id.iv_child)?.let {
            Glide.with(this)
                .load("https://static.example/resource/gallery/673/ImAt92b9_taichi_image.png")
                .into(it)
        }
        // "启用" 标记
        findViewById<ImageView>(R.id.tv_open_tag)?.let {
            Glide.with(this)
                .load("https://static.example/resource/gallery/673/hfXlmPCO_taichi_image.png")
                .into(it)
        }
        findViewById<TextView>(R.id.tv_button)?.setOnClickListener {
            // The branch is chosen from the manager's stored state at click time, not from the
            // currently displayed style.
            if (YoungModeManager.getInstance().isYoungModeOpen(this)) {
                // 关闭青少年模式
                val intent = Intent(this, PetYoungModeCloseActivity::class.java)
                startForResult.launch(intent)
            }
            else {
                // 启用青少年模式
                val intent = Intent(this, PetYoungModeOpenActivity::class.java)
                startForResult.launch(intent)
            }
            // Track
            PetUbt.trackClickHash(
                PetClickEvent("miaowa_app_childmode_set_cli","miaowa_app_childmode_page"),
                HashMap<String, String>().apply { put("status", isUbtOpen) }
            )
        }
        findViewById<TextView>(R.id.tv_update_password)?.setOnClickListener {
            // 修改密码
            val intent = Intent(this, PetYoungModeModifyActivity::class.java)
            // This result also arrives in the shared startForResult callback below.
            startForResult.launch(intent)
            // Track
            PetUbt.trackClickHash(
                PetClickEvent("miaowa_app_childmode_change_code_cli","miaowa_app_childmode_page"),
                HashMap<String, String>()
            )
        }
        // Update style
        if (YoungModeManager.getInstance().isYoungModeOpen(this)) {
            youngModeOpenStyle()
        }
        else{
            youngModeCloseStyle()
        }
    }

    override fun onResume() {
        super.onResume()
        PetUbt.trackPageHash(
            PetPageEvent("miaowa_app_childmode_page"),
            HashMap<String, String>().apply { put("status", isUbtOpen) }
        )
    }

    override fun onPause() {
        super.onPause()
        PetUbt.trackPageOutHash(
            PetPageOutEvent("miaowa_app_childmode_page"),
            HashMap<String, String>().apply { put("status", isUbtOpen) }
        )
    }

    private fun youngModeOpenStyle() {
        isUbtOpen = "1"
        findViewById<TextView>(R.id.tv_mode_title)?.text = "青少年模式已开启"
        findViewById<TextView>(R.id.tv_button)?.text = "关闭青少年模式"
        findViewById<ImageView>(R.id.tv_open_tag)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_young_mode_tips)?.visibility = View.GONE
        findViewById<TextView>(R.id.tv_update_password)?.visibility = View.VISIBLE

        // Fires each time the open style is applied, both in onCreate and after a successful open
        // result.
        PetUbt.trackExposeHash(
            PetExposeEvent("miaowa_app_childmode_page", "miaowa_app_childmode_change_code_show"),
            HashMap<String, String>()
        )
    }

    private fun youngModeCloseStyle() {
        isUbtOpen = "0"
        findViewById<TextView>(R.id.tv_mode_title)?.text = "青少年模式未开启"
        findViewById<TextView>(R.id.tv_button)?.text = "开启青少年模式"
        findViewById<ImageView>(R.id.tv_open_tag)?.visibility = View.GONE
        findViewById<TextView>(R.id.tv_young_mode_tips)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_update_password)?.visibility = View.GONE
    }

    /**
     * Same status bar setup as the open screen: transparent, dark icons on API 23 and above,
     * errors printed and ignored.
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
            // Releases the ImmersionBar state set up in initNavigation.
            ImmersionBar.with(this).destroy()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Declared as a property initializer, so it is registered while the activity is being
     * constructed. registerForActivityResult must be called before the activity reaches STARTED,
     * and all three child screens share this one callback.
     */
    private val startForResult: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data
            // This is true only when the data intent exists and carries the flag as true. A
            // RESULT_OK with no data, or without the flag, takes the closing branch.
            if (data?.getBooleanExtra(OPEN_YOUNG_MODE, false) == true) {
                youngModeOpenStyle()
                val password = data.getStringExtra(OPEN_YOUNG_MODE_PASSWORD)
                // The password extra may be null if it is absent; it is passed to the manager as
                // is.
                YoungModeManager.getInstance().setYoungModeInfo(this, true, password)
            }
            else {
                youngModeCloseStyle()
                // Uses the overload without a password, marking young mode as off in the manager.
                YoungModeManager.getInstance().setYoungModeInfo(this, false)
            }
        }
    }
}
