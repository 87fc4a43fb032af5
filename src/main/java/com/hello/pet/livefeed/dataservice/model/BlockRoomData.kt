/*
 * Holds one feed block's server data, deserialized by Jackson, and derives from it the block's
 * render type, identity keys, subscription state and report fields. fetchBlockType maps a
 * non-empty templateKey directly and otherwise falls back to the legacy type and streamType
 * mapping in oldFetchType. localBlockId and uniqueKey each pick an id field according to type; for
 * unlisted types uniqueKey falls back to a random UUID made per instance. Several getters prefer
 * values nested in catHouseDetail over the flat top-level fields.
 */
package com.hello.pet.livefeed.dataservice.model

import android.text.TextUtils
import com.hello.pet.livefeed.base.IBlockModel
import com.hello.pet.livefeed.repo.response.BlockTVLiveDetailResponse
import com.hello.pet.livefeed.repo.response.PetRecCreatorInfoResp
import com.hello.pet.support.entity.PetSubscriptionInfo
import com.cytavel.publicbundle.logger.EasyBikeLog
import java.util.UUID
import org.codehaus.jackson.annotate.JsonIgnoreProperties
import org.codehaus.jackson.annotate.JsonProperty

/**
 * Unknown JSON fields are skipped, so extra server fields do not make deserialization fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class BlockRoomData(
        var catHouseId: String = "",
        var businessId:String = "",
        var catHouseName: String = "",
        var extra_info: String? = null,
        var blockCode: String = "",
        var advertType: String = "",
        var streamLink: String = "",
        var streamLinkType: Int? = null,
        var streamIndex: Int = 1,
        var available: Boolean? = null,
        var streamType: Int = 0,
        var type: Int = 0,
        var onlineNum: Int = 0,
        var advert: BlockAdvertData? = null,
        var messageList: ArrayList<BlockChatMessageItemData>? = null,
        var catHouseDetail: CatHouseDetail? = null,
        var feedDetail: PetUserFeedDetail? = null,
        var feedDynamicData: UserFeedDynamicData? = null,
        var recCreatorDetail: PetRecCreatorInfoResp? = null, // 推荐创作者数据

        var dynamicBlockDetail: HashMap<String, Any>? = null, // 动动block

        var fundingDetail: PetUserFundingDetail? = null, // 融资信息

        var applyCatHeroDetail: PetBlockApplyCatHeroDetail? = null, // 变身猫猫侠数据
        var recommendCatHouseDetail: PetRecommendCatHouseData? = null, //推荐猫屋
        var avatarList: ArrayList<String>? = null,
        var subscribeNum: Int? = null,
        var angleOfView: String = "",
        var floatingView: PetSubscriptionInfo? = null,
        var rec_info: String? = null,
        var reportMap: PetReportMap? = null,
        var tvDetail: BlockTVLiveDetailResponse?= null,
        var subscribeFlag: Boolean? = null,
        @get:JsonProperty("isOperationShow")
        var isOperationShow:Int? = null,
        var groupInfos: List<IMGroupInfo>? = null,
        var carouselList: List<CarouseList>? = null,
        var templateKey: String? = null,
        var blockData: BlockData? = null,  //eCommercilLive
        var tcpAnchorData: BlockChatMessageItemData? = null,
        var userLiveData: PetUserLiveData? = null,
        var reportFlag:Boolean = false,
        var reportData:BlockRoomReportData? = null,
        var catName: String? = null,
        var catPictureUrl: String? = null,
        var intimacyLevelUrl: String? = null,
        var intimacyLevelNum: Int? = -1,
        var catAvatar: String? = null,
        var catArchiveId: String? = null,
        var petECAdDetail: PetECBlockInfo? = null,
        var visitPort: Int? = null,
        var feedScene: String? = null,
        var detailAction: String? = null,//跳转详情页的扣子信息
        var blockDetailExtra: Any? = null,
        var userFeedGuideType: Int? = null,
        var tempUserFeedGuideType: Int? = null
) : IBlockModel {
        // Declared in the class body, so it is left out of the data class equals, hashCode and
        // copy; a copy() gets a fresh UUID.
        var uniqueID: String = UUID.randomUUID().toString()
        var newLandingFlag: Boolean = false
        // Volatile so a write from one thread is seen by readers on other threads without locking;
        // it starts at -1 until something assigns it.
        @Volatile
        var onlineMumberUpdateByTcp: Int = -1
        var petMockVideoMessageData: PetMockVideoMessageData? = null // 模拟数据
        var position: Int = 0
        var recommendTagId: String? = null
        var anchorType: String? = null

        /**
         * @description: 拷贝实时变化数据到新的 block 数据
         */
        fun copyStaticRoomData(from: BlockRoomData?) {
                // A null source leaves this block unchanged; messageList and advert are assigned
                // by reference, so both blocks then share the same list and advert objects.
                from?.let {
                        onlineNum = it.onlineNum
                        messageList = it.messageList
                        advert = it.advert
                }
        }

        fun fetchIsOperateStatus(): Boolean {
                // A non-null catHouseDetail.operationShow wins even when it is 0 and
                // isOperationShow is 1; only the value 1 counts as shown, and null in both places
                // gives false.
                return if (catHouseDetail?.operationShow != null) {
                        catHouseDetail?.operationShow == 1
                } else {
                        isOperationShow == 1
                }
        }

        // False when tvDetail is null or its liveRoomId is null or empty.
        val isTVLiveRoom: Boolean
                get() = !TextUtils.isEmpty(tvDetail?.liveRoomId)

        private fun oldFetchType(): Int {
                val blockType: Int
                // streamType 2 overrides type entirely, so type 5 with streamType 2 still yields
                // 5.
                if (streamType == 2) {
                        return 5
                }
                blockType = when (type) {
                        0, 1 -> 0
                        2 -> 2
                        3 -> 1
                        // For example, type 5 with advert.advertType 4 gives 1000 and advertType 8
                        // gives 1002; a null advert or any other advertType gives 4.
                        5 -> {
                                if (advert?.advertType == 4) {
                                        1000
                                } else if (advert?.advertType == 8) {
                                        1002
                                } else {
                                        4
                                }
                        }
                        else -> 3
                }
                return blockType
        }

        override fun fetchBlockType(): Int {
                // A null or empty templateKey uses the legacy mapping; a non-empty key not in the
                // table below maps to 0.
                return if (TextUtils.isEmpty(templateKey)) {
                        oldFetchType()
                } else {
                        when (templateKey) {
                                "catHouse" -> 0
                                "userFeedVideo" -> 1
                                "userFeedPicture" -> 2
                                "crow" -> 3
                                "catAdvert" -> 4
                                "subRecommendCatHouse" -> 5
                                "eCommercialLive" -> 6
                                "screeningRoom" -> 7
                                "recCreator" -> 8
                                "applyCatHouse" -> 1000
                                "recommendOfSubCatHouse" -> 1001
                                "commercialAdvertisement" -> 1002
                                "eCommerceAdvertising" -> 1003
                                "dsl" -> 1004
                                else -> 0
                        }
                }


        }

        val isLiveBlock: Boolean get() = type == 1

        // Type 7 tries blockData.liveRoomId, then tvDetail.liveRoomId, then an empty string; the
        // result can be empty for types 6 and 7.
        val localBlockId: String get() {
                return if (type == 7) {
                        blockData?.liveRoomId
                                ?: tvDetail?.liveRoomId ?: ""
                } else if (type == 6) {
                        blockData?.id ?: ""
                } else if (type == 1) {
                        catHouseId
                } else {
                        businessId
                }
        }


        fun isTopCameraVisible(): Boolean {
                // True for streamIndex 1, 4, 7 and so on, including the default of 1; Kotlin's
                // remainder keeps the sign, so a negative index such as -2 gives -2 and returns
                // false.
                return (this.streamIndex % 3 == 1)
        }

        fun getSubscribe(): Boolean {
                // Logs all three candidate subscription values on every call.
                EasyBikeLog.debug("订阅状态","liteinfo---${catHouseDetail?.liteInfo?.isSubscribe}---detail---${catHouseDetail?.isSubscribe}--原始数据-${subscribeFlag}")

                // The first non-null value wins: liteInfo.isSubscribe, then
                // catHouseDetail.isSubscribe, then subscribeFlag, and false when all are null.
                return catHouseDetail?.liteInfo?.isSubscribe
                        ?: catHouseDetail?.isSubscribe
                        ?: subscribeFlag ?: false
        }

        fun fetchSubscribe(): String {
                // String form of getSubscribe, "1" or "0".
                return if (getSubscribe()) "1" else "0"
        }

        fun getCatHouseSubscribeCount(): Int {
                // catHouseDetail.subscribeCount is preferred, then subscribeNum, then 0.
                return catHouseDetail?.subscribeCount ?: subscribeNum ?: 0
        }

        val uniqueKey: String get() {
                // The templateKey check runs first, so a recommendOfSubCatHouse block keys on
                // businessId even when type is 1. Unlike localBlockId, unlisted types fall back to
                // uniqueID, which differs for every instance, so such blocks never share a key.
                return if (this.templateKey == "recommendOfSubCatHouse") {
                        businessId
                } else if (type==1) {
                        catHouseId
                } else if (type == 6) {
                        blockData?.id ?: ""
                } else if (type == 7) {
                        localBlockId
                }else{
                        this.uniqueID
                }
        }

        /**
         * @description: 获取上报需要的数据
         */
        fun fetchAnchorInfoMap(): HashMap<String, String> {
                // A new map is built on each call; a null tcpAnchorData or a null status or
                // anchorId becomes an empty string.
                val resultMap = HashMap<String, String>()
                resultMap["state"] = tcpAnchorData?.status?.toString() ?: ""
                resultMap["streamer"] = tcpAnchorData?.anchorId ?: ""
                resultMap["cat_house_id"] = catHouseId
                return resultMap
        }

}
