/*
 * Chooses which launch advertising to show: a splash ad through PetSplashADActivity or the
 * HBSplashPageView worker, and for logged-in users a dialog ad opened in LandingAdActivity. The
 * account service comes from HelloRouter, and the dialog flow clears the "dialogPage" entry in
 * KeyValueStore as it runs.
 */
package com.hello.pet.livefeed.utils

import androidx.fragment.app.FragmentActivity
import com.hello.pet.livefeed.activity.LandingAdActivity
import com.hello.pet.livefeed.fragment.PetSplashADActivity
import com.hello.pet.livefeed.fragment.SplashADFragment
import com.hello.pet.support.cache.KeyValueStore
import com.cytavel.ads.widget.splash.HBSplashPageView
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.router.HelloRouter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference

object SplashAdHelper {

    private var splashFragment: SplashADFragment? = null

    fun showSplashAdIfLoggedIn(activity: FragmentActivity?) {
        try {
            HelloRouter.getService(IAccountService::class.java)?.let {
                // isLogin() is compared with true, so a null result counts as logged out; a null
                // activity also skips the ad.
                if (it.isLogin() == true && activity != null) {
                    showSplashAd(activity)
                }
            }
        } catch (e: Exception) {
            // Exceptions are printed and swallowed so a failing ad path does not reach the caller.
            e.printStackTrace()
        }
    }

    fun getSplashFragment(): SplashADFragment? {
        return splashFragment
    }

    fun showSplashAd(activity: FragmentActivity) {
        try {
            if (PetSplashADActivity.hasAdvert()) {
                PetSplashADActivity.startPetSplash(WeakReference(activity))
            } else {
                HBSplashPageView.startWorker("YOUR_SPLASH_AD_ID")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun showDialogAd(activity: FragmentActivity){
        HelloRouter.getService(IAccountService::class.java)?.let {
            if (it.isLogin() == true) {
                BootPageCache.loadEffectiveAd(activity, 3) {
                    KeyValueStore.INSTANCE.put("dialogPage", "")
                    // The key is cleared before this check, so an ad without adUrl still resets it
                    // and then ends the flow.
                    if (it?.adUrl.isNullOrEmpty()) return@loadEffectiveAd
                    // Off the main thread: after one second it records the exposure when a
                    // deliveryId exists, then opens the landing page on the main dispatcher only
                    // if BootPageCache reports nothing handled; otherwise it clears the key again.
                    CoroutineScope(Dispatchers.IO).launch {
                        delay(1000)
                        it?.deliveryId?.let { id -> BootPageCache.trackHomeExpose(id) }
                        if (!BootPageCache.isHandled()) {
                            withContext(Dispatchers.Main) {
                                LandingAdActivity.start(activity, it?.adUrl, it?.linkUrl, it?.deliveryId)
                            }
                        } else {
                            KeyValueStore.INSTANCE.put("dialogPage", "")
                        }
                    }
                }
            }
        }
    }
}
