/*
 * Runs one JS callback after a delay on the card's styleState, keyed by the hash of the bridge
 * name. The first argument must be a live object with a "callback" key and a "delayMillis" string
 * that parses as a Long, or the call returns without scheduling. onCreate, onResume and onDestroy
 * cancel that key, as does the timer itself when it fires after the context lost support or the
 * bridge context closed.
 */
package com.cytavel.magiccube.v2.js.bridges.widgetkit

import android.app.Activity
import com.cytavel.magiccube.v2.js.wrapper.IWKJSArray
import com.cytavel.magiccube.v2.js.wrapper.IWKJSObject

class SetTimeoutBridge: BridgeBase(), IWKVoidBridge {

    override fun call(main: BridgeContext, fn: IWKJSObject?, args: IWKJSArray?) {
        if (!isContextSupported()) return
        // The cast result is discarded; it only drops the call when the context is not an
        // Activity.
        context as? Activity ?: return
        config ?: return
        val callback = args?.getObject(0) ?: return
        if (callback.isUndefined() || callback.isReleased()) return

        callback.takeIf { it.hasKey("callback") } ?: return
        // A delay such as "300" is scheduled, while "abc" or a missing value returns silently.
        val delayMillis = (callback.getString("delayMillis") ?: return).toLongOrNull() ?: return
        // Pending callbacks are keyed by the bridge name so they can be cancelled together
        card?.styleState?.postDelayed({
            // Checked when the timer fires, not when it was scheduled.
            if (isContextSupported()&& !main.isClosed) {
                this.callMethod(callback, "callback", null)
            } else {
                cancelTimeout()
            }
        }, getBridgeName().hashCode(), delayMillis)
    }

    override fun onCreate() {
        super.onCreate()
        cancelTimeout()
    }

    override fun onResume() {
        super.onResume()
        cancelTimeout()
    }

    override fun onDestroy() {
        super.onDestroy()
        cancelTimeout()
    }

    private fun cancelTimeout() {
        card?.styleState?.cancel(getBridgeName().hashCode())
    }


    override fun getBridgeName(): String {
        return "setTimeout"
    }
}
