/*
 * Adapts PetPayCardDialog's result callback to a plain function, passing on the code and
 * discarding the message.
 */
package com.hello.pet.livefeed.feed

import com.hello.pet.support.card.PetPayCardDialog

class PayCardResultListener(private val callback: (Int?) -> Unit) :
    PetPayCardDialog.OnDialogListener {
    override fun onResultCallback(code: Int?, message: String?) {
        callback(code)
    }
}
