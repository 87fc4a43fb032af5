/*
 * Request model for sending a public-screen chat message for a cat house or live room. The type
 * field picks the message kind from the companion constants. Content fields carry the text, media,
 * image and voice paths. The remaining fields carry sender ids, camera position, shielding flags
 * and the sender's location.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.livefeed.repo.model.MsgMediaInfo
import com.hello.pet.location.cache.PetLocationCache
import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

//发送公屏消息
@ActionValue("pet.user.app.chat.sendMessage")
@JsonIgnoreProperties(ignoreUnknown = true)
class CatHouseSendMessageRequest(
    //块类型
    var blockType: Int = 1,

    //猫舍ID
    var catHouseId:String = "",

    //1：投喂   2：文本
    var type: Int = 1,

    //直播房间id
    var liveRoomId:String? = null
) : PetLiveFeedApiModel() {

    /**
     * Values for type: TYPE_TOUWEI and TYPE_TEXT match the 1 and 2 noted on the constructor, and
     * the default type is TYPE_TOUWEI; no constant uses 9.
     */
    companion object {
        const val TYPE_TOUWEI = 1
        const val TYPE_TEXT = 2
        const val TYPE_MIAOYU = 3
        const val TYPE_ENTER_ROOM = 4
        const val TYPE_EXIT_ROOM = 5
        const val TYPE_XI = 6
        const val TYPE_FINISH_TASK = 7
        const val TYPE_REWARD = 8
        const val TYPE_FREEZE = 10
    }


    //摄像头位置
    var cameraPosition:Int? = null

    //是否屏蔽指定用户的消息
    var isHidden = false

    //是否处于屏蔽房流状态
    var isShielding = false

    //投喂数量
    var feedQuantity:Int = 0

    var mediaInfo:MsgMediaInfo? = null
    var message:String = ""
    var imgPath:String = ""
    var blockCode:Int = 1
    var voicePath:String = ""
    var userId:String = ""
    var deviceId:String = ""
    var uuid: String? = null
    /**
     * Coordinates are copied from PetLocationCache when the request is built, not when it is sent.
     */
    var latitude: String? = PetLocationCache.instance.latitude
    var longitude: String? = PetLocationCache.instance.longitude


    //未成功曝光的猫舍
    var unExposureCatHouseIds: ArrayList<String>? = null

    /** 直播间消息改走的 action（如 pet.user.facade.liveRoom.sendMessage） */
    var action: String? = null
}
