package com.rentatix.sinan.engine

import android.content.Context

/**
 * Opens a link of a template, such as the questionnaire page of an NPS link.
 */
interface SNLinkStarter {
    fun start(context: Context, link: String)
}
