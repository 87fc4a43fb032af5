/*
 * Builds one running trace of points along the third-party auth flow and reports it as a single
 * custom event. Callers append points in order, then call reportTrace to send everything collected
 * so far.
 */
package com.cytavel.userbundle.config

import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.CustomUbtEvent

object ThirdPartyAuthTracker {
    const val notAgreePrivacyKey = "notAgreePrivacy"
    const val loginAndInitWithoutLoginKey = "hasLoginAndInitWithoutLogin"
    const val hasAuthInitKey = "hasAuthInit"
    const val initConfigKey = "initConfig"
    const val loginStrategyKey = "loginStrategy"
    const val fragmentTypeKey = "fragmentType"
    private const val thirdPartyAuthPath = "third_party_auth_path"

    /**
     * Never cleared, so each report includes every point appended before it. For example,
     * appending "a" then "b" gives " -> a -> b".
     */
    private val trace = StringBuffer()

    fun appendTracePoint(point: String) {
        trace.append(" -> ").append(point)
    }

    fun reportTrace() {
        val customUbtEvent: CustomUbtEvent =
            CustomUbtEvent(trace.toString(), thirdPartyAuthPath)
        UbtTracker.getInstance().track(customUbtEvent)
    }
}
