/*
 * Adds a click-debounce extension for View that forwards a click only when more than interval
 * milliseconds have passed since the last forwarded click.
 */
package com.hello.pet.support.utils

import android.view.View
import com.hello.pet.R

/**
 * 专门处理View防抖
 *
 */
fun View.setDebouncedClickListener(interval: Long = 500, click: View.OnClickListener) {
    this.setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View?) {
            if (v == null) return
            // The last accepted time lives in the view's tag under tag_key_timestamp, so every
            // debounced listener on that view shares it. With no tag yet, -1 lets the first click
            // through.
            val lastTime: Long = v.getTag(R.id.tag_key_timestamp) as? Long ?: -1L
            val now = System.currentTimeMillis()
            // Dropped clicks do not update the timestamp: with 500 ms, clicks at 0, 300 and 600
            // fire at 0 and 600.
            if (now - lastTime > interval) {
                v.setTag(R.id.tag_key_timestamp, now)
                click.onClick(v)
            }
        }
    })
}
