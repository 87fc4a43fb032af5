/*
 * Decides whether a project uses the new double-button detail style by finding that project's
 * experiment through the configured sign handler and asking the handler whether the experiment is
 * enabled.
 */
package com.cytavel.allpay.base.query

import android.content.Context
import com.cytavel.allpay.init.AllPayConfigHolder
import com.cytavel.allpay.utils.PayLogger

object DetailStyleChecker {

    fun isNewDoubleBtnDetailStyle(context: Context, projectGuid: String?): Boolean {
        // With no configured handler, or a null or empty guid, the answer is false and nothing is
        // logged.
        val handler = AllPayConfigHolder.config?.payWithSignHolder?.payWithSignHandler ?: return false
        if (projectGuid.isNullOrEmpty()) return false

        val experiment = handler.getExperiments(context)?.get(projectGuid)
        if (experiment == null) {
            PayLogger.log("isNewDoubleBtnDetailStyle projectGuid=$projectGuid experiment==null isNew=false")
            return false
        }
        val isNew = handler.isExperimentEnabled(context, experiment)
        PayLogger.log("isNewDoubleBtnDetailStyle projectGuid=$projectGuid isNew=$isNew")
        return isNew
    }
}
