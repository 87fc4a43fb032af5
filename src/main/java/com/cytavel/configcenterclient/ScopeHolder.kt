/*
 * Shares one IO-dispatcher coroutine scope for background repository saves.
 */
package com.cytavel.configcenterclient

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

internal object ScopeHolder {
    val scope: CoroutineScope = CoroutineScope(Dispatchers.IO)
}
