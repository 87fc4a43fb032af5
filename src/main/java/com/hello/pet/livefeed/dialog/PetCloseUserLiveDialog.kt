/*
 * Shows a centered confirm dialog with a title, an optional subtitle and confirm and cancel
 * buttons. The setters only store text and the listener, and `onCreateView` reads them once.
 * Setters must therefore be called before the dialog is shown, because later calls do not change
 * what is already displayed. Confirm hands the click to the stored listener without closing the
 * dialog, while cancel dismisses it.
 */
package com.hello.pet.livefeed.dialog

import android.os.Bundle
import android.text.TextUtils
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
import com.cytavel.ads.utils.DpUtils
import com.cytavel.publicbundle.utils.ScreenUtils

/**
 * 屏蔽用户，直播 对话框
 */
class PetCloseUserLiveDialog : DialogFragment() {

    /**
     * Receives the confirm button view. When it is null, confirm does nothing and the dialog stays
     * open.
     */
    private var onClickListener: View.OnClickListener? = null

    private var titleText: String? = null // 标题文字
    private var subTitleText: String? = null // 副标题文字
    private var confirmText: String? = null // 确认按钮文字
    private var cancelText: String? = null // 取消按钮文字


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogCenterFullScreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.pet_block_user_live_close_layout, container, false)
        val tvTitle = rootView.findViewById<TextView>(R.id.tv_title)
        val tvSubTitle = rootView.findViewById<TextView>(R.id.tv_sub_title)
        val btnConfirm = rootView.findViewById<Button>(R.id.btn_confirm)
        val btnCancel = rootView.findViewById<Button>(R.id.btn_cancel)
        tvTitle.text = titleText
        btnConfirm.text = confirmText
        btnCancel.text = cancelText

        // `isEmpty` is true for both null and empty text, so an unset subtitle hides its view
        // entirely.
        if (TextUtils.isEmpty(subTitleText)) {
            tvSubTitle.visibility = View.GONE
        }else{
            tvSubTitle.visibility = View.VISIBLE
            tvSubTitle.text = subTitleText
        }

        // The dialog is not dismissed here, so the listener must close it if needed.
        btnConfirm?.setOnClickListener {
            onClickListener?.onClick(it)
        }
        btnCancel?.setOnClickListener {
            this.dismiss()
        }

        val window = this.dialog?.window
        val params = window?.attributes
        params?.gravity = Gravity.CENTER
        val screenWidth = ScreenUtils.getScreenWidth(rootView.context)
        // The width is the screen width minus 55 dp in pixels: a 1080 px screen at density 3 gives
        // 1080 - 165 = 915.
        val width = screenWidth - kotlin.run { DpUtils.dp2px(55f) }
        params?.width = width
        // The height follows the content, so a hidden subtitle makes the dialog shorter.
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = params
        // 底部导航栏透明
        ImmersionBar.with(this).transparentNavigationBar().fitsSystemWindows(true).init()
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        // Any exception from releasing the bar settings is printed and swallowed, so it never
        // stops destruction.
        try {
            ImmersionBar.with(this).destroy()
        } catch (e: Exception) { e.printStackTrace() }
    }

    /**
     * These setters store the values only, and `onCreateView` applies them when the view is built.
     */
    fun setTitle(title: String) {
        this.titleText = title
    }

    fun setSubTitle(subtitle: String) {
        this.subTitleText = subtitle
    }

    fun setConfirmStr(confirm: String) {
        this.confirmText = confirm
    }

    fun setCancelStr(cancel: String) {
        this.cancelText = cancel
    }

    fun setOnClickListener(listener: View.OnClickListener?) {
        this.onClickListener = listener
    }

}
