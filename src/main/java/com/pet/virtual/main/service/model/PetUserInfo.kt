package com.pet.virtual.main.service.model

/**
 * A user's profile with the counts merged in from the relation, likes and settings answers.
 * relationStatus: 10 none, 20 following, 30 followed, 40 both, 50 blocked.
 */
class PetUserInfo {
    var userId: String? = null
    var nickname: String? = null
    var avatar: String? = null
    var focusCount: Int? = null
    var fansCount: Int? = null
    var newFansCount: Int? = null
    var likeCount: Int? = null
    var userFeedCount: Int? = null
    var invitedUserNewCount: Int? = null
    var groupOwner: Boolean = false
    var relationStatus: Int? = null
    var isCanChat: Boolean = false
    var authFlag: Int? = null
    var hasCatFlag: Boolean = false
    var openCityFlag: Boolean = false
    var bubbleType: Int? = null
    var coinRedPoint: Int? = null
    var advertisementInfoDto: AdvertisementInfo? = null
    var noticeConfig: NoticeConfig? = null

    /** The coin-invite advert of the user centre. */
    class AdvertisementInfo {
        var display: Boolean = false
    }

    /** The notification switches: 0 off, else on. */
    class NoticeConfig {
        var addFans: Int? = null
        var addComment: Int? = null
        var addPrefer: Int? = null
        var addUserFeed: Int? = null
    }
}
