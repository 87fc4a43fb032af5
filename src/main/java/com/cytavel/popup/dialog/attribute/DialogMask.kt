/*
 * Mask color string and whether clicking the mask cancels.
 */
package com.cytavel.popup.dialog.attribute

data class DialogMask(val color: String, val isClickCancel: Boolean)
