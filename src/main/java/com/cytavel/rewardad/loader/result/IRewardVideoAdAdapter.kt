package com.cytavel.rewardad.loader.result

import android.app.Activity
import com.cytavel.rewardad.loader.IOnRewardVideoAdInteractionListener

/**
 * A network's loaded reward video: shown with a listener for its events, cached once its material
 * is on the device.
 */
interface IRewardVideoAdAdapter {
    fun show(activity: Activity, listener: IOnRewardVideoAdInteractionListener)

    fun destroy()

    fun isCached(): Boolean
}
