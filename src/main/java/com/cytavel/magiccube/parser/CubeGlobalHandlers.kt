package com.cytavel.magiccube.parser

import android.app.Activity
import android.content.Context
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.model.contractmodel.ImageViewModel
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.model.contractmodel.LineViewModel

/**
 * State shared by every card (screen scale, the global click handler) and the DSL parser.
 *
 * A style is a JSON object: "layout" holds the root node, "script" the card's script,
 * "enableJSLifecycle" whether the script's lifecycle functions are called. A node has a "type"
 * ("view", "list", "text", "image", "line", "input", "datePicker", "lottie" or a registered
 * component's name), an "id", a "style" with its layout, "children" for containers, "click" (a
 * url for the click listener) and "event" (a script function), and the attributes of its type.
 */
object CubeGlobalHandlers {

    var density: Float = 1f
        private set
    var scaledDensity: Float = 1f
        private set

    /** Screen pixels per unit of the 750-unit wide design. */
    var widthScale: Float = 1f
        private set

    var clickHandler: ((String) -> Unit)? = null
        private set

    private var currentStyleId: String? = null

    @JvmStatic
    fun setDensity(value: Float) {
        density = value
    }

    @JvmStatic
    fun setScaledDensity(value: Float) {
        scaledDensity = value
    }

    @JvmStatic
    fun setWidthScale(value: Float) {
        widthScale = value
    }

    @JvmStatic
    fun setCardClickHandler(handler: ((String) -> Unit)?) {
        clickHandler = handler
    }

    @JvmStatic
    fun setCurrentStyleId(styleId: String?) {
        currentStyleId = styleId
    }

    @JvmStatic
    fun isDestroyed(context: Context): Boolean =
        context is Activity && (context.isDestroyed || context.isFinishing)

    /**
     * A length in pixels: "12" or "12px" in design units (scaled by [widthScale]), "12dp" in dp.
     */
    @JvmStatic
    fun parseFloatValue(value: String?): Float {
        val text = value?.trim() ?: return 0f
        return when {
            text.endsWith("dp") -> (text.removeSuffix("dp").toFloatOrNull() ?: 0f) * density
            text.endsWith("px") -> (text.removeSuffix("px").toFloatOrNull() ?: 0f) * widthScale
            else -> (text.toFloatOrNull() ?: 0f) * widthScale
        }
    }

    /** The root view model of a style, or null when the style has no layout object. */
    @JvmStatic
    fun parseLayoutViewModel(json: JSONObject): LayoutViewModel? {
        val layout = json.getJSONObject("layout") ?: return null
        val root = parseNode(layout) as? LayoutViewModel ?: return null
        root.logic = json.getString("script")
        root.jsLifecycle = json.getBooleanValue("enableJSLifecycle")
        return root
    }

    private fun parseNode(json: JSONObject): BaseViewModel {
        val type = json.getString("type") ?: "view"
        val model = when (type) {
            "view", "list" -> LayoutViewModel().apply {
                orientation = json.getString("orientation")
                nestedScrolling = json.getBooleanValue("nestedScrolling")
                version = json.getString("version")
                scrollTop = json.getBoolean("scrollTop")
                dataSource = json["dataSource"]
                children = (json.getJSONArray("children") ?: JSONArray())
                    .filterIsInstance<JSONObject>()
                    .map { parseNode(it) }
            }
            "image" -> ImageViewModel().apply {
                src = json["src"]
                adjust = json["adjust"]
                fit = json["fit"]
            }
            "line" -> LineViewModel().apply {
                lineType = json["lineType"]
                lineColor = json["lineColor"]
                lineLength = json["lineLength"]
                spaceLength = json["spaceLength"]
            }
            else -> BaseViewModel()
        }
        model.type = type
        model.id = json.getString("id")
        model.layout = json.getJSONObject("style")?.let { HashMap<String, Any?>(it) }
        model.attrs = HashMap<String, Any?>(json)
        model.click = json["click"]
        model.event = json.getString("event")
        return model
    }
}
