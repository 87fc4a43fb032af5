/*
 * Wraps a full-window, focusable PopupWindow around the camera layout. Album and camera clicks go
 * to the listener set by setUserCameraPopClickListener, while cancel and taps on the surrounding
 * area dismiss the pop-up.
 */
package com.cytavel.userbundle.business.certificatephone.view

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.cytavel.userbundle.business.certificatephone.listener.UserCameraPopListener
import com.hello.pet.R

/**
 * A pop-up at the bottom of [activity] offering the album, the camera or cancel; a choice goes to
 * the listener, cancel closes it.
 */
class UserCameraPopup(private val activity: Activity) : PopupWindow(
    LayoutInflater.from(activity).inflate(R.layout.user_camera_popup, null),
    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true
) {

    /**
     * Until this is set, the album and camera clicks do nothing.
     */
    private var listener: UserCameraPopListener? = null

    init {
        // These clicks do not dismiss the pop-up; the listener must do so if needed.
        contentView.findViewById<TextView>(R.id.userCameraPopPhoto).setOnClickListener { listener?.onPopPhotoClick() }
        contentView.findViewById<TextView>(R.id.userCameraPopCamera).setOnClickListener { listener?.onPopCameraClick() }
        contentView.findViewById<TextView>(R.id.userCameraPopCancel).setOnClickListener { dismiss() }
        // The content fills the window, so this catches taps that no entry handles.
        contentView.setOnClickListener { dismiss() }
    }

    /** Colours the dimmed area around the choices. */
    fun setBackgroundColor(color: Int) {
        setBackgroundDrawable(ColorDrawable(color))
    }

    /**
     * Returns this, so setup calls can chain before showPopupWindow.
     */
    fun setTitle(title: String): UserCameraPopup {
        contentView.findViewById<TextView>(R.id.userCameraPopTitle).text = title
        return this
    }

    fun setUserCameraPopClickListener(listener: UserCameraPopListener): UserCameraPopup {
        this.listener = listener
        return this
    }

    fun showPopupWindow() {
        showAtLocation(activity.window.decorView, Gravity.BOTTOM, 0, 0)
    }
}
