package com.cytavel.abtest.core.bean

import com.cytavel.networking.http.core.ActionValue

/**
 * Reports the experiment results the app has used.
 */
@ActionValue("abtest.experiment.feedback")
class AbFeedbackRequest(var experiments: List<Experiment>? = null)
