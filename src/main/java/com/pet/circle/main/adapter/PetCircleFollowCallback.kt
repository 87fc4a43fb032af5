package com.pet.circle.main.adapter

import com.pet.circle.main.entity.PetCircleFeedListRecord

/**
 * The click of a row's "followed" button: marks the author followed and lets the list update every
 * row of the same author ([followCallback]).
 */
class PetCircleFollowCallback(
    private val entity: PetCircleFeedListRecord,
    private val position: Int,
    private val holder: PetCircleViewHolder,
    private val followCallback: () -> Unit
) : () -> Unit {

    override fun invoke() {
        entity.followFlag = true
        followCallback()
    }
}
