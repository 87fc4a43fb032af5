/*
 * Compile-time version constants for the SDK and its plugin.
 */
package com.cytavel.allpay.init

object SdkVersion {

    const val VERSION: String = "1.38.0"
    const val PLUGIN_VERSION: String = "1.2.0"

}
