/*
 * Holds one set of alert parameters until showDslAlert builds a PlainInsertAlert from them and
 * discards them, so each set yields at most one alert.
 */
package com.hello.pet.support.manager

import android.app.Activity
import com.hello.pet.support.alert.IPetAlertCallback
import com.hello.pet.support.alert.wukong.PlainInsertAlert
import java.util.HashMap

object DslAlertLauncher {

    private var dslParams: HashMap<String, Any>? = null

    fun setDslParams(params: HashMap<String, Any>?) {
        dslParams = params
    }

    fun showDslAlert(activity: Activity?, callback: IPetAlertCallback?) {
        // With no stored parameters, nothing is shown and the callback is never attached.
        dslParams?.let { params ->
            val dslUrl = params["dslUrl"] as String?
            val alert = PlainInsertAlert(activity, params, dslUrl)
            alert.onAlertClickCallback(callback)
            alert.show()
            // 显示后清空参数
            dslParams = null
        }
    }
}
