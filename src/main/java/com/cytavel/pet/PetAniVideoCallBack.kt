/*
 * Extends PetAniCallBack with error and connection callbacks, which LivePlayerAniService forwards
 * from its live player observer.
 */
package com.cytavel.pet

import android.os.Bundle
import com.hello.pet.media.live.PetMediaLivePlayer

abstract class PetAniVideoCallBack : PetAniCallBack {
    abstract fun onError(player: PetMediaLivePlayer?, code: Int, msg: String?, extraInfo: Bundle?)
    abstract fun onConnected(player: PetMediaLivePlayer?, extraInfo: Bundle?)
}
