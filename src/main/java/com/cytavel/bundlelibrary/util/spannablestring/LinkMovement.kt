package com.cytavel.bundlelibrary.util.spannablestring

import android.text.method.LinkMovementMethod

/**
 * The movement method that lets clickable parts of a text receive clicks.
 */
object LinkMovement {

    @JvmStatic
    fun getInstance(): LinkMovementMethod = LinkMovementMethod.getInstance() as LinkMovementMethod
}
