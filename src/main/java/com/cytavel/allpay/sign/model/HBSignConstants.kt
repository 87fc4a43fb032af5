package com.cytavel.allpay.sign.model

object HBSignConstants {

    /** The channels a contract can be signed through. */
    @JvmField
    val PFP_SIGN_CHANNEL: List<String> = HBPFPSignChannel.values().map { it.type }
}
