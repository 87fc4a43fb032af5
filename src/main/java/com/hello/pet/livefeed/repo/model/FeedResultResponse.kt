package com.hello.pet.livefeed.repo.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 投喂结果
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class FeedResultResponse {
    /** -1 投喂失败，-2 卡粮投喂失败，2 等待上一次出粮，3 出粮中，4 出粮完毕，5 卡粮检测中 */
    var status: Int? = null
}
