package com.hello.pet.livefeed.dataservice.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 预加载列表（测试解析）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class BlockRoomDataTest {
//SHELL
}
