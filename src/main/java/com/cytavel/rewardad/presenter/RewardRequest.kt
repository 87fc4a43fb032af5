/*
 * Wraps the slot from which RewardTaskPresenter.load builds its loader.
 */
package com.cytavel.rewardad.presenter

import com.cytavel.rewardad.AdSlot2

class RewardRequest(val adSlot: AdSlot2)
