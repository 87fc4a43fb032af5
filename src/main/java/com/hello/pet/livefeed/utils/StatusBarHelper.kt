/*
 * Gives an activity an immersive status bar of the chosen colour through ImmersionBar, with
 * content fitted to the system windows.
 */
package com.hello.pet.livefeed.utils

import android.app.Activity
import android.os.Build
import com.gyf.barlibrary.ImmersionBar
import com.hello.pet.R

class StatusBarHelper {

    companion object {
        /**
         * 设置沉浸式状态，以及沉浸式颜色。
         */
        fun setStatusBarColor(activity: Activity, colorRes: Int? = R.color.new_main_topbar_color) {
            try {
                // From Android M on, light status bar icons are also requested; older versions
                // only get the colour.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ImmersionBar.with(activity)
                        .statusBarColor(colorRes!!)
                        .statusBarDarkFont(false)
                        .fitsSystemWindows(true)
                        .init()
                } else {
                    ImmersionBar.with(activity)
                        .statusBarColor(colorRes!!)
                        .fitsSystemWindows(true)
                        .init()
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }

    }
}
