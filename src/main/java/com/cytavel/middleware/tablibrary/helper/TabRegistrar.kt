/*
 * Applies fetched tab info to every registered tab and records tab guids as shown when the
 * selection changes. dispatchTabInfo refreshes skin data first, then binds both states of each
 * matching register through TabInfoBinder; refreshTabCache writes guids to TabInfoCache.
 */
package com.cytavel.middleware.tablibrary.helper

import android.content.Context
import com.cytavel.middleware.tablibrary.entity.ShowTypeEnum
import com.cytavel.middleware.tablibrary.entity.TabInfoEntity
import com.cytavel.middleware.tablibrary.manager.TabRegisterManager
import com.cytavel.middleware.tablibrary.manager.selection.TabSelector
import kotlin.jvm.JvmStatic

object TabRegistrar {

    @JvmStatic
    fun dispatchTabInfo(tabInfo: TabInfoEntity) {
        val registers =
            TabRegisterManager.getInstance().registers
        val tabInfoList = tabInfo.tabInfoList
        if (tabInfoList == null || registers == null) {
            return
        }
        TabInfoBinder.updateSkinData(tabInfo)
        tabInfoList.forEach { tabInfoData ->
            registers.forEach { register ->
                val registerData = register.tabDescriptor
                // A register matches either by its mapped TabTypeEnum name or by its raw title. If
                // several entries match one register, the values from the last one remain.
                if (tabInfoData.tabType == TabInfoBinder.mapTabTypeName(registerData.title)
                    || tabInfoData.tabType == registerData.title) {
                    TabInfoBinder.bindUncheckedState(tabInfo, registerData, tabInfoData)
                    TabInfoBinder.bindCheckedState(tabInfo, registerData, tabInfoData)
                }
            }
        }
    }

    @JvmStatic
    fun refreshTabCache(context: Context, preRegisterData: TabSelector?, currentRegisterData: TabSelector) {
        // A picture-type tab's guid is recorded only when the tab is left, as the previous
        // selection, while other types are recorded as soon as they are selected. Both cases
        // require maxCount 0.
        preRegisterData?.second?.run {
            if (showType == ShowTypeEnum.PICTURE.name && maxCount == 0) {
                TabInfoCache.saveShownGuid(context, content)
            }
        }
        currentRegisterData.second?.run {
            if (showType == ShowTypeEnum.PICTURE.name) {
                return@run
            }
            if (maxCount == 0) {
                TabInfoCache.saveShownGuid(context, content)
            }
        }
    }
}
