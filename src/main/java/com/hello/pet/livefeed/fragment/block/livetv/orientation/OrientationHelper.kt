/*
 * Makes the activity's requested orientation follow the physical orientation of the device.
 * enableAutoRotate first locks a display already turned to landscape when the system auto-rotate
 * setting is off. It then builds an OrientationEventListener, stores it in the companion's single
 * shared field and enables it. Each sensor callback rereads the system setting, snaps the angle to
 * a quarter turn and sets the requested orientation. disableAutoRotate stops and clears whichever
 * listener is stored, so it acts on the most recent enableAutoRotate.
 */
package com.hello.pet.livefeed.fragment.block.livetv.orientation

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.provider.Settings
import android.view.OrientationEventListener
import com.cytavel.publicbundle.logger.EasyBikeLog as BundleLog

class OrientationHelper {

    companion object {

        /**
         * This is held in the companion, so every caller shares one listener; it is null before
         * enableAutoRotate runs and after disableAutoRotate.
         */
        private var orientationListener: OrientationEventListener? = null

        fun getOrientationListener(): OrientationEventListener? {
            return orientationListener
        }

        fun setOrientationListener(listener: OrientationEventListener?) {
            orientationListener = listener
        }

        fun isLandscape(context: Context?): Boolean {
            // This returns false when the context, its resources or its configuration is null,
            // because the null-safe chain then compares null with the landscape constant.
            return context?.resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE
        }

        fun enableAutoRotate(activity: Activity) {
            // Both values are var because the listener callback below captures them and overwrites
            // them on each sensor event.
            var rotation: Int = activity.windowManager.defaultDisplay.rotation
            var origin: Int =
                Settings.System.getInt(activity.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0)
            // With system auto-rotate off (0), a display at rotation 1 or 3 is locked to the
            // matching landscape, and any other rotation leaves the requested orientation
            // unchanged.
            if (origin == 0) {
                when (rotation) {
                    1 -> activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    3 -> activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                }
            }

            setOrientationListener(object : OrientationEventListener(activity) {
                override fun onOrientationChanged(orientation: Int) {
                    BundleLog.debug("方向屏幕", orientation.toString())
                    rotation = activity.windowManager.defaultDisplay.rotation
                    origin = Settings.System.getInt(
                        activity.contentResolver,
                        Settings.System.ACCELEROMETER_ROTATION,
                        0
                    )
                    // This leaves the orientation alone while system auto-rotate is off; the
                    // setting is rechecked on every event, so toggling it takes effect without
                    // re-enabling.
                    if (origin == 0) {
                        return
                    }
                    if (orientation == ORIENTATION_UNKNOWN) {
                        return
                    }
                    // Snap the sensor angle to a quarter turn; angles in between are ignored
                    val newOrientation = when (orientation) {
                        in 351..359, in 0..9 -> 0
                        in 81..99 -> 90
                        in 171..189 -> 180
                        in 261..279 -> 270
                        else -> return
                    }
                    // For example, an angle of 85 snaps to 90 and requests reverse landscape, and
                    // 265 snaps to 270 and requests landscape; 45 returns earlier and changes
                    // nothing.
                    if (newOrientation != 0) {
                        when (newOrientation) {
                            90 -> activity.requestedOrientation =
                                ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                            180 -> activity.requestedOrientation =
                                ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                            270 -> activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        }
                    } else {
                        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    }
                }
            })
            getOrientationListener()?.enable()
        }

        fun disableAutoRotate() {
            // Only the listener currently stored is disabled; clearing the field afterwards makes
            // getOrientationListener return null.
            getOrientationListener()?.disable()
            setOrientationListener(null)
        }
    }
}
