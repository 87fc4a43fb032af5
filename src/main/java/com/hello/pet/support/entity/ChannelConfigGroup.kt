/*
 * Mutable holder for a list of ChannelConfig2 entries, plus a start and end time, update time,
 * title, content and link.
 */
package com.hello.pet.support.entity

class ChannelConfigGroup {
    var channels: List<ChannelConfig2>? = null
    var startTime: Long? = null
    var endTime: Long? = null
    var updateTime: Long? = null
    var title: String? = null
    var content: String? = null
    var url: String? = null
}
