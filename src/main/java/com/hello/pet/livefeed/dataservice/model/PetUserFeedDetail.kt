/*
 * Carries one user feed entry, with its text, media, comments, likes, topics, author data and
 * promotion or task add-ons, as a Jackson 1.x data class whose mutable properties are all
 * nullable. Every property has a default, null for all but followFlag, which starts false, so a
 * payload missing any field still binds and readers must null-check each value. Because it is a
 * data class, equals, hashCode and copy use every property.
 */
package com.hello.pet.livefeed.dataservice.model

import com.hello.pet.livefeed.repo.response.NewbieVideoTask
import com.hello.pet.livefeed.repo.response.PetBlockFeedCatInfo
import com.hello.pet.livefeed.repo.response.PetBlockFeedCommentEntity
import com.hello.pet.livefeed.repo.response.PetBlockFeedPictureEntity
import com.hello.pet.livefeed.repo.response.PetBlockFeedStarEntity
import com.hello.pet.livefeed.repo.response.PetBlockVideoEntity
import com.hello.pet.livefeed.repo.response.PetChallengeTopicInfo
import com.hello.pet.livefeed.repo.response.PetPromotionContent
import com.hello.pet.support.entity.HotTopicInfo

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import org.codehaus.jackson.annotate.JsonProperty

/**
 * Unknown JSON keys are skipped rather than failing the read. On isSelf and isPrefer, the
 * annotation sits on the getter only, pinning their JSON names to "isSelf" and "isPrefer" when
 * written out.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class PetUserFeedDetail (
    var content: String? = null,
    var contentType: Int? = null,
    var feedCommentList: ArrayList<PetBlockFeedCommentEntity>? = null,
    var feedPreferList: List<PetBlockFeedStarEntity>? = null, // 喜欢的列表
    var topicList: ArrayList<HotTopicInfo>? = null, // 话题列表
    var id: String? = null, // info Id
    var nickname: String? = null, // 发布人昵称
    var openId: String? = null,
    var picture: ArrayList<PetBlockFeedPictureEntity>? = null, // 图片数据
    var videos: List<PetBlockVideoEntity>? = null, // 视频数据
    var sendUserId: String? = null, // 发布者Id
    @get:JsonProperty("isSelf")
    var isSelf: Int? = null, // 是不是本人
    var tags: List<String>? = null,
    var preferCount: Int? = null, // Feed 喜欢的数量
    var commentCount: Long? = null, // Feed 评论数量
    var shareCount: Long? = null, // Feed 分享数量
    var avatar: String? = null, // 头像
    var userFeedCatInfo: PetBlockFeedCatInfo? = null,
    var catHouseId: String? = null,
    var catHouseName: String? = null,
    var createTime: Long? = null,
    @get:JsonProperty("isPrefer")
    var isPrefer: Int? = null,
    var followFlag: Boolean? = false,
    var shareTitle: String?  = null,
    var shareSubTitle: String? = null,
    var challengeTopic: PetChallengeTopicInfo? = null,
    var promotionContent: PetPromotionContent? = null, //宣传位
    var newbieVideoTask: NewbieVideoTask? = null, //新手任务数据
    var commentShowDesc: String? = null,
    var adRelationId: String? = null,
    var metricInfo: MetricInfo? = null
)
