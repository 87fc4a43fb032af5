/*
 * Moves the first free-feed guide from step 2 to step 3. When the step-2 dialog reports
 * "doFeedClick", it closes that dialog and opens the step-3 alert; other actions are ignored. The
 * alert's callback vibrates for 500 ms on "onClickError". On "getCoinAndFeedClick" it closes the
 * alert and calls module.nextGuide with the same video rectangle.
 */
package com.hello.pet.livefeed.fragment.block.live.module

import android.content.Context
import android.graphics.RectF
import androidx.appcompat.app.AppCompatActivity
import com.hello.pet.support.alert.IPetAlertCallback
import com.hello.pet.support.alert.wukong.FeedGuideStep3Alert
import com.hello.pet.ui.guide.PetLiveFirstFreeFeedGuide

internal class PetLiveBottomViewModuleShowFreeFeedGuideSetp2Callback constructor(
    private val guideDialog: PetLiveFirstFreeFeedGuide,
    private val module: PetLiveBottomViewModule,
    private val videoRect: RectF
) : (Map<String, Any?>) -> Unit {
    override fun invoke(map: Map<String, Any?>) {
        val action = map["action"]
        if (action == "doFeedClick") {
            this.guideDialog.dismiss()
            // The alert gets an empty map, and the context cast with as? gives null when the
            // module's context is not an AppCompatActivity.
            val firstGuideFeedAlert = FeedGuideStep3Alert(
                module.context as? AppCompatActivity,
                HashMap()
            )
            firstGuideFeedAlert.onAlertClickCallback(object : IPetAlertCallback {
                override fun doAction(action: String, data: Map<String, Any?>?): Boolean {
                    if (action == "onClickError") {

                        // The safe cast means a missing activity or a service of another type
                        // simply skips vibration.
                        val vibrator = module.activity?.getSystemService(Context.VIBRATOR_SERVICE) as? android.os.Vibrator
                        if (vibrator != null) {
                            if (vibrator.hasVibrator()) {
                                // VibrationEffect exists only from API 26; older devices use the
                                // deprecated vibrate(long), with the same 500 ms length.
                                if (android.os.Build.VERSION.SDK_INT >= 26) {
                                    vibrator.vibrate(
                                        android.os.VibrationEffect.createOneShot(
                                            500,
                                            android.os.VibrationEffect.DEFAULT_AMPLITUDE
                                        )
                                    );
                                } else {
                                    vibrator.vibrate(500);
                                }
                            }
                        }
                    } else if (action == "getCoinAndFeedClick") {
                        firstGuideFeedAlert.dismiss()
                        module.nextGuide(videoRect)
                    }
                    // Every action, recognized or not, is reported as handled.
                    return true
                }
            })
            firstGuideFeedAlert.show()
        }
    }

}
