/*
 * Mutable holder for one channel entry: name, link, icon and update time.
 */
package com.hello.pet.support.entity

class ChannelConfig2 {
    var name: String? = null
    var url: String? = null
    var icon: String? = null
    var updateTime: Long? = null
}
