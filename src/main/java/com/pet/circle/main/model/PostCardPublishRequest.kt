/*
 * Request body for the feed-add action, which publishes a post with text, pictures or a video,
 * tags, topics, share data and a location.
 */
package com.pet.circle.main.model

import com.hello.pet.support.alert.wukong.model.ChatShareData
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("pet.ugc.app.feed.add")
@JsonIgnoreProperties(ignoreUnknown = true)
class PostCardPublishRequest : BaseApiModel() {

    /** 用户id */
    var userId: String? = null

    /** 猫舍id */
    var catHouseId: String = ""

    var contentType: Int = 0

    /** 输入文字 */
    var content: String? = null

    /** 多张图片 */
    var pictures: ArrayList<PostCardPicModel>? = null

    /** 视频信息 */
    var videos: PostCardVideoModel? = null

    /** 纬度 */
    var latitude: Double = 0.0

    /** 经度 */
    var longitude: Double = 0.0

    //标签
    var tags: ArrayList<Int>? = null

    var isNewApi: String? = null

    var topicList:List<TopicInfo>? = null

    //分享数据
    var groupInfo: ChatShareData? = null

    //场景类型
    var sceneSource: Int? = null

    //发布配置Id
    var configId:String? = null

    var catArchiveId:String? = null


    /**
     * Coordinates are read from the LocationManager singleton once, when the request object is
     * built, so the request carries whatever that manager returned at construction time;
     * catHouseId starts empty rather than null.
     */
    init {
        val manager = LocationManager.getInstance()
        latitude = manager.getLatitude()
        longitude = manager.getLongitude()
        catHouseId = ""
    }

}
