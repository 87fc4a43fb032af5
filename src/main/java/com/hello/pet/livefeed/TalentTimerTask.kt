/*
 * A timer task that, when run on the Timer's thread, opens the tab's URL-decoded actionUrl with
 * the fragment's context; a null tab or a null actionUrl makes it do nothing.
 */
package com.hello.pet.livefeed

import android.net.Uri
import com.hello.pet.livefeed.repo.response.Tab
import com.hello.pet.support.utils.PetPageLauncher
import java.util.TimerTask

internal class TalentTimerTask(
    private val tab: Tab?,
    private val fragment: PetHomeBaseFragment
) : TimerTask() {
    override fun run() {
        if (tab != null && tab.actionUrl != null)
            PetPageLauncher.openPage(
                fragment.context,
                Uri.decode(tab!!.actionUrl)
            )
    }

}
