package com.hello.pet.livefeed.base.module

import android.os.Bundle
import android.view.View
import com.hello.pet.livefeed.base.PetRoomSubDataType

/**
 * One part of a block page (video, chat, gifts...) that follows the page's life and its events.
 */
interface IPetViewModule {
    fun fetchModuleName(): String

    fun bindUpdateControl(listener: IPetUpdateBlockDataListener)

    fun onViewCreated(view: View, savedInstanceState: Bundle?)

    fun onReceiveNotifyData(petModuleData: PetModuleData)

    fun resumeRefreshBlockData(data: Any?, dataType: PetRoomSubDataType)

    fun realOnResume()

    fun realOnPause()

    fun onDestroyView()

    /** Shows the module's view. */
    fun show()

    /** Hides the module's view. */
    fun hide()
}
