/*
 * Shows a share popup loaded from the preloaded url for alertKey, with the share data passed as a
 * map. show waits for the loader and stays hidden if it reports failure.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity
import com.hello.pet.support.alert.AlertPreloader
import com.hello.pet.support.alert.wukong.model.DynamicShareData

open class FeedH5ShareAlert(
    activity: Activity?,
    data: DynamicShareData,
    var alertKey: String = "feed_h5_share",
) : AbstractWuKongAlert() {

    var extraValue: String? = null
    private var title: String?
    private var desc: String?

    init {
        val url = AlertPreloader.getInstance().getUrl(alertKey)
        initLoader(activity, url, data.toHashMap())
        // title and desc copy the share data's fields at construction, so later changes to data do
        // not reach them.
        title = data.title
        desc = data.desc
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
}
