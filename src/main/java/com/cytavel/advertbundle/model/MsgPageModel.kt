package com.cytavel.advertbundle.model

import com.cytavel.advertbundle.AdvActivityCenter
import java.lang.ref.WeakReference
import android.content.Context

/**
 * A page subscribed to operation messages: its id, context, callback and business info.
 */
class MsgPageModel {
    var pageId: String? = null
    var context: WeakReference<Context>? = null
    var callback: AdvActivityCenter.ActivityCenterCallback? = null
    var businessInfo: HashMap<String, String>? = null
}
