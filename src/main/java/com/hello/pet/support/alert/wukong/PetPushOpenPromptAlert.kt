/*
 * Turns a title, an optional description and an optional guide type into the load data for a
 * centered alert. Its URL comes from AlertPreloader by key. Outside taps do not close it, and
 * show() waits for the base readiness check.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity
import android.view.Gravity
import com.hello.pet.support.alert.AlertPreloader

// 引导开启宠物推送的弹窗提示
class PetPushOpenPromptAlert(
    activity: Activity?,
    title: String,
    desc: String? = null,
    guideType: String? = null,
    val key: String = "pet_push_open_prompt_alert"
) : AbstractWuKongAlert() {

    init {

        // The map is typed Any?, so null arguments are stored as null entries rather than omitted.
        // For example, calling it with only "T" as title sends title = T, subTitle = null and
        // guideType = null. Note that desc travels under the name subTitle.
        initLoader(activity, AlertPreloader.getInstance().getUrl(key), hashMapOf<String, Any?>().apply {
            put("title", title)
            put("subTitle", desc)
            put("guideType", guideType)
        })
    }

    override fun show() {
        waitAlertReady {
            if (it) {
                wkInsert?.show()
            }
        }
    }

    override fun dismiss() {
        wkInsert?.dismiss()
    }

    override fun cancelOnTouchOutside(): Boolean {
        return false
    }

    override fun showGravity(): Int {
        return Gravity.CENTER
    }
}
