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

    /** The answer of the module that handles the event, for events that ask for one. */
    var callBack: ((Any?) -> Unit)? = null
}
