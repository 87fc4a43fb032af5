/*
 * A challenge topic parsed from JSON: its id, topic text and avatar.
 */
package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 挑战话题
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetChallengeTopicInfo {
    var id: String? = null
    var topic: String? = null
    var avatar: String? = null
}
