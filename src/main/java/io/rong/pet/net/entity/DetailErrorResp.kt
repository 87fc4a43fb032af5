package io.rong.pet.net.entity

/**
 * A failed answer of the group detail page; type tells which request failed (see GroupInfoDetailModel).
 */
data class DetailErrorResp(
    val type: Int,
    val errorMsg: String? = null,
    val errorCode: Int? = null
)
