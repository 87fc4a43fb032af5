package com.pet.business.hybrid.model

/**
 * A page's stored value: its key and the value (text) kept under it.
 */
class DriverHybridSpParam {
    var spKey: String? = null
    var spValue: Any? = null
}
