/*
 * Millisecond delay values in the user bundle, exposed as Int compile-time constants.
 */
package com.cytavel.userbundle.config

object DelayConfig {

    const val delay500Ms: Int = 500
    const val delay2300Ms: Int = 2300
    const val delay2500Ms: Int = 2500
    const val delay2600Ms: Int = 2600
}
