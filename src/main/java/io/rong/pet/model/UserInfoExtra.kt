/*
 * Holds a user's role type, defaulting to 0, and pendant URL.
 */
package io.rong.pet.model

class UserInfoExtra {
    var roleType: Int? = 0

    var pendantUrl : String? = null //气泡
}
