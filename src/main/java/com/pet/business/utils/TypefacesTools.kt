/*
 * Loads fonts from the app's assets and keeps each one in a process-wide cache keyed by asset
 * path, so a file is read once as long as loading succeeds. The one-argument overload loads a
 * fixed default asset name.
 */
package com.pet.business.utils

import android.content.Context
import android.graphics.Typeface
import com.cytavel.publicbundle.logger.EasyBikeLog
import java.util.Hashtable

object TypefacesTools {
    private val cache = Hashtable<String, Typeface>()

    private val TAG = "TypefacesTools"

    fun get(context: Context): Typeface? {
        return get(context, "DINAlternate.ttf")
    }


    fun get(context: Context, assetPath: String): Typeface? {
        // The check and the insert share one lock, so two threads asking for the same path cannot
        // both create the typeface.
        synchronized(cache) {
            if (!cache.containsKey(assetPath)) {
                try {
                    val typeface = Typeface.createFromAsset(context.assets, assetPath)
                    cache[assetPath] = typeface
                } catch (e: Exception) {
                    EasyBikeLog.verbose(
                        TAG, "Could not get typeface '"
                                + assetPath + "' because " + e.message
                    )
                    // Failures are not cached, so a later call with the same path tries the asset
                    // again.
                    return null
                }

            }
            return cache[assetPath]
        }
    }

}
