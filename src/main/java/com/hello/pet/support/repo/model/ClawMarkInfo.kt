/*
 * Jackson model for one claw mark, with unknown JSON fields ignored. Kotlin names the setter of
 * isOwn setOwn, so the explicit JsonProperty keeps the JSON key as isOwn. The two flags at the end
 * start as non-null false and, going by their comments, hold animation state.
 */
package com.hello.pet.support.repo.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import org.codehaus.jackson.annotate.JsonProperty

/**
 * description: 猫爪信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ClawMarkInfo {
    /**
     * 猫爪id，用于做收集用
     */
    var id: String? = null

    /**
     * 成熟时间
     */
    var matureTime: Long? = null

    /**
     * 过期时间
     */
    var expireTime: Long? = null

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
     * 猫爪状态 1:可收集, 2:不可收集,已过期
     */
    var status: Int? = null

    /**
     * 是否是自己的猫爪，YES:是，NO:否
     */
    @JsonProperty("isOwn")
    var isOwn: Boolean? = null

    /**
     * This count is nullable like the others, so null means the field was missing from the JSON,
     * not zero.
     */
    var residualQuantity: Int? = null


    /**
     * 收集状态提示动效
     */
    var isCollect: Boolean = false

    /**
     * 猫爪来回动画
     */
    var isShowing:Boolean= false

}
