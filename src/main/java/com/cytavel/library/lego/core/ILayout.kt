package com.cytavel.library.lego.core

import com.cytavel.library.lego.support.LayoutExtension

/**
 * A card that takes a layout extension.
 */
interface ILayout {
    fun setExtension(extension: LayoutExtension)
}
