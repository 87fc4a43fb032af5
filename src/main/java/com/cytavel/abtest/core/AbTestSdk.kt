package com.cytavel.abtest.core

import android.content.Context
import com.cytavel.abtest.core.bean.AbFeedbackRequest
import com.cytavel.abtest.core.bean.AbRequest
import com.cytavel.abtest.core.bean.AbTestErrorInfo
import com.cytavel.abtest.core.bean.AbTestResult
import com.cytavel.abtest.core.bean.Experiment
import com.cytavel.abtest.core.callback.ExperimentCallback
import kotlinx.coroutines.runBlocking

/**
 * Entry of the A/B tests: asks the server which version of an experiment the user is in, and
 * reports each result used back to it from the shared thread pool.
 */
class AbTestSdk private constructor() {

    private val api by lazy { AbTestApi("") }

    private val reportCallback = object : ExperimentCallback {
        override fun onResult(list: List<Experiment>) {
            runBlocking { api.sendFeedbackAwait(AbFeedbackRequest(list)) }
        }
    }

    /**
     * Blocks until the server answers. When the call fails or the server has no version for the
     * experiment, the result is defaultVersionID with type 2 and the error.
     */
    fun getAbTestResult(context: Context?, experimentId: String, defaultVersionID: String): AbTestResult {
        ExperimentHelper.checkParams(experimentId, defaultVersionID)?.let { return it }
        val startTime = System.currentTimeMillis()
        val info = runBlocking { api.fetchExperimentInfoAwait(AbRequest(experimentId)) }
        val experiment = info.experiment?.firstOrNull { it.experimentId == experimentId }
        val versionId = experiment?.versionId
        if (experiment != null && versionId != null) {
            val resultType = ExperimentHelper.resolveResultType(experiment, experiment, defaultVersionID)
            ExperimentHelper.reportAsync(experiment.copy(startTime = startTime, resultType = resultType), reportCallback)
            return AbTestResult(experimentId, versionId, experiment.params, 1, null)
        }
        var fallback: AbTestResult? = null
        ExperimentHelper.handleFallback(
            reportCallback, false, { fallback = it }, experimentId, defaultVersionID, null,
            startTime, info.code, info.msg
        )
        return fallback!!
    }

    /**
     * Asks as [getAbTestResult] on a background thread; [callback] gets the answer there.
     */
    fun requestAbTest(experimentId: String, defaultVersionID: String, callback: (AbTestResult) -> Unit) {
        Thread { callback(getAbTestResult(null, experimentId, defaultVersionID)) }.start()
    }

    /**
     * The version as [getAbTestResult] gives it; when it falls back to the default version, the
     * default's args go with it. The server takes no custom metrics.
     */
    fun fetch(
        context: Context,
        experimentId: String,
        defaultVersionId: String,
        defaultArgs: Map<String, String>?,
        customMetrics: Map<String, String>?
    ): AbTestResult {
        val result = getAbTestResult(context, experimentId, defaultVersionId)
        return if (result.type == 2) {
            AbTestResult(result.experimentId, result.versionID, defaultArgs, result.type, result.error)
        } else {
            result
        }
    }

    /**
     * Asks as [fetch] on a background thread; the callback gets the answer, or the default version
     * with error "timeout" when none came within timeoutMs, and only once.
     */
    fun fetchWithTimeout(
        context: Context,
        experimentId: String,
        defaultVersionId: String,
        timeoutMs: Long,
        defaultArgs: Map<String, String>?,
        customVariable: Map<String, String>?,
        customMetrics: Map<String, String>?,
        callback: (AbTestResult) -> Unit
    ) {
        val answered = java.util.concurrent.atomic.AtomicBoolean(false)
        val timer = java.util.Timer(true)
        timer.schedule(object : java.util.TimerTask() {
            override fun run() {
                if (answered.compareAndSet(false, true)) {
                    callback(AbTestResult(experimentId, defaultVersionId, defaultArgs, 2,
                        AbTestErrorInfo().setErrorInfo("timeout", "no answer in $timeoutMs ms")))
                }
            }
        }, timeoutMs)
        Thread {
            val result = fetch(context, experimentId, defaultVersionId, defaultArgs, customMetrics)
            timer.cancel()
            if (answered.compareAndSet(false, true)) callback(result)
        }.start()
    }

    companion object {
        private val instance = AbTestSdk()

        @JvmStatic
        fun getInstance(): AbTestSdk = instance
    }
}
