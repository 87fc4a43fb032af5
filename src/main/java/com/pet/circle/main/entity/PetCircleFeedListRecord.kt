package com.pet.circle.main.entity

import com.hello.pet.support.entity.HotTopicInfo
import org.codehaus.jackson.annotate.JsonIgnore
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * One post of the circle feed: its text, pictures or video, topics, author, cat house, likes and
 * first comments. contentType: 0 or 2 video, 1 pictures, 3 hot topics, 4 chat group, 5 hot topics
 * (second style).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetCircleFeedListRecord : PetCircleRecord() {
    var content: String? = null
    var contentType: Int? = null
    var topicList: ArrayList<HotTopicInfo>? = null
    var picture: ArrayList<PetCircleFeedPictureEntity>? = null
    var videos: List<PetCircleFeedVideoEntity>? = null
    var sendUserId: String? = null
    var nickname: String? = null
    var avatar: String? = null
    var pendantUrl: String? = null
    var catHouseId: String? = null
    var catHouseName: String? = null
    var createTime: Long? = null
    var region: String? = null
    var extra_info: String? = null
    var shareInfo: PetCircleShareInfo? = null
    var commentCount: Long? = null
    var feedCommentList: List<PetCircleFeedCommentEntity>? = null
    var preferCount: Int? = null
    var prefer: Int? = null
    var preferInfo: PreferInfo? = null
    var followFlag: Boolean? = null
    var isSelf: Int? = null
    var challengeTopic: ChallengeTopic? = null
    var hotTopicList: List<PetHotTopicInfoV2>? = null
    var groupId: String? = null
    var groupName: String? = null
    var groupAvatar: String? = null
    var groupDesc: String? = null

    /** Whether the text is shown whole; kept here so a reused row shows it as the user left it. */
    @JsonIgnore
    var isExpand: Boolean = false
}
