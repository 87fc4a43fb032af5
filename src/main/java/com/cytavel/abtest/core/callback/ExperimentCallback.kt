package com.cytavel.abtest.core.callback

import com.cytavel.abtest.core.bean.Experiment

/**
 * Takes experiment results to report.
 */
interface ExperimentCallback {
    fun onResult(list: List<Experiment>)
}
