package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 猫窝内容详情的一条记录
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class DetailRecords {
//SHELL
}
