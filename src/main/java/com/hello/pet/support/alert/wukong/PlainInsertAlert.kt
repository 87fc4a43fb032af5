/*
 * Loads the given url with data as a plain WuKong insert and shows it once ready. The class is
 * open, so subclasses can override this behaviour.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity

import java.util.HashMap

/**
 * 吾空默认插件, 自动展示, 销毁逻辑
 */
open class PlainInsertAlert(activity: Activity?, data: Map<String, Any?>, url: String? = null) :
    AbstractWuKongAlert() {

    init {
        initLoader(activity, url, data)
    }

    override fun show() = waitAlertReady { ready ->
        if (ready)
            wkInsert?.show()
    }

    override fun dismiss() {
        wkInsert?.dismiss()
    }
}
