/*
 * Exposes a script's onNativeRequestEnd map as the response, paired with the request built from
 * the same arguments.
 */
package com.cytavel.magiccube.v2.click.net

import com.cytavel.magiccube.v2.js.bridges.model.SetStateFuncArgs

class SetStateResponse(private val args: SetStateFuncArgs, val request: SetStateRequest) : IResponseAdapter {
    override fun getResponse(): Map<String, Any?>? = args.onNativeRequestEnd
}
