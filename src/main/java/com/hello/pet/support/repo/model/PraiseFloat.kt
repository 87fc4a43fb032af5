/*
 * Three nullable texts read from JSON; fields this class lacks are skipped when parsing.
 */
package com.hello.pet.support.repo.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * desc   : 收猫爪后的点赞浮层信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PraiseFloat {
    var title: String? = null
    var content: String? = null
    var icon: String? = null
}
