/*
 * Supplies an Int callback that cancels the current PetDownloadUtil download, whatever progress
 * value it receives.
 */
package com.hello.pet.livefeed.widget

import com.hello.petplayer.utils.download.PetDownloadUtil

internal object DownloadStartAction : (Int) -> Unit {

    override fun invoke(progress: Int) {
        PetDownloadUtil.getInstance().cancel()
    }
}
