/*
 * Compile-time identifiers for the app, the two slot templates and the mini program, plus one
 * route string, all inlined where they are used.
 */
package com.hello.pet.reward.constants

class PayConstants {
    companion object {
        const val appId = "YOUR_APP_ID"

        const val templateIdA = "YOUR_SLOT_ID_A" //激励：taskCode为1

        const val templateIdB = "YOUR_SLOT_ID_B" //全屏:taskCode为2

        const val tinyAppId = "YOUR_TINY_APP_ID" //支付宝小程序id

        const val routeNativeToTiny = "nativeToTiny"
    }
}
