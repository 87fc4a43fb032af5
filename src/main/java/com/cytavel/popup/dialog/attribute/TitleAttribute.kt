/*
 * Position plus the text and line count for a dialog title.
 */
package com.cytavel.popup.dialog.attribute

class TitleAttribute (
    var attribute: PositionAttribute
) {
    //标题文本
    var text: String = ""
    // 标题占位行数
    var lines: Int = -1
}
