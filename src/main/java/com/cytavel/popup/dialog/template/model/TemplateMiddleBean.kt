package com.cytavel.popup.dialog.template.model

/**
 * Defaults leave every optional part of TemplateMiddleDialog hidden.
 */
class TemplateMiddleBean {
    var cancelable: Boolean? = false //是否显示关闭按钮
    var uri: String? = "" //动画地址
    var title: String? = "" //标题
    var content: String? = "" //内容
    var cancelButton: ButtonInfo? = null //按钮
    var confirmButton: ButtonInfo? = null //按钮
}
