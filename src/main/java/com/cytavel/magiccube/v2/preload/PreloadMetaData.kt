/*
 * Holds the result of preparing one card, filled in through its public vars; it is ready only when
 * code equals success and both style and jsEngine are set, and valid when the style also passes
 * isValidViewModel.
 */
package com.cytavel.magiccube.v2.preload

import com.cytavel.magiccube.model.StyleModel
import com.cytavel.magiccube.parser.error.ErrorCodes
import com.cytavel.magiccube.v2.js.IJsEngine

/**
 * A prepared card: the request's data plus what the script's beforeCreate gave ([params]).
 */
class PreloadMetaData(private val request: PreloadRequest) : IMetaData {
    var code: Int = ErrorCodes.invalidParams()
    var message: String = ""
    var style: StyleModel? = null
    var jsEngine: IJsEngine? = null
    val params: HashMap<String, Any?> = HashMap()

    override val cacheKey: String?
        get() = request.cacheKey

    override val isValid: Boolean
        get() = isReady() && style?.isValidViewModel() == true

    override fun styleUrl(): String = request.url

    /**
     * A fresh map on each call; where keys clash, params wins.
     */
    override fun data(): HashMap<String, Any?> = HashMap(request.data).apply { putAll(params) }

    override fun styleModel(): StyleModel? = style

    override fun jsEngine(): IJsEngine? = jsEngine

    override fun isReady(): Boolean = code == ErrorCodes.success() && style != null && jsEngine != null
}
