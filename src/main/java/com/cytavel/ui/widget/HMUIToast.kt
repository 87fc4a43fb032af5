/*
 * Two static helpers that return at once on null or empty text. toast shows a plain short system
 * toast, while toastSuccess builds its own centred view with an icon above white text. Both build
 * from the application context, not the one passed in.
 */
package com.cytavel.ui.widget

import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.hello.pet.R

/**
 * Short toasts. Null or empty text shows nothing.
 */
object HMUIToast {
    @JvmStatic
    fun toast(context: Context, text: CharSequence?) {
        if (text.isNullOrEmpty()) return
        Toast.makeText(context.applicationContext, text, Toast.LENGTH_SHORT).show()
    }

    /**
     * A toast with the success mark above the text.
     */
    @JvmStatic
    fun toastSuccess(context: Context, text: CharSequence?) {
        if (text.isNullOrEmpty()) return
        val appContext = context.applicationContext
        // 16dp on all sides of the box; the text gets half of it, 8dp, above.
        val padding = appContext.resources.getDimensionPixelSize(R.dimen.hmui_size_16dp)
        val content = LinearLayout(appContext).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setPadding(padding, padding, padding, padding)
            setBackgroundResource(R.drawable.hmui_toast_bg)
            addView(ImageView(appContext).apply { setImageResource(R.drawable.hmui_toast_icon_success) })
            addView(TextView(appContext).apply {
                this.text = text
                setTextColor(android.graphics.Color.WHITE)
                setPadding(0, padding / 2, 0, 0)
            })
        }
        Toast(appContext).apply {
            duration = Toast.LENGTH_SHORT
            setGravity(Gravity.CENTER, 0, 0)
            // Toast.setView is deprecated; the annotation silences that warning.
            @Suppress("DEPRECATION")
            view = content
        }.show()
    }
}
