/*
 * Position plus the text, size and color for a dialog subtitle.
 */
package com.cytavel.popup.dialog.attribute

class SubtitleAttribute(
    var attribute: PositionAttribute
) {
    //副标题文本
    var text: String = ""
    // 副标题字号
    var textSize: Int = 20
    // 副标题字体色值
    var color: String = "#000000"
}
