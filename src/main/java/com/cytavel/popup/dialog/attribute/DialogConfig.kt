/*
 * Pairs a mask setting with a container layout for one dialog.
 */
package com.cytavel.popup.dialog.attribute

class DialogConfig(var mask: DialogMask,
                   var container: DialogContainer) {
}
