package com.hello.pet.support.alert

/**
 * An alert the pet pages show and dismiss.
 */
interface IPetAlert {
    /** Whether the alert can be shown at all. */
    val isValid: Boolean

    fun show()

    fun dismiss()
}
