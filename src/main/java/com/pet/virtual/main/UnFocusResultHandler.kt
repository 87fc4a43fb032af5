/*
 * Handles a service result as a function object: on success it refreshes the fragment's user info
 * after 500 ms and broadcasts that the target user is no longer followed.
 */
package com.pet.virtual.main

import com.hello.pet.support.servicemanager.PetServiceResult
import com.pet.circle.main.utils.PetCircleEvent
import com.pet.virtual.main.widget.PetUserConfirmBlockAlert
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class UnFocusResultHandler(val fragment: PetUserCenterFragment, val alert: PetUserConfirmBlockAlert) : (PetServiceResult) -> Unit {
    override fun invoke(it: PetServiceResult) {
        if (it.isSuccess) {
            //更新用户信息
            fragment.updateUserInfo(delayMillis = 500L)

            fragment.context?.let { context -> PetCircleEvent.notifyFollowStatus(context, fragment.targetUserID, false) }
        }
        // Runs whether or not the call succeeded, on the main dispatcher, so the alert and loading
        // indicator are cleared on the UI thread.
        GlobalScope.launch(Dispatchers.Main) {
            alert.dismiss()
            fragment.hideLoading()
        }
    }
}
