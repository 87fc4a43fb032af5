package com.hello.pet.support.repo.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * description: 动画资源配置
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class AnimationConfig {
    /**
     * 底层背景图
     */
    var bgImageUrl:String?=null

    /**
     * 引导猫图
     */
    var guideUrl:String?=null

    /**
     * 落叶前图
     */
    var fallenLeafUrl:String?=null

    /**
     * ai 流浪猫
     */
    var aiGcCatUrl:String?=null

    /**
     * 剧透图
     */
    var openDoorUrl:String?=null

    /**
     * 蜂巢图
     */
    var floorUrl:String?=null
}
