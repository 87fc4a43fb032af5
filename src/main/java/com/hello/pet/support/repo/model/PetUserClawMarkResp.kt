/*
 * Jackson model of a user's claw-mark reply. It holds the balance, red-dot flags, prompt text, the
 * list of ClawMarkInfo items and the AnimationConfig image URLs, and ignores unknown fields.
 */
package com.hello.pet.support.repo.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.util.HashMap

@JsonIgnoreProperties(ignoreUnknown = true)
class PetUserClawMarkResp {

    /**
     * Defaults to false, so a missing field reads as false and only an explicit JSON null makes it
     * null.
     */
    var exchangeGiftTipsFlag: Boolean? = false

    /**
     * Decoded as a raw string-keyed map instead of a typed model, so callers look values up by
     * key.
     */
    var guideExchangeGiftProgress: HashMap<String,Any>? = null

    /**
     * 猫币红点
     */
    var consumptionRedPoint: Boolean? = null

    /**
     * 点赞红点
     */
    var praiseRedPoint: Boolean? = null

    /**
     * 猫爪余额
     */
    var clawMarkBalance: Int? = null

    /**
     * 底部提示语
     */
    var promptBarText: String? = null

    /**
     * 猫爪用户关系类型
     */
    var clawMarkUserRelationshipType: Int? = null

    /**
     * 猫爪列表
     */
    var clawMarkList: List<ClawMarkInfo>? = null

    /**
     * 动画资源配置
     */
    var animationConfig:AnimationConfig?=null
}
