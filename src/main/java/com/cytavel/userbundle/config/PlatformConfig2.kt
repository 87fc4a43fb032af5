/*
 * Holds the display name for the platform as a compile-time constant.
 */
package com.cytavel.userbundle.config

object PlatformConfig2 {
    /**
     * 平台名称
     */
    const val platformName: String = "平台"
}
