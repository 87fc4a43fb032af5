/*
 * Shows a full-screen young-mode reminder that the back key cannot close and that is dismissed
 * only when the stored young-mode password is entered. Setup sets a no-title full-screen style,
 * sizes the window to the screen and makes the status bar transparent through ImmersionBar, which
 * onDestroy releases. The password group checks each finished entry against YoungModeManager. Page
 * enter and leave events are tracked in onResume and onPause.
 */
package com.hello.pet.support.manager.youngMode

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.gyf.barlibrary.ImmersionBar
import com.hello.pet.R
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetPageEvent
import com.hello.pet.support.ubt.event.PetPageOutEvent
import com.hello.pet.support.utils.ActivityUtils
import com.hello.pet.support.widget.BaseDialogFragment
import com.cytavel.bundlelibrary.util.RouterBuilder
import com.cytavel.publicbundle.utils.ScreenUtils
import com.cytavel.routerprotocol.service.pet.routes.PetRoutes
import java.util.HashMap

class PetYoungModeReminderDialog : BaseDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogFragFullScreen)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Returning true for the back key consumes it, so the dialog cannot be closed that way.
        // Other keys return false and get default handling.
        dialog.setOnKeyListener { _, keyCode: Int, _ -> keyCode == KeyEvent.KEYCODE_BACK }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_pet_young_mode_reminder, container, false)
        val window = dialog?.window
        val layoutParams = window?.attributes
        // Pinning the window to the top and giving it the full screen height makes it cover the
        // whole screen. The zero dim amount keeps the activity behind from being darkened.
        layoutParams?.gravity = Gravity.TOP
        layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams?.height = ScreenUtils.getScreenHeight(view.context)
        window?.setDimAmount(0f)
        window?.attributes = layoutParams
        initNavigation()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The spacer takes the status bar's height because initNavigation turns off
        // fitsSystemWindows, so without it the content would start under the status bar.
        val topStatus = view.findViewById<View>(R.id.view_top_status)
        topStatus?.layoutParams?.apply {
            this.height = ScreenUtils.getStatusBarHeight(view.context)
        }
        val ivTopBg = view.findViewById<ImageView>(R.id.iv_top_bg)
        ivTopBg?.apply {
            Glide.with(this.context).load("https://images.example/resource/gallery/104/gA_mPFWd_taichi_image.png").into(this)
        }
        val ivChild = view.findViewById<ImageView>(R.id.iv_child)
        ivChild?.apply {
            Glide.with(this.context).load("https://images.example/resource/gallery/673/ImAt92b9_taichi_image.png").into(this)
        }
        val tvGifImageOpenTag = view.findViewById<ImageView>(R.id.tv_open_tag)
        tvGifImageOpenTag?.apply {
            Glide.with(this.context).load("https://images.example/resource/gallery/673/hfXlmPCO_taichi_image.png").into(this)
        }

        view.findViewById<TextView>(R.id.tv_forget_password)?.setOnClickListener {
            val url = PetRoutes.buildUrl("/pet/teenModeForgetPassword", HashMap())
            RouterBuilder.from(view.context).url(url).start()
        }
        // The finished entry is compared with the stored password. If no young-mode info exists,
        // the safe call gives null, so any non-null entry counts as wrong. On a match, this is the
        // only place in the class that calls dismiss.
        view.findViewById<PetPasswordEditTextGroup>(R.id.textGroup_password)?.setOnInputFinishedListener {
            val youngInfo = YoungModeManager.getInstance().getYoungModeInfo(view.context)
            if (it == youngInfo?.password) {
                YoungModeManager.getInstance().resetDailyRemind(view.context)
                dismiss()
            } else {
                // A wrong entry shows the error text and the forgot-password link, then clears the
                // boxes so the user can retry.
                view.findViewById<TextView>(R.id.tv_password_error)?.visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.tv_forget_password)?.visibility = View.VISIBLE
                view.findViewById<PetPasswordEditTextGroup>(R.id.textGroup_password)?.clearInputString()
            }

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // This uses the same page name as the leave event in onPause, so each resume is paired
        // with a leave record.
        PetUbt.trackPageHash(PetPageEvent("miaowa_app_childmode_activate_page"), HashMap())
    }

    override fun onPause() {
        super.onPause()
        PetUbt.trackPageOutHash(PetPageOutEvent("miaowa_app_childmode_activate_page"), HashMap())
    }

    fun show(context: Context?) {
        // Unavailable contexts return early. A context that is not a FragmentActivity fails the
        // cast, and that exception is swallowed along with any thrown by show, so the dialog just
        // does not appear.
        if (ActivityUtils.isContextUnavailable(context)) {
            return
        }
        try {
            super.show((context as FragmentActivity).supportFragmentManager, this.javaClass.simpleName)
        } catch (ex: Exception) {
            // do nothing
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            ImmersionBar.with(this).destroy()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initNavigation() {
        try {
            // Dark status-bar icons are requested only from API 23 on, where the platform supports
            // them. Older versions get only the transparent color.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ImmersionBar.with(this).statusBarColor(R.color.color_transparent).statusBarDarkFont(true).fitsSystemWindows(false).init()
            } else {
                ImmersionBar.with(this).statusBarColor(R.color.color_transparent).fitsSystemWindows(false).init()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
