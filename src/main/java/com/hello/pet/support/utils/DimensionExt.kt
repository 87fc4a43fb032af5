package com.hello.pet.support.utils

import android.content.res.Resources

/** This many dp in pixels, by the screen's density. */
fun Int.changeToPx(): Int = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
