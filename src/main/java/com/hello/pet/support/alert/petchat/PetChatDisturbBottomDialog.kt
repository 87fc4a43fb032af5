/*
 * The two texts and the listener are read only when onCreateView builds the sheet, so the setters
 * have to be called before it is shown. Calling them later changes nothing on screen. Nothing
 * saves these fields, so a recreated sheet has empty texts and no listener.
 */
package com.hello.pet.support.alert.petchat

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The chat's do-not-disturb sheet: the tip of the change, its button and cancel. The button goes to
 * the listener, which closes the sheet when the change is done; cancel closes it at once.
 */
class PetChatDisturbBottomDialog : BottomSheetDialogFragment() {

    /**
     * Null leaves the tip's TextView empty.
     */
    private var distrubTip: String? = null
    private var distrubBtnStr: String? = null
    /**
     * Null makes both taps do nothing beyond what the sheet does itself, so cancel still closes
     * it.
     */
    private var listener: PetChatDisturbBtnInfoBottomListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        // 16 dp in pixels: at a density of 3 this gives 48 px on every side of each row.
        val pad = (16 * context.resources.displayMetrics.density).toInt()
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(Color.WHITE)
        root.addView(TextView(context).apply {
            text = distrubTip
            setTextColor(Color.parseColor("#999999"))
            gravity = Gravity.CENTER
            setPadding(pad, pad, pad, pad)
        })
        root.addView(TextView(context).apply {
            text = distrubBtnStr
            setTextColor(Color.parseColor("#222222"))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            gravity = Gravity.CENTER
            setPadding(pad, pad, pad, pad)
            // The fragment's dialog exists while the sheet shows, and it is passed on so that the
            // listener can dismiss it after its change. The Boolean returned here is ignored, so
            // the sheet stays open until the listener closes it.
            setOnClickListener { listener?.onSearchClick(it, dialog!!) }
        })
        root.addView(TextView(context).apply {
            text = "取消"
            setTextColor(Color.parseColor("#222222"))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            gravity = Gravity.CENTER
            setPadding(pad, pad, pad, pad)
            // The listener hears cancel first, and then the sheet closes whatever the listener
            // did.
            setOnClickListener {
                listener?.onCancelClick(it)
                dismiss()
            }
        })
        return root
    }

    /**
     * The text is read when the view is built, so set it before showing the sheet.
     */
    fun setDistrubTip(tip: String) {
        distrubTip = tip
    }

    fun setDistrubBtnStr(btnStr: String) {
        distrubBtnStr = btnStr
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    fun setOnClickListener(listener: PetChatDisturbBtnInfoBottomListener) {
        this.listener = listener
    }

    interface PetChatDisturbBtnInfoBottomListener {
        fun onCancelClick(view: View)

        /** The button was tapped; true when it was handled. */
        fun onSearchClick(view: View, dialog: Dialog): Boolean
    }
}
