/*
 * Codes are grouped by hundreds: 0 success, 1xx bad input, 2xx style and view model, 3xx node
 * parsing and rendering, and 408 a timeout.
 */
package com.cytavel.magiccube.parser.error

/**
 * Result codes of loading, parsing and rendering a card.
 */
object ErrorCodes {
    @JvmStatic fun success() = 0
    @JvmStatic fun invalidUrl() = 101
    @JvmStatic fun invalidData() = 102
    @JvmStatic fun invalidParams() = 103
    @JvmStatic fun styleLoadError() = 201
    @JvmStatic fun viewModelParseError() = 202
    @JvmStatic fun viewModelNotParsed() = 203
    @JvmStatic fun nodeParseFailed() = 301
    @JvmStatic fun renderFailed() = 302
    @JvmStatic fun timeout() = 408
}
