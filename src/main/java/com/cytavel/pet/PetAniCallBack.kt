package com.cytavel.pet

/**
 * Told how an animation plays; every event is optional.
 */
interface PetAniCallBack {
    fun onStart() {}
    fun onEnd() {}
    fun onCancel() {}
    fun onRepeat() {}
    fun onUpdate() {}
    fun onPause() {}
    fun onResume() {}
    fun onStop() {}
}
