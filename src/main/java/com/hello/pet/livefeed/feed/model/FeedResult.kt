package com.hello.pet.livefeed.feed.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 投喂结果
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class FeedResult {
    var recordId: String = ""
    /** -1 投喂失败，2 等待上一次出粮，3 出粮中，4 出粮完毕 */
    var status: Int = 0
    /** true 时需要先完成图片验证码 */
    var verifyFlag: Boolean = false
}
