/*
 * Shows a vertical error panel inflated from app_disaster_recovery. displayCrashed fills in the
 * crash icon and texts, shows the action button and reports the user's choice through
 * onClickRecover.
 */
package com.cytavel.atlas.business.portal.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.hello.pet.R
import com.cytavel.support.ui.view.ViewAnimUtil

class DisasterRecoveryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Receives true when the action is tapped and false when the user declines; on decline the
     * view is hidden before the callback runs.
     */
    var onClickRecover: ((check: Boolean) -> Unit)? = null

    init {
        inflate(context, R.layout.app_disaster_recovery, this)
        orientation = LinearLayout.VERTICAL
        setBackgroundColor(ViewAnimUtil.getColor(this, R.color.app_color_F0F3F5))
    }

    /**
     * The tap handlers are attached only here, so neither button reports anything until this
     * method has run.
     */
    fun displayCrashed() {
        findViewById<ImageView>(R.id.crashStatusIv).setImageResource(R.drawable.app_icon_error_crush_regular)
        findViewById<TextView>(R.id.crashTitleTv).text = ViewAnimUtil.getString(this, R.string.app_str_crash_title)
        findViewById<TextView>(R.id.crashDescTv).text = ViewAnimUtil.getString(this, R.string.app_str_crash_desc)
        findViewById<TextView>(R.id.crashActionTv).visibility = View.VISIBLE
        findViewById<TextView>(R.id.crashActionTv).setOnClickListener {
            onClickRecover?.invoke(true)
        }
        findViewById<TextView>(R.id.notDoRecover).setOnClickListener {
            visibility = View.GONE
            onClickRecover?.invoke(false)
        }
    }
}
