package com.pet.mall.taobao

/**
 * Error codes the Taobao bridges answer with.
 */
enum class TaoBaoCodeType(val code: Int) {
    AUTH_ERROR(1001),
    BIND_ERROR(1002),
    BIND_INFO_ERROR(1003),
    JUMP_ERROR(1004)
}
