/*
 * Pairs the Activity that builds a dialog with the callback receiving it.
 */
package com.cytavel.popup.dialog.tcp

import android.app.Activity
import android.app.Dialog

data class RegisterInfo(
    val context: Activity?,
    val dialogTrigger: ((Dialog?) -> Unit)?
)
