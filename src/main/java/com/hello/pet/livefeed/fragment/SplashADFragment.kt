package com.hello.pet.livefeed.fragment

import androidx.fragment.app.Fragment

/**
 * The splash ad page shown over the home page.
 */
class SplashADFragment : Fragment()
