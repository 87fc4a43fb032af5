/*
 * Shows a short toast saying that recording is unavailable, but only when the module's context
 * reports low power mode; otherwise it does nothing.
 */
package com.hello.pet.livefeed.fragment.block.live.module

import android.widget.Toast
import com.hello.pet.support.utils.ActivityUtils

internal suspend fun showLowPowerToast(module: PetLiveBottomViewModule) {
    if (ActivityUtils.isLowPowerMode(module.context)) {
        Toast.makeText(
            module.context?.applicationContext,
            "当前猫屋进入省电模式，不可录制～",
            Toast.LENGTH_SHORT
        ).show()
    }
}
