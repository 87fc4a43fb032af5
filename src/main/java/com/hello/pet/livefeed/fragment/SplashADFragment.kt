package com.hello.pet.livefeed.fragment

import androidx.fragment.app.Fragment

/**
 * The splash ad page shown over the home page.
 */
class SplashADFragment : Fragment() {

    override fun onStart() {
        super.onStart()
        splashShown = true
    }

    companion object {
        private var splashShown = false

        /** Whether a splash ad has been shown in this process. */
        fun isSplashShown(): Boolean = splashShown
    }
}
