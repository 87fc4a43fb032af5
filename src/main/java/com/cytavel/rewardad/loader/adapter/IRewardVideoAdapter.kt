package com.cytavel.rewardad.loader.adapter

/**
 * A network's request for one reward video.
 */
interface IRewardVideoAdapter {
    fun load()
}
