/*
 * Turns an AB test result into the display flag of the coins invite entry, then renders the entry.
 * Any result other than the expected experiment version turns display off. With that version, a
 * channel listed in the version arguments whose own version entry includes curVersion also turns
 * display off; otherwise display keeps the value it already had. In host mode the data also gets
 * the red-point count and the main user id before showLoveMoneyDsl receives it.
 */
package com.pet.virtual.main

import com.cytavel.abtest.core.bean.AbTestResult
import com.cytavel.magiccube.v2.configs.CubeConfig2
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.publicbundle.logger.EasyBikeLog as LogUtil
import com.pet.virtual.main.service.model.PetUserInfo

/**
 * 爱心币邀请入口 AB 测试结果处理：
 * 未命中实验版本，或当前渠道与版本都在实验参数中时隐藏入口；主态下补充 coinRedPoint 与 userId；最后调用渲染入口。
 */
internal class CoinsInviteAbTestHandler(
    private val data: HashMap<String, Any>,
    private val curChannel: String,
    private val curVersion: String,
    private val fragment: PetUserCenterFragment,
    private val info: PetUserInfo,
    private val magicInfo: CubeConfig2,
    private val layout: MagicBoxLayout,
) : (AbTestResult) -> Unit{
    override fun invoke(it: AbTestResult) {
        var isUseTangram = it.versionID == "202311120157205275"
        if (isUseTangram) {
            LogUtil.warn(
                "data display 1- > " + data["display"]+" --curChannel "+ curChannel+"--curVersion "+curVersion
            )
            // The channel and version checks below are substring tests on the argument text, so a
            // channel matches anywhere inside that text.
            var channelData = it.versionArgs?.get("channel") ?: ""
            LogUtil.warn(
                "data display 1-1- >channelData-"+channelData+"---display-- "+data["display"]+" --curChannel "+ curChannel+"--curVersion "+curVersion
            )
            if(channelData.contains(curChannel)){
                LogUtil.warn(
                    "data display 2- > " + data["display"]+" --curChannel "+ curChannel+"--curVersion "+curVersion
                )
                val version = it.versionArgs?.get(curChannel)?:""
                LogUtil.warn(
                    "data display 2-2- >version --"+version+"-- "+data["display"]+" --curChannel "+ curChannel+"--curVersion "+curVersion
                )
                if(version.contains(curVersion)){//当前版本是否在列表中
                    LogUtil.warn(
                        "data display 3- > " + data["display"]+" --curChannel "+ curChannel+"--curVersion "+curVersion
                    )
                    isUseTangram = false
                }
            }
        }

        // Example: versionID matches, the channel argument holds curChannel and that channel's
        // version entry holds curVersion; the flag flips to false and display is forced off here.
        if (!isUseTangram) {
            data["display"] = false
            LogUtil.warn(
                "data display 4- > " + data["display"]+" --curChannel "+ curChannel+"--curVersion "+curVersion
            )
        }
        LogUtil.warn(
            "data display 5- > " + data["display"]+" --curChannel "+ curChannel+"--curVersion "+curVersion
        )

        if (fragment.isHostMode) {
            // A null coinRedPoint is stored as 0, so the template always gets a number.
            data["coinRedPoint"] =
                info.coinRedPoint ?: 0
            data["userId"] = fragment.mainUserID
        }
        fragment.showLoveMoneyDsl(data, magicInfo,layout)
    }
}
