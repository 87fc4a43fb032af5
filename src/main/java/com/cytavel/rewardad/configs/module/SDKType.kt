package com.cytavel.rewardad.configs.module

/**
 * The ad network a reward slot is served by.
 */
enum class SDKType {
    TYPE_CSJ
}
