/*
 * Shows a share alert built from DynamicShareData. The constructor loads the URL for key with the
 * data as a map and keeps its title and desc. show displays the insert once it is ready, and
 * doAction records a click event when the page sends feed.cancel. traceId is set from outside
 * after construction and is read only when that event fires.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity

import com.alibaba.fastjson.JSON
import com.hello.pet.support.alert.AlertPreloader
import com.hello.pet.support.alert.wukong.model.DynamicShareData
import com.hello.pet.support.ubt.PetRecTraceManager
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.cytavel.publicbundle.logger.EasyBikeLog

open class DynamicShareAlert(
    activity: Activity?,
    data: DynamicShareData,
    var key: String = "feed_dynamic_share_1_12_0",
) : AbstractWuKongAlert() {

    private var desc: String? = null // 描述
    var traceId: String? = null

    private var title: String? = null // 标题

    init {
        initLoader(activity,AlertPreloader.getInstance().getUrl(key),data.toHashMap())
        this.title = data.title
        this.desc = data.desc
    }

    override fun show() = waitAlertReady { ready ->
        if (ready) {
            wkInsert?.show()
        }
    }

    /**
     * Calls super first so the base handling still runs. Only feed.cancel is tracked, and it sends
     * title, desc and traceId, with empty strings in place of nulls.
     */
    override fun doAction(action: String, data: Any?) {
        super.doAction(action, data)
        EasyBikeLog.debug("分享优化", "action--${action}---${JSON.toJSONString(data ?: "")}")
        when (action) {
            "feed.cancel" -> {
                val click = PetClickEvent("app_h5share_title_1", "app_h5share_title")
                val parms = kotlin.collections.HashMap<String, String>()
                parms["title"] = title ?: ""
                parms["subtitle"] = desc ?: ""
                parms[PetRecTraceManager.UBT_KEY_TRACE_ID] = traceId ?: ""
                PetUbt.trackClickHash(click, parms)
            }
        }
    }


    override fun dismiss() {
        wkInsert?.dismiss()
    }
}
