/*
 * Keeps one RewardVideoController per ad ID in a process-wide map so callers share the same
 * instance.
 */
package com.hello.pet.reward

import android.text.TextUtils
import com.cytavel.publicbundle.logger.EasyBikeLog

object PetRewardCache {

    private var cache: HashMap<String, RewardVideoController> = HashMap()

    /**
     * A null or empty ID never creates an entry and looks up the "" key, which this method never
     * fills, so it returns null.
     */
    fun getOrCreate(adID: String?): RewardVideoController? {
        if (!TextUtils.isEmpty(adID) && !cache.containsKey(adID)) {
            cache[adID!!] = RewardVideoController()
        }
        return cache[adID ?: ""]
    }

    fun remove(adID: String?) {
        if (!TextUtils.isEmpty(adID)) {
            cache.remove(adID!!)
        }
    }

    fun logSize() {
        EasyBikeLog.debug("", "${cache.size}")
    }
}
