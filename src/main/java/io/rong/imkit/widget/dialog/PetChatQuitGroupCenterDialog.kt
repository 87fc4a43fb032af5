package io.rong.imkit.widget.dialog

import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment

/**
 * The centred confirmation of leaving a group: title, subtitle, cancel and confirm; confirm runs
 * the listener (which closes the dialog when the leave is done).
 */
class PetChatQuitGroupCenterDialog : DialogFragment() {

    private var mTitle: String? = null
    private var mSubTitle: String? = null
    private var mConfirm: String? = null
    private var mCancel: String? = null
    private var onClickListener: View.OnClickListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val pad = (16 * context.resources.displayMetrics.density).toInt()
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setPadding(pad, pad, pad, pad)
        root.setBackgroundColor(Color.WHITE)
        root.addView(TextView(context).apply {
            text = mTitle
            setTextColor(Color.parseColor("#222222"))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
            gravity = Gravity.CENTER
        })
        root.addView(TextView(context).apply {
            text = mSubTitle
            setTextColor(Color.parseColor("#888888"))
            gravity = Gravity.CENTER
            setPadding(0, pad / 2, 0, pad)
        })
        val buttons = LinearLayout(context)
        buttons.addView(Button(context).apply {
            text = mCancel
            setOnClickListener { dismiss() }
        }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        buttons.addView(Button(context).apply {
            text = mConfirm
            setOnClickListener { onClickListener?.onClick(it) }
        }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        root.addView(buttons)
        return root
    }

    fun setTitle(title: String) {
        this.mTitle = title
    }

    fun setSubTitle(subTitle: String) {
        this.mSubTitle = subTitle
    }

    fun setConfirmStr(confirm: String) {
        this.mConfirm = confirm
    }

    fun setCancelStr(cancel: String) {
        this.mCancel = cancel
    }

    fun setOnClickListener(onClickListener: View.OnClickListener?) {
        this.onClickListener = onClickListener
    }
}
