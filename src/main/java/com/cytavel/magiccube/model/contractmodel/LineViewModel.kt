/*
 * A line node's type, colour and length attributes, kept as written.
 */
package com.cytavel.magiccube.model.contractmodel

class LineViewModel : BaseViewModel() {
    var lineType: Any? = null
    var lineColor: Any? = null
    var lineLength: Any? = null
    var spaceLength: Any? = null
}
