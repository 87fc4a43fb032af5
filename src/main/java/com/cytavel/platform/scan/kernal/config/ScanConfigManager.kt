/*
 * Holds one replaceable, process-wide environment holder; by default it returns a fixed base URL
 * and its init does nothing.
 */
package com.cytavel.platform.scan.kernal.config

object ScanConfigManager {

    var config: ScanEnvironmentHolder = ScanEnvironmentHolder(object : IScanEnvironment {
        override fun getBaseUrl(): String { return "https://api.scan.example/api"}
        override fun init() {}
    })

}
