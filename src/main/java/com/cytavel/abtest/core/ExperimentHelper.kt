/*
 * Stateless helpers for the experiment lookup flow. They validate inputs into an early error
 * result, stop duplicate loads through a caller-owned concurrent list, and deliver a fallback
 * result that carries the default version. They also report single experiments on a thread pool
 * and pick the result type string to report from the loaded and reported experiments.
 */
package com.cytavel.abtest.core

import com.cytavel.abtest.core.bean.AbTestErrorInfo
import com.cytavel.abtest.core.bean.AbTestResult
import com.cytavel.abtest.core.bean.Experiment
import com.cytavel.abtest.core.callback.ExperimentCallback
import com.cytavel.thread.pool.ThreadPoolManager
import java.util.concurrent.CopyOnWriteArrayList

internal object ExperimentHelper {

    /**
     * 检查入参合法性
     */
    @JvmStatic
    fun checkParams(
        experimentId: String,
        defaultVersionID: String,
        params: Map<String, String>? = null
    ): AbTestResult? {
        // The checks run in order, so if both ids are empty the result carries error "11".
        // Returning null means the inputs passed.
        if (experimentId.isEmpty()) {
            return AbTestResult(
                experimentId, defaultVersionID, params,
                2,
                AbTestErrorInfo("11")
            )
        }
        if (defaultVersionID.isEmpty()) {
            return AbTestResult(
                experimentId, defaultVersionID, params,
                2,
                AbTestErrorInfo("12")
            )
        }
        return null
    }

    /**
     * 尝试标记加载：实验已在加载列表中时返回 false
     */
    @JvmStatic
    fun tryMarkLoading(
        experimentId: String,
        isNewLoadList: CopyOnWriteArrayList<String>
    ): Boolean {
        // Returns true only for the call that added the id. Nothing here removes it, so later
        // calls with the same id get false while it stays in the list.
        return if (isNewLoadList.contains(experimentId)) {
            false
        } else {
            isNewLoadList.add(experimentId)
            true
        }
    }

    /**
     * 失败时回调兜底结果并异步上报
     */
    @JvmStatic
    fun handleFallback(
        reportCallback: ExperimentCallback?,
        success: Boolean,
        callback: (AbTestResult) -> Unit,
        experimentId: String,
        defaultVersionID: String,
        params: Map<String, String>?,
        timeMillis: Long,
        errorCode: Int,
        errorMessage: String?
    ) {
        // On success this does nothing. On failure, the callback runs on the caller's thread with
        // the default version, result code 2 and errorCode as a string, and only then is the
        // report queued.
        if (!success) {
            callback.invoke(
                AbTestResult(
                    experimentId, defaultVersionID, params,
                    2,
                    AbTestErrorInfo().setErrorInfo(errorCode.toString(), errorMessage)
                )
            )
            // The report reuses the default version, with result type "8" and timeMillis as the
            // start time.
            reportAsync(
                Experiment(
                    experimentId = experimentId,
                    versionId = defaultVersionID,
                    startTime = timeMillis,
                    resultType = "8",
                    params = params
                ), reportCallback
            )
        }
    }

    @JvmStatic
    fun reportAsync(experiment: Experiment, reportCallback: ExperimentCallback?) {
        // reportCallback runs on a pool thread, not on the caller's thread.
        ThreadPoolManager.instance.executor().execute { dispatchExperiments(experiment, reportCallback) }
    }

    private fun dispatchExperiments(experiment: Experiment, reportCallback: ExperimentCallback?) {
        // Wraps the single experiment in a one-element list to fit onResult's list parameter.
        val expList = ArrayList<Experiment>()
        expList.add(experiment)
        reportCallback?.onResult(expList)
    }

    /**
     * 三元逻辑：上报实验是否在参与实验
     */
    @JvmStatic
    fun resolveResultType(
        loadedExp: Experiment?,
        reportedExp: Experiment?,
        defaultVersionID: String
    ): String {
        // Null loaded gives "8", and a null or blank type gives "99". Any type other than "-1" is
        // returned as is. For "-1", the result is "8" if the versionId equals the default, else
        // the reported ubtResultType or "". Example: type "-1", version "B", default "A", reported
        // ubtResultType "3" gives "3".
        if (loadedExp == null) {
            return "8"
        }
        if (loadedExp.resultType.isNullOrBlank()) {
            return "99"
        }
        if (loadedExp.resultType != "-1") {
            return loadedExp.resultType ?: ""
        }
        return if (loadedExp.versionId == defaultVersionID) {
            "8"
        } else {
            reportedExp?.ubtResultType ?: ""
        }
    }

    @JvmStatic
    fun pickFirstNonNull(loadedExp: Experiment?, hintExp: Experiment?): Experiment? {
        // The loaded experiment wins, and the hint is used only when the loaded one is null.
        return loadedExp ?: hintExp
    }
}
