package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.v2.CardEvents

/**
 * The data a node is shown with: its own scope (a list item, else the card's data) and the
 * card's data. [resolve] reads a style value: "${path}" is the value at the path ("user.name",
 * "items[0].title"), looked up in the node's scope first, then in the card's data; text around
 * such expressions makes the result a string.
 */
open class Template(
    val templateData: TemplateData?,
    val sharedData: TemplateData?,
    val cardEvents: CardEvents?,
    val index: Int = -1
) {

    class TemplateData(val data: Any?)

    fun resolve(value: Any?): Value {
        if (value !is String || !value.contains("\${")) return Value(value)
        val whole = WHOLE.matchEntire(value.trim())
        if (whole != null) return Value(lookup(whole.groupValues[1]))
        return Value(PART.replace(value) { match -> lookup(match.groupValues[1])?.let { Value(it).asString() } ?: "" })
    }

    private fun lookup(path: String): Any? {
        val trimmedPath = path.trim()
        if (trimmedPath.isEmpty()) return null
        val scoped = find(templateData?.data, trimmedPath)
        return if (scoped !== MISSING) scoped else find(sharedData?.data, trimmedPath).takeIf { it !== MISSING }
    }

    private fun find(root: Any?, path: String): Any? {
        var current: Any? = root
        for (part in path.split('.')) {
            val match = SEGMENT.matchEntire(part) ?: return MISSING
            val key = match.groupValues[1]
            if (key.isNotEmpty()) {
                val map = current as? Map<*, *> ?: return MISSING
                if (!map.containsKey(key)) return MISSING
                current = map[key]
            }
            INDEX.findAll(match.groupValues[2]).forEach { idx ->
                val list = current as? List<*> ?: return MISSING
                current = list.getOrNull(idx.groupValues[1].toInt()) ?: return MISSING
            }
        }
        return current
    }

    /** A resolved value. */
    class Value(val raw: Any?) {
        fun asString(): String? = when (raw) {
            null -> null
            is Double -> if (raw == Math.floor(raw) && !raw.isInfinite()) raw.toLong().toString() else raw.toString()
            is Float -> if (raw == Math.floor(raw.toDouble()).toFloat()) raw.toLong().toString() else raw.toString()
            else -> raw.toString()
        }

        fun asBoolean(): Boolean? = when (raw) {
            null -> null
            is Boolean -> raw
            is Number -> raw.toDouble() != 0.0
            is String -> when (raw.trim().lowercase()) {
                "true", "1" -> true
                "false", "0", "" -> false
                else -> null
            }
            else -> true
        }

        fun asList(): List<Any?>? = raw as? List<Any?>
    }

    private companion object {
        val MISSING = Any()
        val WHOLE = Regex("^\\$\\{([^}]*)}$")
        val PART = Regex("\\$\\{([^}]*)}")
        val SEGMENT = Regex("^([^\\[]*)((?:\\[\\d+])*)$")
        val INDEX = Regex("\\[(\\d+)]")
    }
}
