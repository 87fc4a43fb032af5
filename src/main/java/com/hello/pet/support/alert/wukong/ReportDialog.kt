package com.hello.pet.support.alert.wukong

import android.app.Activity
import com.hello.pet.support.alert.AlertPreloader

/**
 * The report form for a user or a message ([data]: reportedId, reportType, reportSourceId ...),
 * a WuKong card under the preloaded key [key].
 */
class ReportDialog(
    activity: Activity?,
    data: Map<String, Any?>,
    key: String
) : PlainInsertAlert(activity, data, AlertPreloader.getInstance().getUrl(key))
