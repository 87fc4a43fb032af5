/*
 * Chooses the coins invite entry's display flag from an app-version JSON config. When the config
 * is absent or disabled, the choice goes to an AB test whose handler also fills the host-mode
 * fields and renders the entry. Otherwise the flag comes from matching config entries, and this
 * class fills the host-mode fields and renders the entry itself, so the two branches never both
 * call showLoveMoneyDsl.
 */
package com.pet.virtual.main

import com.google.gson.Gson
import com.cytavel.abtest.core.AbTestSdk
import com.cytavel.magiccube.v2.configs.CubeConfig2
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.publicbundle.logger.EasyBikeLog as LogUtil
import com.pet.virtual.main.model.entity.TangramAppInfoList
import com.pet.virtual.main.service.model.PetUserInfo

/**
 * 爱心币邀请入口的七巧板配置判断：
 * - 配置开启时，按与当前渠道、版本都匹配的配置项设置 `display`；
 * - 配置为空或未开启时，交给 AB 测试（[CoinsInviteAbTestHandler]）判断是否展示；
 * - 最终都把 `data`（含 `display` 开关 / `coinRedPoint` / `userId`）交给 showLoveMoneyDsl。
 */
private class CoinsInviteTangramCheck(
    private val appVersion: String,
    private val fragment: PetUserCenterFragment,
    private val data: HashMap<String, Any>,
    private val info: PetUserInfo,
    private val magicInfo: CubeConfig2,
    private val layout: MagicBoxLayout,
    private val curChannel: String,
    private val curVersion: String,
) : () -> Unit{

    override fun invoke() {
        val tangramAppInfoList =
            Gson().fromJson<TangramAppInfoList>(appVersion, TangramAppInfoList::class.java)
        LogUtil.warn(
            "PetUserCenterFragment ---> showUserCoinsInviteView --->tangramAppInfoList : " + tangramAppInfoList
        )
        // A null parse result is handled the same way as useTangramConfig being false.
        if (tangramAppInfoList == null || !tangramAppInfoList.useTangramConfig) {
            LogUtil.warn(
                "PetUserCenterFragment --->showUserCoinsInviteView() --->WebStarter 不使用七巧板配置--->()data :" + data
            )
            AbTestSdk.getInstance().requestAbTest("202311120157168086","202311120157204766",
            CoinsInviteAbTestHandler(data,curChannel, curVersion,fragment,info,magicInfo,layout))
        } else {
            val listInfo = tangramAppInfoList.list
            if (listInfo != null) {
                // Every entry that matches both channel and version writes display, so the last
                // match wins; with no match, display keeps whatever value data already held.
                listInfo.forEach{
                    if (curChannel == it.channel && curVersion == it.version) {
                        data["display"] = it.display
                        LogUtil.warn(
                            "PetUserCenterFragment ---> showUserCoinsInviteView --->it: $it"
                        )
                        LogUtil.warn(
                            "PetUserCenterFragment ---> showUserCoinsInviteView 使用七巧板配置--->data: $data"
                        )

                    }
                }
            }
            // Example: in host mode with a null coinRedPoint, 0 and the main user id are stored
            // before rendering.
            if (fragment.isHostMode) {
                data["coinRedPoint"] =
                    info.coinRedPoint ?: 0
                data["userId"] = fragment.mainUserID
            }
            fragment.showLoveMoneyDsl(data, magicInfo, layout)
        }
    }
}
