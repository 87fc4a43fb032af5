package com.cytavel.user.service.services.exceptiontips

import android.app.Activity
import android.view.View

/**
 * The exception tips card: a title, a scrolling text and a button, for the caller to host.
 */
interface IExceptionTipsService {
    fun getExceptionTipsView(activity: Activity, title: String, content: String): View
}
