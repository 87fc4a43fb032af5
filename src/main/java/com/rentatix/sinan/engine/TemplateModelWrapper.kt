package com.rentatix.sinan.engine

import com.google.gson.Gson
import org.json.JSONException
import org.json.JSONObject

/**
 * A template file: {"templateKey": "...", "templateData": {...}}. The key names the kind of view,
 * the data fills it.
 */
class TemplateModelWrapper(private val json: String) {
    private var templateKey: String? = null
    private var templateData: String = ""
    private var parsed = false

    /**
     * Reads the file; data that is not such an object throws [SNException] -3.
     */
    @Throws(SNException::class)
    fun parse() {
        try {
            val root = JSONObject(json)
            templateKey = root.getString("templateKey")
            templateData = root.optJSONObject("templateData")?.toString() ?: "{}"
            parsed = true
        } catch (e: JSONException) {
            throw SNException(-3, "服务端返回数据错误")
        }
    }

    fun getTemplateKey(): String? {
        if (!parsed) parse()
        return templateKey
    }

    fun getTemplateData(): String {
        if (!parsed) parse()
        return templateData
    }

    fun <T> toBean(clazz: Class<T>): T = Gson().fromJson(getTemplateData(), clazz)
}
