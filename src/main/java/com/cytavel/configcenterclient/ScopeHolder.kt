package com.cytavel.configcenterclient

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ar

internal object ScopeHolder {
    val scope: CoroutineScope = CoroutineScope(ar.h())
}
