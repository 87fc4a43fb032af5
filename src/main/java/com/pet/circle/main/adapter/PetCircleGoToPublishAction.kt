/*
 * Opens the publish page through the router, filled with a challenge topic's name and id, using
 * empty strings when either is null. The request is marked as coming from the challenge topic
 * entry with scene source "8".
 */
package com.pet.circle.main.adapter

import android.content.Context

import com.cytavel.router.HelloRouter
import com.pet.circle.main.entity.ChallengeTopic

class PetCircleGoToPublishAction(
    private val context: Context,
    private val topic: ChallengeTopic
) : () -> Unit {

    override fun invoke() {
        HelloRouter.buildPathRequest(context, "/pet/publish")
            .putExtra("pet_enjoy_topic", topic.topic ?: "")
            .putExtra("pet_enjoy_topic_id", topic.id ?: "")
            // 关联来源
            .putExtra("from", "miaowa_friends_challengetopic")
            .putExtra("sceneSource", "8")
            // 挑战话题
            .putExtra("pet_topic_challenge", true)
            .start()
    }
}
