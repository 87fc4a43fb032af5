/*
 * The four values a dialog item's policy field can hold.
 */
package com.hello.pet.support.dialogManager

enum class PetDialogPolicy {
        COVER,
        LINE_UP,
        REPLACE,
        DISCARD
    }
