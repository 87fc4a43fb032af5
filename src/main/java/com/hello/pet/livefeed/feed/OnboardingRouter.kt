/*
 * Opens the response's onboarding action as a route when its flag is 1 and the activity is not
 * gone.
 */
package com.hello.pet.livefeed.feed

import android.app.Activity
import com.hello.pet.support.repo.model.PetQueryOnboardingInfoResponse
import com.hello.pet.support.utils.ActivityUtils
import com.cytavel.bundlelibrary.util.RouterBuilder

internal class OnboardingRouter(private val activity: Activity) :
    (PetQueryOnboardingInfoResponse) -> Unit {

    override fun invoke(resp: PetQueryOnboardingInfoResponse) {
        val openOnboarding = resp.onBoardingFlag
        if (openOnboarding == 1 && !ActivityUtils.isGone(activity)) {
            // A null action is passed as an empty URL.
            RouterBuilder.from(activity).url(resp.action.orEmpty()).open()
        }
    }
}
