/*
 * Tag constants in a companion object, so they are reachable without an instance.
 */
package com.cytavel.userbundle.config

class TabConfig {

    companion object {
        const val toTopTag: String = "toTop"
        const val enabledTag: String = "1"
    }
}
