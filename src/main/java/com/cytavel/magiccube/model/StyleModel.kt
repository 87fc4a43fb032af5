package com.cytavel.magiccube.model

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.parser.CubeGlobalHandlers

/**
 * A DSL style: its source string, where it came from and the view model parsed from it.
 */
class StyleModel {
    var styleId: String? = null
    var styleUrl: String? = null
    var styleString: String? = null
    var createDate: String? = null
    var versionLimit: String? = null
    var fromCache: Boolean = false
    var layoutModel: LayoutViewModel? = null

    /** Parses the style string; throws when it is not a DSL style. */
    fun parseViewModel(): LayoutViewModel? {
        val json = JSONObject.parseObject(styleString ?: return null) ?: return null
        return CubeGlobalHandlers.parseLayoutViewModel(json)
    }

    fun isValid(): Boolean = !styleString.isNullOrBlank()

    fun isValidViewModel(): Boolean = isValid() && layoutModel != null
}
