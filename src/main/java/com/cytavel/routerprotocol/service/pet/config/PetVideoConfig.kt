package com.cytavel.routerprotocol.service.pet.config

/**
 * Whether the app's short videos start muted; they do until the user turns the sound on.
 */
object PetVideoConfig {
    @Volatile
    private var muted = true

    @JvmStatic
    fun isMuted(): Boolean = muted

    @JvmStatic
    fun setMuted(muted: Boolean) {
        this.muted = muted
    }
}
