package com.cytavel.ads.dataservice

/**
 * Where ads come from: the ad server, or the source the caller (partner) hands over.
 */
enum class Tactics {
    Remote,
    ReadPartner
}
