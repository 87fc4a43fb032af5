/*
 * Holds process-wide feature switches read from the A/B test service. refreshConfig queries four
 * experiments once and writes openSelf, spotMaxShowCount, abType, uiConflictOpen and newUseSelf.
 * Until it runs, callers see the defaults set in the fields. getGreyLiveData separately wraps a
 * value from GreyConfigs.greyMap.
 */
package com.cytavel.recommend.galileo

import android.content.Context
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.cytavel.abtest.core.AbTestSdk

object GalileoUtils {
    var openSelf = false

    var uiConflictOpen = true
    var newUseSelf = false

    var initialized = false

    var abType = "V11"

    var spotMaxShowCount = 3

    @Suppress("LiftReturnOrAssignment", "UNCHECKED_CAST")
    fun getGreyLiveData(greyKey: String): MutableLiveData<String> {
        // A missing key (null) or a non-String value makes the cast throw, so the LiveData then
        // holds null.
        try {
            return MutableLiveData(GreyConfigs.greyMap[greyKey] as String)
        } catch (e: Exception) {
            return MutableLiveData(null)
        }
    }

    fun refreshConfig(appContext: Context) {
        // Guarded by initialized, so later calls keep the values from the first call even if
        // experiments change.
        if (initialized) {
            return
        }

        var abTestInfo = AbTestSdk.getInstance().getAbTestResult(
            appContext,
            "202206011043056306",
            "202206011043061516"
        )

        openSelf = (abTestInfo.versionArgs?.get("openSelf")?.toIntOrNull() ?: 0) == 1

        spotMaxShowCount =
            abTestInfo.versionArgs?.get("spotMaxShowCount")?.toIntOrNull() ?: 3
        // Enforces a floor of 3: "1" becomes 3, "5" stays 5, and a missing or non-numeric value
        // gives 3.
        spotMaxShowCount = if (spotMaxShowCount < 3) 3 else spotMaxShowCount

        abTestInfo = AbTestSdk.getInstance().getAbTestResult(
            appContext,
            "202205301731276195",
            "202205301731283941"
        )
        // A number is prefixed with "V", e.g. "12" gives "V12"; a missing value gives "V11".
        abType = "V${abTestInfo.versionArgs?.get("abType")?.toIntOrNull() ?: 11}"

        abTestInfo = AbTestSdk.getInstance().getAbTestResult(
            appContext,
            "202206061435334263",
            "202206061435340088"
        )
        // Defaults to on: only a present value other than 1 turns the UI conflict handling off.
        uiConflictOpen = (abTestInfo.versionArgs?.get("isOpen")?.toIntOrNull() ?: 1) == 1

        abTestInfo = AbTestSdk.getInstance().getAbTestResult(
            appContext,
            "202206101157325859",
            "202206101157330716"
        )
        newUseSelf =
            (abTestInfo.versionArgs?.get("newUseSelf")?.toIntOrNull() ?: 0) == 1

        Log.d(
            "GalileoUtils",
            " openSelf $openSelf spotMaxShowCount $spotMaxShowCount abType $abType isOpenUiConflict $uiConflictOpen " +
                " isNewUseSelf $newUseSelf"
        )

        // Set only after all four reads succeed; if a call throws first, the next call retries.
        initialized = true

    }

}
