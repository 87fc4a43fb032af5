/*
 * Jackson-mapped publish configuration returned by the config query: text length limit, selectable
 * resource types, cattery cap, topics, media ratio limits, default contents and extended info.
 * Unknown JSON fields are skipped, and every field is nullable, so values missing from the JSON
 * stay null.
 */
package com.pet.circle.main.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class PetPublishConfigResponse {
    /**
     * 配置ID
     */
    var id: String? = null
    var configName: String? = null

    /**
     * 输入文字长度限制
     */
    var contentMaxLimit: Int? = null

    /**
     * 可选择的资源类型
     */
    var resourceLimit: Int? = null

    /**
     * 猫舍上限数量
     */
    var catHouseLimit: Int? = null

    /**
     * 话题列表
     */
    var topics: List<ConfigTopicInfo>? = null

    /**
     * 图片维度比例限制
     */
    var imageLimit: String? = null

    /**
     * 视频维度比例限制
     */
    var videoLimit: String? = null

    /**
     * 默认填入内容
     */
    var defaultContents: List<DefaultContents>? = null

    /**
     * 扩展信息
     */
    var extendInfo: ExtendInfo? = null

}
