/*
 * String keys and type values for messages between the page script and the app; the type values
 * are strings, not integers.
 */
package com.hello.pet.reward.constants

class ActionKeys {
    companion object {
        const val typeKey = "type"
        const val actionTypeKey = "actionType"//js和app通信的消息类型

        const val slotIdKey = "slotId" //上报代码位id的key

        const val valueOne = "1" //激励视频

        const val valueTwo = "2" //全屏视频
    }
}
