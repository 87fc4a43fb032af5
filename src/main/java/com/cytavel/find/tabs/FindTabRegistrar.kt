/*
 * Applies the first registered tab to a RegisterTabActivity while SharedState.cachedFlag is set.
 * The item of register 0 gets fileType jpg, no cover and priority 0, and is applied to the
 * activity. The flag is then cleared and the cat-loading status dispatched, so this runs once each
 * time the flag is raised.
 */
package com.cytavel.find.tabs

import android.app.Activity
import com.hello.pet.livefeed.PetLiveFeedHub
import com.hello.pet.livefeed.fragment.settings.SharedState
import com.cytavel.middleware.tablibrary.RegisterTabActivity
import com.cytavel.middleware.tablibrary.manager.TabRegisterManager
import com.cytavel.middleware.tablibrary.manager.selection.TabItem

class FindTabRegistrar {

    companion object {

        fun registerTabIfAllowed(activity: Activity) {
            if (SharedState.cachedFlag) {
                (activity as? RegisterTabActivity)?.let {
                    setupTab(it, 0)
                }
            }
        }

       private fun setupTab(it: RegisterTabActivity, index: Int) {
            val register = TabRegisterManager.getInstance().getRegisterByIndex(index)
            register?.tabDescriptor?.first?.apply {
                fileType = "jpg"
                coverUrl = null
                priority = 0
            }
            val tabItem: TabItem? = register?.tabDescriptor?.first
            // With no register or tab item, nothing is applied and cachedFlag stays set, so a
            // later call tries again.
            if (tabItem != null) {
                it.configRegisterTabByIndex(0, register?.tabDescriptor?.first)
                SharedState.cachedFlag = false
                PetLiveFeedHub.dispatchCatLoadingStatus(false, 0f)
            }
        }

    }
}
