/*
 * Wraps an AniDispatchService built from the command and forwards create, pause, resume,
 * resume-at-position and destroy to it; pause maps to the delegate's reset, and state falls back
 * to -1.
 */
package com.cytavel.pet

import com.cytavel.pet.model.AniCommand
import com.cytavel.pet.proxy.AniDispatchService

class AniHolder(command: AniCommand) {
    private var delegate: AniDispatchService? = AniDispatchService(command)

    val state: Int
        get() = delegate?.getType() ?: -1


    fun resumeAt(pos: Long? = null) {
        delegate?.continuePlay(pos)
    }

    fun create(){
        delegate?.onCreate()
    }

    fun pause(){
        delegate?.reset()
    }

    fun resume(){
        delegate?.onResume()
    }

    fun destroy(){
        delegate?.onDestroy()
    }
}
