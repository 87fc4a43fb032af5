/*
 * Base contract for animation engines: each subclass reports a type and may override lifecycle and
 * playback hooks whose defaults do nothing. The command it plays is held here through a nullable
 * setter and getter.
 */
package com.cytavel.pet.proxy

import androidx.annotation.CallSuper

import com.cytavel.pet.model.AniCommand

abstract class AniService {
    private var command: AniCommand? = null

    abstract fun getType(): Int

    fun setCommand(command: AniCommand?) {
        this.command = command
    }

    fun getCommand(): AniCommand? {
        return command
    }

    @CallSuper
    protected open fun onCreate() {}

    @CallSuper
    protected open fun onResume() {}

    @CallSuper
    open fun onDestroy() {}

    protected open fun buildAniInstance() {}
    open fun reset() {}
    open fun pause() {}
    open fun stop() {}
    open fun continuePlay(seekTo: Long? = null) {}
    companion object {
        const val TYPE_DEFAULT = 1
        const val TYPE_NONE = -1
    }
}
