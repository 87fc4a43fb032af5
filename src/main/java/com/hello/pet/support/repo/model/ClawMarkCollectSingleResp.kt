package com.hello.pet.support.repo.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * desc   : 收集猫爪单次实体
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ClawMarkCollectSingleResp {
    /**
     * 是否开启收猫爪提示换猫币
     */
    var exchangeGiftTipsFlag: Boolean? = false

    /**
     * 用户昵称
     */
    var collectedUserNickname: String? = null

    /**
     * 猫爪权重
     */
    var baseQuantity: Int? = null

    /**
     * 猫爪类型  0：基础猫爪（所有猫完成对话任务获取到的猫爪） 1：品牌猫爪（新潮流对话任务获取到的猫爪）
     */
    var clawMarkType: Int? = null

    /**
     * 猫爪类型描述
     */
    var clawMarkTypeDesc: String? = null

    /**
     * 收集数量
     */
    var collectQuantity: Int? = null

    /**
     * 剩余数量
     */
    var residualQuantity: Int? = null

    /**
     * 收集用户类型  0：本人，1：朋友，2：陌生人
     */
    var collectedUserType: String? = null

    /**
     * 点赞浮层信息
     */
    var praiseFloat:PraiseFloat?=null
}
