package com.pet.virtual.main

import android.app.Activity
import android.widget.Toast
import androidx.fragment.app.Fragment

/** Shows [msg] briefly; an empty message or a detached fragment shows nothing. */
fun Fragment.toast(msg: String?) {
    if (msg.isNullOrEmpty()) return
    context?.let { Toast.makeText(it, msg, Toast.LENGTH_SHORT).show() }
}

/** Shows [msg] briefly; an empty message shows nothing. */
fun Activity.toast(msg: String?) {
    if (msg.isNullOrEmpty()) return
    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
}
