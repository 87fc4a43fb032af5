/*
 * Fetches onboarding display info, caches the returned flag and action URL in SharedPrefs and
 * keeps an in-memory completed flag. A stored flag of 0 is answered at once from the cache.
 * Otherwise one network request runs at a time on GlobalScope in Dispatchers.IO, and its callbacks
 * are switched to the main thread.
 */
package com.hello.pet.support.utils

import android.content.Context
import com.hello.pet.support.net.PetSupportServiceProvider
import com.hello.pet.support.repo.model.PetQueryOnboardingInfoResponse
import com.hello.pet.support.repo.request.QueryonboardingInfoRequest
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.storage.SharedPrefs
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object OnBoardingUtils {

    const val ON_BOARDING_FLAG_KEY= "on_boarding_flag"
    const val ON_BOARDING_ACTION_URL_KEY= "on_boarding_action_url"
    /**
     * Held only in memory, so it is false again in each new process until queryOnBoardingInfo or a
     * caller sets it.
     */
    private var isOnBoardingCompleted = false
    /**
     * The most recent query job, checked to drop calls that arrive while it is still active.
     */
    private var job: Job? = null


    fun setOnBoardingCompleted(isCompleted: Boolean) {
        isOnBoardingCompleted = isCompleted
    }

    fun isOnBoardingCompleted() = isOnBoardingCompleted
    /**
     * 查询新手引导显示信息
     */
    fun queryOnBoardingInfo(
            context: Context, source: String?, success: (PetQueryOnboardingInfoResponse) -> Unit,
            error: () -> Unit
    ) {
        // -1 is the default when nothing has been stored, so the first call on a device always
        // goes to the network.
        val flag = SharedPrefs.getInstance(context).getInt(ON_BOARDING_FLAG_KEY,-1)
        if(flag == 0){
            val newBoardingInfo = PetQueryOnboardingInfoResponse()
            newBoardingInfo.onBoardingFlag = flag
            newBoardingInfo.action = SharedPrefs.getInstance(context).getString(ON_BOARDING_ACTION_URL_KEY)
            success.invoke(newBoardingInfo)
            return
        }

        // skip while a previous query job is still reported by the job's state check
        if (job?.isActive == true) {
            // A dropped call invokes neither success nor error.
            return
        }
        job = GlobalScope.launch {
            withContext(Dispatchers.IO) {
                val queryOnboardingInfo = QueryonboardingInfoRequest()
                queryOnboardingInfo.source = source
                val response =
                        PetSupportServiceProvider.service
                                .queryOnboardingInfo(queryOnboardingInfo).awaitHiResponse()
                if (response.isSuccess) {
                    SharedPrefs.getInstance(context).putInt2(ON_BOARDING_FLAG_KEY,
                            response.data.onBoardingFlag ?: -1)
                    SharedPrefs.getInstance(context).putString2(ON_BOARDING_ACTION_URL_KEY,response.data.action)
                    withContext(Dispatchers.Main) {
                        success.invoke(response.data)

                        // Only flag 1 marks onboarding completed, right after success has read the
                        // old value; the flag is saved whatever its value.
                        if (1 == response.data.onBoardingFlag){
                            setOnBoardingCompleted(true)
                        }
                    }
                } else {
                    // A failed response leaves the cached values untouched.
                    withContext(Dispatchers.Main) { error.invoke() }
                }
            }
        }

    }

}
