/*
 * Shows a centered alert built on AbstractWuKongAlert; the loader starts at construction with the
 * activity, source URL and data, and show waits for readiness before displaying.
 */
package com.pet.virtual.main.dsl

import android.app.Activity
import android.view.Gravity

import com.hello.pet.support.alert.wukong.AbstractWuKongAlert

class PetKuaKuaAlert(activity: Activity, data: HashMap<String, Any?>, sourceUrl: String? = null) :
    AbstractWuKongAlert() {
    init {
        initLoader(activity, sourceUrl, data)
    }

    override fun show() {
        // When readiness reports false, nothing is shown and no error is raised.
        waitAlertReady {
            if (it) {
                wkInsert?.show()
            }
        }
    }

    override fun dismiss() {
        wkInsert?.dismiss()
    }

    override fun showGravity(): Int = Gravity.CENTER
}
