package com.hello.pet.livefeed.utils

import android.app.Activity
import android.content.Context
import com.cytavel.hiubt.utils.PageUtils

object PetCommonUtils {

    /** The tracking page id of the page [context] belongs to, handed on to the pages it opens. */
    fun getPageExtra(context: Context): String = PageUtils.getPageId(context as? Activity).toString()
}
