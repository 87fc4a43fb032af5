package com.cytavel.abtest.core

import com.cytavel.abtest.core.bean.Experiment

/**
 * Takes the fetched experiments, or null when the fetch failed.
 */
interface OnResult {
    fun onResult(list: List<Experiment>?)
}
