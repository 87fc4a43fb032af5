/*
 * Copies server-supplied tab styling into the objects registered for each tab. updateSkinData
 * moves the background picture fields into the shared skinData of TabRegisterManager.
 * bindUncheckedState fills registerData.second from one TabInfo entry, and bindCheckedState fills
 * registerData.first. Each step is skipped once its endTime has passed, and mapTabTypeName lets
 * callers match a register's title to a tab type name.
 */
package com.cytavel.middleware.tablibrary.helper

import android.graphics.Color
import com.cytavel.bundlelibrary.config.TabConfig
import com.cytavel.middleware.tablibrary.entity.ShowTypeEnum
import com.cytavel.middleware.tablibrary.entity.TabInfo
import com.cytavel.middleware.tablibrary.entity.TabInfoEntity
import com.cytavel.middleware.tablibrary.entity.TabTypeEnum
import com.cytavel.middleware.tablibrary.manager.TabRegisterManager
import com.cytavel.middleware.tablibrary.manager.selection.TabSelector

object TabInfoBinder {

    fun updateSkinData(
        tabInfo: TabInfoEntity
    ) {
        // A missing backgroundInfo gives a null endTime, which counts as active, so all three
        // skinData fields are then set to null.
        if (!isSkinActive(tabInfo.backgroundInfo?.endTime)) {
            return
        }
        TabRegisterManager.getInstance().skinData.run {
            picUrl = tabInfo.backgroundInfo?.picUrl
            suffix = tabInfo.backgroundInfo?.suffix
            endTime = tabInfo.backgroundInfo?.endTime
        }
    }

    fun bindUncheckedState(
        tabInfo: TabInfoEntity,
        registerData: TabSelector,
        tabInfoData: TabInfo
    ) {
        registerData.second?.run {
            // This return leaves bindUncheckedState entirely, so an expired entry keeps the
            // target's earlier values.
            if (!isSkinActive(tabInfoData.endTime)) {
                return
            }
            try {
                // sortOrder receives the colour as an int. If there is no colour, or
                // Color.parseColor rejects the string, it takes the target's own height instead.
                if (tabInfo.backgroundInfo?.uncheckedColor != null) {
                    sortOrder = Color.parseColor(tabInfo.backgroundInfo?.uncheckedColor)
                } else {
                    sortOrder = this.height
                }
            } catch (e: Exception) {
                sortOrder = this.height
            }
            coverUrl = tabInfoData.uncheckedPicUrl
            visible = tabInfoData.alwaysShow

            showType = tabInfoData.showType ?: ShowTypeEnum.PICTURE.name
            url = tabInfoData.content
            // A null tabName keeps the current title, and a null showType becomes PICTURE.
            title = tabInfoData.tabName ?: this.title
            fileType = tabInfoData.uncheckedSuffix

            // content holds the guid that TabRegistrar.refreshTabCache later records as shown.
            content = tabInfoData.guid
            timeout = tabInfoData.endTime
            priority = tabInfoData.showMomentRedPoint
        }
    }

    fun bindCheckedState(
        tabInfo: TabInfoEntity,
        registerData: TabSelector,
        tabInfoData: TabInfo
    ) {
        registerData.first?.run {
            if (!isSkinActive(tabInfoData.endTime)) {
                return
            }
            try {
                if (tabInfo.backgroundInfo?.checkedColor != null) {
                    sortOrder = Color.parseColor(tabInfo.backgroundInfo?.checkedColor)
                } else {
                    sortOrder = this.height
                }
            } catch (e: Exception) {
                sortOrder = this.height
            }
            visible = tabInfoData.alwaysShow

            showType = tabInfoData.showType ?: ShowTypeEnum.PICTURE.name
            url = tabInfoData.content
            title = tabInfoData.tabName ?: this.title
            fileType = tabInfoData.checkedSuffix
            coverUrl = tabInfoData.checkedPicUrl

            content = tabInfoData.guid
            timeout = tabInfoData.endTime
            priority = tabInfoData.showMomentRedPoint
        }
    }

    fun mapTabTypeName(title: String?): String? {
        // Any value other than the five TabConfig constants, null included, maps to null.
        return when (title) {
            TabConfig.TAB_HOME -> TabTypeEnum.HOME.name

            TabConfig.TAB_DRIVER -> TabTypeEnum.DRIVER.name

            TabConfig.TAB_MEDIA -> TabTypeEnum.MEDIA.name

            TabConfig.TAB_WALLET -> TabTypeEnum.WALLET.name

            TabConfig.TAB_ME -> TabTypeEnum.ME.name

            else -> null
        }
    }

    private fun isSkinActive(endTime: Long?): Boolean {
        // A null endTime never expires. With endTime 1000, the entry is still active with the
        // clock at 1000 and expired at 1001.
        return (endTime ?: Long.MAX_VALUE) >= System.currentTimeMillis()
    }
}
