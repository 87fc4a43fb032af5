package com.cytavel.wkloaderlibrary

/**
 * The config center's list of style keys to preload.
 */
class WKPreConfigBean {
    var config: List<String>? = null
}
