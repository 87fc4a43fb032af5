package com.cytavel.ads.ext

import android.view.View

private const val TAG_LAST_CLICK = -0x7ad0c1c

/**
 * A click listener that lets one click through per [time] ms; the view is handed to [block].
 */
fun <T : View> T.clickWithTrigger(time: Long = 600, block: (T) -> Unit) {
    setOnClickListener {
        val now = System.currentTimeMillis()
        val last = getTag(TAG_LAST_CLICK) as? Long ?: 0L
        if (now - last >= time) {
            setTag(TAG_LAST_CLICK, now)
            @Suppress("UNCHECKED_CAST")
            block(it as T)
        }
    }
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

fun View.isVisible(): Boolean = visibility == View.VISIBLE
