/*
 * Extension that drops a view's clicks arriving within an interval of its last accepted click.
 */
package com.hello.pet.livefeed.utils

import android.view.View
import com.hello.pet.R

/**
 * 安全防抖点击：
 * @param intervalMillis 防抖间隔（毫秒），默认500ms
 * @param click 点击回调
 */
fun View.setDebouncedClickListener(
    intervalMillis: Long = 500,
    click: View.OnClickListener
) {
    setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View?) {
            v ?: return
            val currentTime = System.currentTimeMillis()
            // 使用View的tag存储上次点击的时间戳
            val lastClickTime = v.getTag(R.id.tag_key_timestamp) as? Long ?: -1L

            // The timestamp lives in the view's tag and only accepted clicks reset it: with 500
            // ms, a click accepted at 1000 makes a tap at 1400 drop and one at 1600 fire; a first
            // click reads -1 and fires.
            if (currentTime - lastClickTime > intervalMillis) {
                // 记录本次点击时间
                v.setTag(R.id.tag_key_timestamp, currentTime)
                // 执行原始点击事件
                click.onClick(v)
            }
        }
    })
}
