/*
 * Builds a FeedingContinueAlert from the given activity and record data; its initLoader override
 * only delegates to the parent, so loading works exactly as in the base alert.
 */
package com.hello.pet.livefeed.feed.alert

import android.app.Activity
import com.hello.pet.support.alert.wukong.FeedingContinueAlert

class FeedWukongAlert(activity: Activity?, data: FeedingContinueAlert.FeedRecordData) :
    FeedingContinueAlert(
        activity,
        data
    ) {

    override fun initLoader(
        activity: Activity?,
        url: String?,
        data: Map<String, Any?>
    ) {
        super.initLoader(activity, url, data)
    }
}
