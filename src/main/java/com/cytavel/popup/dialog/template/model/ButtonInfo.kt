/*
 * Holds a button's text, url and label, each nullable and starting empty.
 */
package com.cytavel.popup.dialog.template.model

class ButtonInfo {
    /**
     * 按钮的文字
     */
    var text: String? = ""

    var url: String? = ""

    var label: String? = ""

}
