package com.hello.pet.livefeed.base.module

/**
 * An event between the view modules of one block: its kind, its data and extra values, and
 * optionally the kind of module it is meant for.
 */
class PetModuleData {
    var dataType: String? = null
    var data: Any? = null
    var extraData: Map<String, Any>? = null
    var targetViewModuleFlag: String? = null
    /** The receiver's answer to this event, for events that ask a module for a value. */
    var callBack: ((Any?) -> Unit)? = null
}
