/*
 * Shows a centred dialog with a title, a confirm button and a cancel button, and sizes it to the
 * screen width less a margin. The caller sets the title, the button labels and a confirm listener
 * through the setters before the view is built, because onCreateView copies them into the views
 * only once. Confirm hands the click to the caller's listener; cancel closes the dialog. The
 * transparent navigation bar set up in onCreateView is released again in onDestroy.
 */
package com.hello.pet.support.alert.petchat

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.gyf.barlibrary.ImmersionBar
import com.hello.pet.R
import com.cytavel.publicbundle.utils.ScreenUtils
import com.hello.pet.support.utils.DensityUtils

class PetChatDisturbCenterDialog : DialogFragment() {

    /**
     * These stay null until their setters run and are read only in onCreateView, so changing them
     * after the view exists does not update what is shown.
     */
    private var mTitle: String? = null
    private var mConfirm: String? = null
    private var mCancel: String? = null
    //确认回调
    private var onClickListener: View.OnClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogCenterFragFullScreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.pet_chat_distrub_center_dialog, container, false)

        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val btnConfirm = view.findViewById<Button>(R.id.btn_confirm)
        val btnCancel = view.findViewById<Button>(R.id.btn_cancel)

        tvTitle.text = mTitle
        btnConfirm.text = mConfirm
        btnCancel.text = mCancel
        // Confirm does not dismiss the dialog by itself, so the caller's listener must close it if
        // needed; with no listener set, the click does nothing.
        btnConfirm?.setOnClickListener { onClickListener?.onClick(it) }
        btnCancel?.setOnClickListener { dismiss() }

        dialog?.window?.let { window ->

            window.attributes?.run {
                gravity = Gravity.CENTER
                // If the screen width is 1080 and dp2px(40) returns 120, the dialog is 960 wide
                // and centred.
                val width = ScreenUtils.getScreenWidth(view.context) - DensityUtils.dp2px(40)
                this.width = width
                height = WindowManager.LayoutParams.WRAP_CONTENT
                // Assigning the edited attributes back to the window is what makes the new gravity
                // and size take effect.
                window.attributes = this
            }
        }

        //透明导航
        ImmersionBar
                .with(this)
                .transparentNavigationBar()
                .fitsSystemWindows(true)
                .init()
        return view
    }


    override fun onDestroy() {
        super.onDestroy()
        try {
            // Cleanup errors are caught and printed so that tearing down the dialog does not
            // crash.
            ImmersionBar.with(this).destroy()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setTitle(title: String) {
        this.mTitle = title
    }

    fun setConfirmStr(confirm: String) {
        this.mConfirm = confirm
    }

    fun setCancelStr(cancel: String) {
        this.mCancel = cancel
    }

    /**
     * The listener receives the confirm button as the clicked view.
     */
    fun setOnClickListener(onClickListener: View.OnClickListener?) {
        this.onClickListener = onClickListener
    }
}
