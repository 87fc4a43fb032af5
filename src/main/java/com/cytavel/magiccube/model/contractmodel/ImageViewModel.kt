/*
 * An image node's source, adjust and fit attributes, kept as written.
 */
package com.cytavel.magiccube.model.contractmodel

class ImageViewModel : BaseViewModel() {
    var src: Any? = null
    var adjust: Any? = null
    var fit: Any? = null
}
