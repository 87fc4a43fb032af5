// Stand-in for the error-report event of the maker's analytics (UBT) SDK, which can't be had: a point id, a category and parameters.
package com.cytavel.hiubt.event

class ApmErrorEvent(pointId: String, category: String) : BaseUbtEvent(pointId, category) {

    val params: MutableMap<String, String> = LinkedHashMap()

    fun putString(key: String, value: String?) = putParam(key, value)

    fun putInt(key: String, value: Int) = putParam(key, value.toString())

    fun putParam(key: String, value: String?) {
        if (value != null) params[key] = value
    }

    fun addParam(key: String, value: String?): ApmErrorEvent = apply { putParam(key, value) }

    fun putProperty(key: String, value: String?): ApmErrorEvent = apply { putParam(key, value) }

    fun putStringExtra(key: String, value: String?) = putParam(key, value)

    fun putIntExtra(key: String, value: Int) = putParam(key, value.toString())

    fun putLongExtra(key: String, value: Long) = putParam(key, value.toString())

    fun putValue(key: String, value: String?) = putParam(key, value)

    fun putAll(values: Map<String, String>) = values.forEach { (key, value) -> putParam(key, value) }
    fun put(key: String, value: String?) = putParam(key, value)

    fun addBusinessInfo(info: Map<String, String>): ApmErrorEvent = apply { putAllBusinessInfo(info) }

    /** Takes every entry with a key and a value as a parameter. */
    fun setBusInfo(info: Map<String?, String?>) {
        info.forEach { (key, value) -> if (key != null) putParam(key, value) }
    }

    override fun toString(): String = "${super.toString()}[params=$params]"
}
