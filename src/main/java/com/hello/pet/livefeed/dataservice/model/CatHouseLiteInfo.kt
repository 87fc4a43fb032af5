/*
 * Holds a cat house's state and the current user's relation to it, filled from JSON by fastjson,
 * with several keys pinned by @JSONField. It is both Parcelable and Serializable. Passing it
 * through a Parcel returns a new instance with default values only.
 */
package com.hello.pet.livefeed.dataservice.model

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable

class CatHouseLiteInfo : Parcelable, Serializable {
    /**
     * Kotlin names the accessors of an is-prefixed property isAgreeSubscribe() and
     * setAgreeSubscribe(), so bean-style mapping would see the key agreeSubscribe; the annotation
     * binds the full key, as it does for the other annotated is-fields.
     */
    @JSONField(name = "isAgreeSubscribe")
    var isAgreeSubscribe: Boolean? = null  //是否已同意订阅猫窠内容推送
    var shared: Boolean? = null   //当前用户是否分享过猫窠
    var feedTimes: Int = 0   //当前钩钩的喂食次数
    /**
     * Nullable flags stay null when the JSON omits the key, which is distinct from an explicit
     * false.
     */
    @JSONField(name = "isBlock")
    var isBlock: Boolean? = null                 // 是否屏蔽猫窠
    @JSONField(name = "isMuted")
    var isMuted: Boolean? = null                 // 是否禁言猫窠
    @JSONField(name = "isDelete")
    var isDelete: Int = 0                         // 当前猫窠是否管理状态
    @JSONField(name = "isOperation")
    var isOperation: Boolean? = null  // 资料是否完善 false:未完善 true:已完善
    var todayUserFeedCount: Int = 0  // 今日喂猫次数
    var agreeCount: Int = 0          //共获得多少赞
    var subscribeReceiveTime: Long = 0  //订阅接收时间戳
    var id: String = ""
    var uuid: String = ""
    var openId: String = ""
    var avatar: String = ""
    var nickname: String = ""
    var phone: String = ""
    var coinIconFlag: Boolean? = null //  false：没有显示过，true：显示过
    /**
     * Defaults to 2, the off state, until the JSON supplies a value.
     */
    var antiDisturb: Int = 2    //  是否打开防扰模式   1开启   2关闭
    var timeRange: ArrayList<Int>? = null  //  开启防扰时间
    var catCoin: Int = 0   //  当前用户拥有的钩币数量
    var exclusiveCoin: Int = 0   // 当前用户猫窠专属钩币
    var createTime: Long = 0  //    猫窠创建时间
    var updateTime: Long = 0  //    猫窠更新时间
    var skipGuide: Boolean = true  //    是否跳转引导页
    @JSONField(name = "isShielding")
    var isShielding: Boolean? = null    //是否屏蔽了他的内容，如果返回true表明把当前内容都屏蔽掉
    var guid: String = ""
    @JSONField(name = "isBanned")
    var isBanned: Boolean? = null //  是否被封禁  false:正常   true:被封禁用户
    var subscribeType: Int = 0    //  订阅类型  0：没有设置过订阅  1：谁在线上推送  2：在不显示的时间把推送的订阅记录在这个字段屏蔽
    var feedButtonInfo: CatFeedButtonInfo? = null   //  当前猫窠喂食按钮的显示文案
    var userSubsCount: Int = 0   //  当前用户订阅猫窠多少
    @JSONField(name = "isSubscribe")
    var isSubscribe: Boolean? = null  //是否已经订阅猫窠内容推送
    var userNewId: String = ""
    var stockFoodsFlag: Int = 0  // 库存饱满(饱满状态且钩币不足)     0 不是
    var feedCatHouseNumber: Int = 0  //当前钩钩的猫窠喂食次数
    var numberOfFeedRank: Int = 0  // 猫窠成员进行中的数量排名
    var centerBanner: List<CenterBanner>? = null
    var catManResponse: CatManInfoInLiveHouse? = null  //猫窠主信息
    var thisUserFeedCount: Int = 0  //当前用户历史投喂总次数
    var timeFrame: Int = 0  //  订阅时间范围  0： 不限制  1：限制11点到11点
    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    // Only a marker value is written; no field state is parcelled.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // This single int is the only thing createFromParcel consumes.
        parcel.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CatHouseLiteInfo> =
            object : Parcelable.Creator<CatHouseLiteInfo> {
                override fun createFromParcel(parcel: Parcel): CatHouseLiteInfo {
                    // Reads back the one int so the parcel position stays aligned with what
                    // writeToParcel wrote.
                    parcel.readInt()
                    return CatHouseLiteInfo()
                }

                override fun newArray(size: Int): Array<CatHouseLiteInfo?> {
                    // Each slot starts as null, and the caller fills it.
                    return arrayOfNulls(size)
                }
            }
    }

}
