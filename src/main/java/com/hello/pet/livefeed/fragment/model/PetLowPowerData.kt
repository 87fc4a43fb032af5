package com.hello.pet.livefeed.fragment.model

/**
 * The low-power (省电模式) explanation of the config center's "live" module ("low_power"):
 * the dialog's title, message and button text.
 */
class PetLowPowerData {
    var title: String? = null
    var message: String? = null
    var btnName: String? = null
}
