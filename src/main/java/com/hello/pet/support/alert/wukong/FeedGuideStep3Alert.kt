/*
 * Builds a centered alert that cannot be cancelled, whose content URL WkLoaderManager (not
 * AlertPreloader) looks up by key. Loading starts in the constructor with the caller's data.
 * show() waits for the base class to report readiness and shows the content only when that check
 * succeeds.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity
import android.view.Gravity
import com.cytavel.wkloaderlibrary.WkLoaderManager

class FeedGuideStep3Alert(
    activity: Activity?, var data: HashMap<String, Any>, val key: String = "feed_guide_step3_question"
) : AbstractWuKongAlert() {

    init {
        initLoader(activity, WkLoaderManager.getUrl(key), data)
    }

    override fun show() {
        waitAlertReady {
            if (it) {
                wkInsert?.show()
            }
        }
    }

    override fun dismiss() {
        wkInsert?.dismiss()
    }

    /**
     * Both flag overrides return false. How the base class applies them is decided there.
     */
    override fun cancelable(): Boolean {
        return false
    }

    override fun cancelOnTouchOutside(): Boolean {
        return false
    }

    /**
     * A dim of 0.7F is stronger than the 0.0F used by LandingFeedAlert.
     */
    override fun fetchDimAmount(): Float {
        return 0.7F
    }

    override fun showGravity(): Int {
        return Gravity.CENTER
    }
}
