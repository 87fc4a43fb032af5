package com.cytavel.userbundle.remote.service.exceptiontips

import android.app.Activity
import android.view.View
import com.cytavel.user.service.services.exceptiontips.IExceptionTipsService

class ExceptionTipsServiceImpl : IExceptionTipsService {
    override fun getExceptionTipsView(activity: Activity, title: String, content: String): View =
        ExceptionTipsDialog(activity).show(title, content)
}
