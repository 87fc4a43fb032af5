package com.cytavel.magiccube.v2.js

import com.cytavel.magiccube.v2.js.wrapper.JSBridgeHost

/** Work to do on a script's main object, and what to do when it fails. */
interface IVoidFuncDescriptor {
    fun execute(main: JSBridgeHost)

    fun onError(e: Throwable)
}
