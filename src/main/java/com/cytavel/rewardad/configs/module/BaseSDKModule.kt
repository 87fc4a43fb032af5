package com.cytavel.rewardad.configs.module

/**
 * One ad network of the reward loader.
 */
abstract class BaseSDKModule {
    abstract fun getType(): SDKType
}
