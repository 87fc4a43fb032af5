package com.hello.pet.livefeed.activity

import android.content.Context
import android.view.View
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.support.utils.PagHelper
import org.libpag.PAGImageView

/**
 * The spring festival's full-screen effect: plays the message's PAG animation once over the page,
 * and hides the view when it ends.
 */
class SpringFestivalEffectHelper {

    fun show(context: Context, view: PAGImageView?, msg: BlockChatMessageItemData?) {
        PagHelper.loadPagAnimation(msg?.url, view) { action ->
            if (action == 0 || action == 2) {
                view?.visibility = View.GONE
            }
        }
    }
}
