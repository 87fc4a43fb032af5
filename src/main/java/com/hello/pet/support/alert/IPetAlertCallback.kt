package com.hello.pet.support.alert

/**
 * Told the actions of an alert (its buttons, showing and dismissing) with their data; answers
 * whether it handled the action, so that the alert's own handling is skipped.
 */
interface IPetAlertCallback {
    fun doAction(action: String, data: Map<String, Any?>?): Boolean
}
