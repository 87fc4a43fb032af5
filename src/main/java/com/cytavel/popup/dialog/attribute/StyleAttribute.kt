package com.cytavel.popup.dialog.attribute

/**
 * Generic styled text; size 20 and black apply until overridden.
 */
class StyleAttribute(
    var attribute: PositionAttribute
) {
    //文本
    var text: String = ""
    // 字号
    var textSize: Int = 20
    // 文字色值
    var color: String = "#000000"
    // 字体
    var fontFamily: String = ""
    // 字重
    var fontWeight: String = ""
    // 内边距 yy;yy;yy;yy 左边距;上边距;右边距;下边距
    var extra: String = ""
}
