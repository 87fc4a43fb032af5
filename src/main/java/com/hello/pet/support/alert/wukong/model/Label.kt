package com.hello.pet.support.alert.wukong.model

import java.io.Serializable

/**
 * A label of a shared group chat.
 */
class Label : Serializable {
    var labelId: String? = null
    var labelName: String? = null
}
