/*
 * Reconfigures tabs that a RegisterTabActivity has registered in TabRegisterManager. Each method
 * fetches a registered tab descriptor by index, changes its fields in place and pushes it back
 * with configRegisterTabByIndex. showPetTab fills a tab from server PetTabInfo. For a JSON icon it
 * also sets an onClick that calls showCatHouseTab, which turns tab 4 into a jpg picture tab.
 * showLottieTab and hideLottieTab switch the first descriptor between a JSON cover and jpg,
 * recording the state in SharedState.cachedFlag and a PetLiveFeedHub loading dispatch; every
 * method does nothing when the registry has no entry for the index.
 */
package com.hello.pet.livefeed.utils

import androidx.core.content.res.ResourcesCompat
import com.hello.pet.R
import com.hello.pet.livefeed.PetLiveFeedHub
import com.hello.pet.livefeed.fragment.settings.SharedState
import com.hello.pet.livefeed.repo.response.PetTabInfo
import com.cytavel.magiccube.utils.ThreadUtils
import com.cytavel.middleware.tablibrary.RegisterTabActivity
import com.cytavel.middleware.tablibrary.entity.ShowTypeEnum
import com.cytavel.middleware.tablibrary.manager.TabRegisterManager
import com.cytavel.publicbundle.logger.EasyBikeLog

class PetTabHelper {

    companion object {

        fun showCatHouseTab(mActivity: RegisterTabActivity?) {
            // Returns early for a missing, destroyed or finishing activity, so no tab is
            // configured on it.
            if (mActivity == null || mActivity.isDestroyed || mActivity.isFinishing) {
                return
            }

            // Reads the second element of the descriptor pair at the fixed index 4; when that is
            // absent, nothing is changed.
            val newList = TabRegisterManager.getInstance().getRegisterByIndex(4)?.tabDescriptor?.second
            val tabDescription = newList

            if (tabDescription != null) {
                val tab = tabDescription
                tab.fileType = "jpg"
                tab.maxCount = 1
                tab.isHidden = true
                tab.index = R.drawable.pet_apply_cathouser_unselect
                tab.priority = 0
                tab.width = 10
                tab.showType = ShowTypeEnum.PICTURE.name
                // Takes the title from Tab4ConfigLoader and falls back to the built-in label when
                // its name is null.
                tab.title = Tab4ConfigLoader.loadTab4Config().name ?: "赚币"
                tab.height = ResourcesCompat.getColor(
                    mActivity.resources,
                    R.color.new_main_tab_unselect_color,
                    null
                )

                // Pushes the changed descriptor back so the activity applies the new settings to
                // tab 4.
                mActivity.configRegisterTabByIndex(4, tab)
            }
        }

        fun showPetTab(mActivity: RegisterTabActivity?, index: Int, tabData: PetTabInfo?) {
            // Unlike showCatHouseTab, this method does not check whether the activity is destroyed
            // or finishing.
            if (tabData == null || mActivity == null) {
                return
            }
            val newList = TabRegisterManager.getInstance().getRegisterByIndex(index)?.tabDescriptor?.second
            val tab = newList
            tab?.apply {
                // A non-empty icon ending in ".json" makes a JSON tab whose click reconfigures tab
                // 4 through showCatHouseTab; any other icon, null included, gives a jpg tab.
                if (!tabData.icon.isNullOrEmpty() && tabData.icon!!.endsWith(".json")) {
                    fileType = "json"
                    position = 0
                    priority = 0
                    onClick = {
                        EasyBikeLog.debug("签到赚币", "tab lottie执行回调完成")
                        showCatHouseTab(mActivity)
                    }
                } else {
                    priority = 0
                    fileType = "jpg"
                }
                // coverUrl changes only when the icon passes ThreadUtils.isValidUrl; otherwise the
                // descriptor keeps its previous cover.
                if (tabData.icon != null && ThreadUtils.isValidUrl(tabData.icon!!)) {
                    coverUrl = tabData.icon?:"https://m.petapp.example/resource/gallery/70/0ehIeker_tablottie.json"
                }
                maxCount = 1
                isHidden = true
                // A valid tag URL makes the tab a bubble that points at that URL; otherwise url is
                // cleared and the tab shows as a picture.
                if (tabData.tag != null && ThreadUtils.isValidUrl(tabData.tag!!)) {
                    url = tabData.tag
                    showType = ShowTypeEnum.BUBBLE.name
                } else {
                    url = ""
                    showType = ShowTypeEnum.PICTURE.name
                }

                width = 10
                // The server title wins; the Tab4ConfigLoader name is the fallback and may itself
                // be null.
                title = tabData.title ?: Tab4ConfigLoader.loadTab4Config().name
                height = ResourcesCompat.getColor(
                    mActivity.resources,
                    R.color.new_main_tab_unselect_color,
                    null
                )

                mActivity.configRegisterTabByIndex(index, this)
            }
        }

        fun showLottieTab(mActivity: RegisterTabActivity, index: Int, lottieUrl: String) {
            // The JSON toggle methods use the first element of the descriptor pair, while the
            // other methods use the second.
            val newList = TabRegisterManager.getInstance().getRegisterByIndex(index)?.tabDescriptor?.first

            newList?.apply {
                fileType = "json"
                coverUrl = lottieUrl
                priority = 0

                mActivity.configRegisterTabByIndex(0, this)
                // The cached flag is set to true and the loading status to 1f only when a
                // descriptor was found.
                SharedState.cachedFlag = true
                PetLiveFeedHub.dispatchCatLoadingStatus(true, 1f)
            }
        }

        fun hideLottieTab(mActivity: RegisterTabActivity, index: Int) {
            val newList = TabRegisterManager.getInstance().getRegisterByIndex(index)?.tabDescriptor?.first

            newList?.apply {
                fileType = "jpg"
                // Clears the cover together with switching fileType back to jpg.
                coverUrl = null
                priority = 0

                mActivity.configRegisterTabByIndex(0, this)
                // Mirrors showLottieTab by setting the flag to false and the loading status to 0f.
                SharedState.cachedFlag = false
                PetLiveFeedHub.dispatchCatLoadingStatus(false, 0f)
            }
        }
    }
}
