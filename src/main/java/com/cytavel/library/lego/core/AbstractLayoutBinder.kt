/*
 * Gives layout binders defaults: a model built from getLayoutType() (SIMPLE unless overridden),
 * zero items, and isValid starting false.
 */
package com.cytavel.library.lego.core

/**
 * 布局绑定基础类
 *
 *
 * 一个布局绑定只绑定一个布局
 */
abstract class AbstractLayoutBinder : BaseLayoutBinder() {

    override var isValid: Boolean = false

    open fun getLayoutType(): LayoutType {
        return LayoutType.SIMPLE
    }

    override fun getLayoutModel(): LayoutModel {
        return LayoutModel.newInstance(getLayoutType())
    }

    override fun getItemCount(): Int {
        return 0
    }

}
