package com.cytavel.magiccube.v2.js

import com.quickjs.JSObject
import com.quickjs.JSValue

object JsObjectPaths {
    /** Sets the value at a dotted path ("user.name") of the object, making missing objects. */
    @JvmStatic
    fun setValueAtPath(root: JSValue, keyPath: String, value: Any) {
        var current = root as? JSObject ?: return
        val keys = keyPath.split(".")
        keys.dropLast(1).forEach { key ->
            current = current.getObject(key) ?: JSObject(current.context).also { current.set(key, it) }
        }
        current.set(keys.last(), value)
    }
}
