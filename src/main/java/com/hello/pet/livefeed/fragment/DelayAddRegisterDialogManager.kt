/*
 * Suspends the calling coroutine for 500 ms, then adds the register dialog manager.
 */
package com.hello.pet.livefeed.fragment

import kotlinx.coroutines.delay

/**
 * 延时500毫秒后添加注册弹窗管理
 */
suspend fun PetRecommendFragment.delayAddRegisterDialogManager() {
    delay(500L)
    addRegisterDialogManager()
}
