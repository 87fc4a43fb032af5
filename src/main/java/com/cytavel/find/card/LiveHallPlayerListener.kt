/*
 * Receives the four events that LiveHallPlayer's observer forwards, with the player, error code,
 * message and extra Bundle passed through unchanged.
 */
package com.cytavel.find.card

import android.os.Bundle
import com.hello.pet.media.live.PetMediaLivePlayer

interface LiveHallPlayerListener {


    fun onError(player: PetMediaLivePlayer?, code: Int, msg: String?, extraInfo: Bundle?)

    fun onConnected(player: PetMediaLivePlayer?, extraInfo: Bundle?)

    fun onVideoPlaying(player: PetMediaLivePlayer?, firstPlay: Boolean, extraInfo: Bundle?)

    fun onVideoLoading(player: PetMediaLivePlayer?, extraInfo: Bundle?)


}
