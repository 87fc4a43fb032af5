package com.cytavel.routerprotocol.service.homepage.homedialog

interface IHomeDialogCallback {
    /**
     * 用户确认后调用，进入下一个 dialog 的展示流程
     */
    fun onConfirm()

    /**
     * 调用后结束弹窗流程，不再展示后续弹窗
     */
    fun onDisappear()

    /**
     * 弹窗中止时调用，进入下一个 dialog 的展示流程
     */
    fun onHomeDialogAbort(reason: String? = null)

    /**
     * 当弹窗显示后调用
     */
    fun onPageShown()

    /**
     * 询问当前是否可以展示，如 activity 已销毁时不可展示
     */
    fun canDisplay(): Boolean

    /**
     * The chain handler returns an empty string when the entity has no popup type.
     */
    fun getPopupType(): String

}
