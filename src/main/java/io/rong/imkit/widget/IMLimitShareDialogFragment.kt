package io.rong.imkit.widget

import android.graphics.Color
import android.os.Bundle
import android.text.InputType
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import io.rong.pet.activity.GroupConversationDetailActivity

/**
 * The owner sets how many times a day each member may share a live room into the group; the new
 * count goes to the group detail page, which saves it.
 */
class IMLimitShareDialogFragment : DialogFragment() {

    private var count: String = "5"

    /** Shows the dialog with the current count. */
    fun show(manager: FragmentManager, tag: String, currentCount: String) {
        count = currentCount
        show(manager, tag)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val pad = (16 * context.resources.displayMetrics.density).toInt()
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setPadding(pad, pad, pad, pad)
        root.setBackgroundColor(Color.WHITE)
        root.addView(TextView(context).apply {
            text = "每人每日分享直播间次数"
            setTextColor(Color.parseColor("#222222"))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
        })
        val input = EditText(context).apply {
            inputType = InputType.TYPE_CLASS_NUMBER
            setText(count)
        }
        root.addView(input)
        root.addView(Button(context).apply {
            text = "确定"
            setOnClickListener {
                val value = input.text.toString()
                // The page that showed this dialog gets the value, not the last page stored.
                val page = activity as? GroupConversationDetailActivity
                if (value.isNotEmpty() && page != null) {
                    page.modifyIMGroupInfo(value)
                }
                dismiss()
            }
        })
        return root
    }
}
