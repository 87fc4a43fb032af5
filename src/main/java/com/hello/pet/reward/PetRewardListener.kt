package com.hello.pet.reward

/**
 * Callbacks through which a reward ad flow reports success, failure and stage codes.
 */
interface PetRewardListener {
    // 成功回调
    fun onSuccess(code: Int?, msg: String)

    // 失败
    fun onFail(code: Int, msg: String)

    // 阶段状态回调
    fun onStage(code: Int, msg: String)
}
