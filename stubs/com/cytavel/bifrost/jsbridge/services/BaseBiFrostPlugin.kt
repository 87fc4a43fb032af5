// Stand-in for the maker's BiFrost mini-program container (com.cytavel.bifrost), not to be had: the
// base of a native bridge service. The container hands each call of a mini-program (its params, with
// the method name under "method") to doAction, which answers through the callback.
package com.cytavel.bifrost.jsbridge.services

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate

abstract class BaseBiFrostPlugin {

    abstract fun doAction(
        context: Activity,
        tinyAppId: String?,
        params: JSONObject,
        callback: (JSONObject) -> Unit,
        delegate: IBifrostTinyAppDelegate
    )

    abstract fun onInitialized()

    abstract fun onFinalized()
}
