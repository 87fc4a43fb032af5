/*
 * Shows the live-room feed recharge alert from the preloaded URL for key and displays it once
 * ready. The companion's buildPayProducts turns feedResult into a map holding catCoin, productions
 * and selectedItem.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity

import com.hello.pet.support.alert.AlertPreloader
import com.hello.pet.support.alert.wukong.model.RechargeProductionItem

import java.util.ArrayList
import java.util.HashMap

/**
 * 直播间 喂猫充值的弹框
 */
class LiveFeedPayAlert(activity: Activity?, data: HashMap<String, Any?>, val key: String = "live_feed_pay") : AbstractWuKongAlert() {

    init {
        initLoader(activity,AlertPreloader.getInstance().getUrl(key),data)
    }

    override fun show() {
        waitAlertReady { ready ->
            if (ready) {
                wkInsert?.show()
            }
        }
    }

    override fun dismiss() {
        wkInsert?.dismiss()
    }

    companion object LiveFeedPayCompanion {

        /**
         * 根据 feedResult 中的 configPayKey/configPayValue 配置，构建充值弹框下需要的产品数据
         */
        fun buildPayProducts(feedResult: HashMap<String, Any?>?): HashMap<String, Any?> {
            // A null feedResult yields an empty map.
            val products = HashMap<String, Any?>()
            if (feedResult != null) {
                products["catCoin"] = feedResult["leftMoney"]
                val productions = ArrayList<Any?>()
                products["productions"] = productions
                // The first entry is a share item. Its num comes from configInvitedFeedFirst, or
                // is empty when that value is missing or not a String.
                val defaultSelectedItem = RechargeProductionItem().apply {
                    this.isShare = 1
                    this.procutionId = "configPayKey0"
                    this.num = feedResult["configInvitedFeedFirst"] as? String ?: ""
                }
                productions.add(defaultSelectedItem.toHashMap())

                // 第一个档位默认选中
                val defaultSelectedItemPos = 1
                // Checks indices 1 through 7. For example, with configPayKey1/configPayValue1 and
                // configPayKey3/configPayValue3 present, productions gets the share item,
                // config_pay_key1 (selected and also stored as selectedItem) and config_pay_key3.
                // If index 1 lacks either value, no selectedItem is set.
                for (i in defaultSelectedItemPos..defaultSelectedItemPos + 6) {
                    val pKey = "configPayKey$i"
                    val pValue = "configPayValue$i"
                    // key/value 都不为空才添加产品
                    if (feedResult[pKey] != null && feedResult[pValue] != null) {
                        val item = RechargeProductionItem().apply {
                            this.procutionId = "config_pay_key" + i
                            // Unlike the share item, these casts are unchecked, so a non-String
                            // value throws ClassCastException.
                            this.num = feedResult[pValue] as String
                            this.price = feedResult[pKey] as String

                        }
                        if (i == defaultSelectedItemPos) {
                            item.isSelected = 1
                            products["selectedItem"] = item.toHashMap()
                        }
                        productions.add(item.toHashMap())
                    }

                }
            }
            return products
        }

    }

}
