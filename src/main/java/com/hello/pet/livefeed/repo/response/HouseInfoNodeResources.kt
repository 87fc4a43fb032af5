package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 猫屋信息节点资源
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class HouseInfoNodeResources {
//SHELL
}
