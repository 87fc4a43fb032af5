/*
 * Reports challenge-topic exposure and click events for a feed record to PetUbt. Both methods
 * build the same two-key map: businessId comes from the record's id and topicId from its challenge
 * topic's id, with an empty string when either is null. They differ only in the event type and the
 * tracking call they use.
 */
package com.hello.pet.livefeed.utils

import com.hello.pet.livefeed.dataservice.model.PetUserFeedDetail
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.ubt.event.PetExposeEvent

object PetFeedTrackingHelper {
    fun trackChallengeTopicExpose(record: PetUserFeedDetail) {
        val event = PetExposeEvent(
            "miaowa_homepage",
            "miaowa_homepage_challengetopic_expo"
        )
        val map = HashMap<String, String>()
        map["businessId"] = record.id ?: ""
        map["topicId"] = record.challengeTopic?.id ?: ""
        PetUbt.trackExposeHash(event, map)
    }

    fun trackChallengeTopicClick(record: PetUserFeedDetail) {
        val event = PetClickEvent("miaowa_homepage_challengetopic_click", "miaowa_homepage")
        val map = HashMap<String, String>()
        map["businessId"] = record.id ?: ""
        map["topicId"] = record.challengeTopic?.id ?: ""
        PetUbt.trackClickHash(event, map)
    }
}
