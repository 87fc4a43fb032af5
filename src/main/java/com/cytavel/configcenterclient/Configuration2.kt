/*
 * Holds the Retrofit client, condition matchers, client identity, an enabled flag and the config
 * center URL that the updater reads.
 */
package com.cytavel.configcenterclient

import com.cytavel.configcenterclient.abtest.ConditionMatcher
import retrofit2.Retrofit

internal class Configuration2(
        val retrofit: Retrofit,
        val conditionMatchers: List<ConditionMatcher>,
        val clientInfo: ClientInfo,
        val enabled: Boolean = true,
        configCenterUrl: String
) {

    val url: String = configCenterUrl
}
