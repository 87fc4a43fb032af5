package com.cytavel.platform.scan.internal.manual.model.entity

/**
 * The server's check of a typed bike number: whether the bike is known and can be opened, its type,
 * and whether it is reported missing.
 */
class CheckBikeNo {
    var isStatus: Boolean = false
    var bikeType: Int = 0
    var isMissBike: Boolean = false
}
