/*
 * Shows the boot ad cached by BootPageCache as a full-screen, center-cropped image, then closes
 * after three seconds or on a tap. hasAdvert lets a caller check first whether an ad is cached
 * that is not yet marked shown and whose file still exists. startPetSplash launches the page from
 * a weakly held activity and does nothing if that activity is gone. onCreate finishes at once when
 * the cached ad, its path or its file is missing, so the page never shows an empty screen.
 */
package com.hello.pet.livefeed.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.hello.pet.livefeed.utils.BootPageCache
import java.io.File
import java.lang.ref.WeakReference

/**
 * The pet's own splash: the boot ad that [BootPageCache] downloaded, shown once over the whole
 * screen for [SHOW_MILLIS]; a tap opens its link.
 */
class PetSplashADActivity : AppCompatActivity() {

    private val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val ad = BootPageCache.getCacheAdInfo()
        val path = ad?.localSaveAdPath
        if (ad == null || path.isNullOrEmpty() || !File(path).exists()) {
            finish()
            return
        }
        val image = ImageView(this).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            setImageBitmap(BitmapFactory.decodeFile(path))
            setOnClickListener {
                // A tap reports the click only when the ad has a delivery id, and opens the link
                // only when it is non-empty; either way the page then closes.
                ad.deliveryId?.let { BootPageCache.trackGoButtonClick(it) }
                ad.linkUrl?.takeIf { it.isNotEmpty() }?.let { BootPageCache.openUrl(this@PetSplashADActivity, it) }
                finish()
            }
        }
        setContentView(image, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        BootPageCache.saveAdCache(ad, path, true)
        // The page view and the ad report go out only for ads with a delivery id.
        ad.deliveryId?.let {
            BootPageCache.trackPageView("boot", it)
            BootPageCache.reportAd(this, it)
        }
        handler.postDelayed({ finish() }, SHOW_MILLIS)
    }

    override fun onDestroy() {
        // Clears the pending three-second finish so it does not run against a destroyed activity.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    companion object {
        private const val SHOW_MILLIS = 3000L

        /**
         * Whether a downloaded boot ad is waiting to be shown.
         */
        fun hasAdvert(): Boolean {
            val ad = BootPageCache.getCacheAdInfo() ?: return false
            val path = ad.localSaveAdPath
            // Unlike onCreate, this check also refuses an ad whose isShowed flag is already set.
            return !ad.isShowed && !path.isNullOrEmpty() && File(path).exists()
        }

        fun startPetSplash(activityRef: WeakReference<Activity>) {
            val activity = activityRef.get() ?: return
            activity.startActivity(Intent(activity, PetSplashADActivity::class.java))
        }
    }
}
