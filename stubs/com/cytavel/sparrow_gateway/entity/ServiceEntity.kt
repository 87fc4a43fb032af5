// Stand-in for the maker's internal Sparrow bridge library (gateway), which can't be had: one call from a page, with its parameters and the callback that answers it.
package com.cytavel.sparrow_gateway.entity

import android.app.Activity

class ServiceEntity(val activity: Activity, val params: Map<String, Any?>, val callback: Callback) {

    fun interface Callback {
        fun onCallback(result: Any?)
    }
}
