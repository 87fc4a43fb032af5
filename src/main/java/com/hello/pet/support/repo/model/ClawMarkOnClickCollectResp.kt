/*
 * Jackson model for the one-click collect reply, carrying only a nullable total.
 */
package com.hello.pet.support.repo.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * desc   : 一键收集的返回体
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ClawMarkOnClickCollectResp {
    var totalCollectQuantity:Int?=null
}
