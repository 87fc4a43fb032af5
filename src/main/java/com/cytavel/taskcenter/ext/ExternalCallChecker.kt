package com.cytavel.taskcenter.ext

import android.os.Looper

object ExternalCallChecker {
    /**
     * Task views are bound on the main thread only; a call from another thread is refused.
     */
    fun avoidExternalCall() {
        check(Looper.myLooper() == Looper.getMainLooper()) { "task views are bound on the main thread" }
    }
}
