/*
 * Mutable settings for one animation playback: source, host view and image sizing, repeat and
 * frame timing, volume, callback and player options.
 */
package com.cytavel.pet.model

import android.app.Activity
import android.view.ViewGroup
import android.widget.ImageView

import com.cytavel.pet.PetAniCallBack

class AniCommand internal constructor() {
    var resourceKey: String? = null
    /**
     * AniDispatchService chooses the playback engine from the file extension found anywhere in
     * this string, and no engine is chosen when it is null.
     */
    var uri: String? = null
    var context: Activity? = null
    var container: ViewGroup? = null
    var imageAdjustViewBounds: Boolean? = null
    var imageScaleType: ImageView.ScaleType? = null
    var requirementAssemblyWidth: Int? = null
    var requirementAssemblyHeight: Int? = null
    var repeatCount = -1
    var frameTime: Int? = -1
    var volume: Float? = null
    var callBack: PetAniCallBack? = null
    var playerName: String? = ""
    var videoReplayMode:Int = 2

}
