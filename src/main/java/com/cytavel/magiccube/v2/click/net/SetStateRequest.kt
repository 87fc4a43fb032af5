package com.cytavel.magiccube.v2.click.net

import com.cytavel.magiccube.v2.js.bridges.model.SetStateFuncArgs

/** The request the script reports as ended, from its "request" entry. */
class SetStateRequest(args: SetStateFuncArgs) {
    val params: Map<String, Any?>? = args.onNativeRequestEnd?.get("request") as? Map<String, Any?>
}
