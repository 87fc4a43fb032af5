package com.pet.circle.main.model

/**
 * What a post holds, as the publish request sends it.
 */
enum class PublishContentType(val value: Int) {
    PIC_OR_TEXT(1),
    VIDEO(2),
    CHAT_GROUP_SHARE(4)
}
